// Stand-in for the Supersonic mediation SDK: no ad service is reachable here. Every answer comes
// later on the main thread: init succeeds when the app key is not empty and the device is online,
// a load after a successful init makes an interstitial ready, and a show needs a ready one, the
// resumed activity and the network; it is logged, then opens and closes at once, as if the person
// closed it.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.supersonic.mediationsdk.logger.SupersonicError;

public class Supersonic {

  private InterstitialListener mListener;
  private Activity mActivity;
  private boolean mInitialized = false;
  private boolean mReady = false;

  Supersonic() {
  }

  public void setInterstitialListener(InterstitialListener listener) {
    mListener = listener;
  }

  public void initInterstitial(Activity activity, String appKey, String userId) {
    mInitialized = false;
    mReady = false;
    post(() -> {
      // userId is ignored here, while the SDK keeps it as the user's id.
      mInitialized = !appKey.isEmpty() && online(activity);
      if (mListener != null && mInitialized) {
        mListener.onInterstitialInitSuccess();
      } else if (mListener != null) {
        mListener.onInterstitialInitFailed(new SupersonicError());
      }
    });
  }

  public void loadInterstitial() {
    post(() -> {
      // Readiness just copies the init result, with no network check or ad fetch, unlike a real
      // load.
      mReady = mInitialized;
      if (mListener != null && mReady) {
        mListener.onInterstitialReady();
      } else if (mListener != null) {
        mListener.onInterstitialLoadFailed(new SupersonicError());
      }
    });
  }

  public boolean isInterstitialReady() {
    return mReady;
  }

  public void showInterstitial() {
    if (!mReady || mActivity == null || !online(mActivity)) {
      post(() -> {
        if (mListener != null) {
          mListener.onInterstitialShowFailed(new SupersonicError());
        }
      });
      return;
    }
    mReady = false;
    Log.i("Supersonic", "interstitial shown");
    post(() -> {
      if (mListener != null) {
        mListener.onInterstitialOpen();
        mListener.onInterstitialShowSuccess();
      }
    });
    post(() -> {
      if (mListener != null) {
        mListener.onInterstitialClose();
      }
    });
  }

  /** The activity that a show appears over. */
  public void onResume(Activity activity) {
    mActivity = activity;
  }

  public void onPause(Activity activity) {
    if (mActivity == activity) {
      mActivity = null;
    }
  }

  private static boolean online(Activity activity) {
    NetworkInfo network = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
    return network != null && network.isConnected();
  }

  private static void post(Runnable runnable) {
    new Handler(Looper.getMainLooper()).post(runnable);
  }
}
