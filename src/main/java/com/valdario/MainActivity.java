/*
 * Lays out one button, labelled with the first entry of R.array.actionNames, above an empty frame,
 * then hands both to the AdHelper instance: a click asks for that action's interstitial, the frame
 * receives the banner, and the app-start interstitial is requested at once. Lifecycle events and
 * the back key are passed on to the helper, and the helper's interstitial callbacks only write log
 * lines.
 */
package com.valdario;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/** The app's activity: a button for the first action and a frame for the banner. */
public class MainActivity extends Activity implements AdHelper.InterstitialInterface {

  private static final String TAG = "MainActivity";

  AdHelper mAdHelper;
  FrameLayout mBannerFrame;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final String actionName = getResources().getStringArray(R.array.actionNames)[0];
    Button actionButton = new Button(this);
    actionButton.setText(actionName);
    actionButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (mAdHelper != null) {
          mAdHelper.showInterstitalForActionName(actionName);
        }
      }
    });
    mBannerFrame = new FrameLayout(this);

    LinearLayout content = new LinearLayout(this);
    content.setOrientation(LinearLayout.VERTICAL);
    content.addView(actionButton);
    content.addView(mBannerFrame);
    setContentView(content);

    mAdHelper = AdHelper.getInstance(this);
    mAdHelper.setListener(this);
    mAdHelper.addBanner(mBannerFrame);
    // Called on every onCreate, so a re-created activity asks for the app-start ad again.
    mAdHelper.showAppStartInterstitial();
  }

  @Override protected void onResume() {
    super.onResume();
    if (mAdHelper != null) {
      mAdHelper.onResume();
    }
  }

  @Override protected void onStop() {
    super.onStop();
    if (mAdHelper != null) {
      mAdHelper.onStop();
    }
  }

  @Override protected void onDestroy() {
    if (mAdHelper != null) {
      mAdHelper.onDestroy();
    }
    super.onDestroy();
  }

  // The helper finishes the activity, after its exit ad where there is one.
  @Override public void onBackPressed() {
    // Without a helper the key does nothing, as super.onBackPressed is never called here.
    if (mAdHelper != null) {
      mAdHelper.showAppExitInterstitial();
    }
  }

  @Override public void interstitialShow(String actionName) {
    Log.i(TAG, "interstitial shown: " + actionName);
  }

  @Override public void interstitialClose(String actionName) {
    Log.i(TAG, "interstitial closed: " + actionName);
  }
}
