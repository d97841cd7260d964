// Stand-in for Google AdMob: no ad service is reachable here. A banner view; a load answers later
// on the main thread: loaded when the ad unit id and size are set and the device is online, an
// error code otherwise.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {

  private String mAdUnitId = "";
  private AdSize mAdSize;
  private AdListener mListener;
  private boolean mDestroyed = false;

  public AdView(Context context) {
    super(context);
  }

  public void setAdUnitId(String adUnitId) {
    mAdUnitId = adUnitId;
  }

  public void setAdSize(AdSize adSize) {
    mAdSize = adSize;
  }

  public void setAdListener(AdListener listener) {
    mListener = listener;
  }

  public void loadAd(AdRequest request) {
    new Handler(Looper.getMainLooper()).post(() -> {
      NetworkInfo network = getContext().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
      if (mDestroyed || mListener == null) {
        return;
      }
      // An unset id or size gives ERROR_CODE_INVALID_REQUEST here, where AdMob's loadAd throws
      // IllegalStateException; the request argument is ignored too.
      if (mAdUnitId.isEmpty() || mAdSize == null) {
        mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
      } else if (network == null || !network.isConnected()) {
        mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
      } else {
        mListener.onAdLoaded();
      }
    });
  }

  /** No callback comes after this. */
  public void destroy() {
    mDestroyed = true;
  }
}
