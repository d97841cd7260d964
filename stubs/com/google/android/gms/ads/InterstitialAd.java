// Stand-in for Google AdMob: no ad service is reachable here. A load answers later on the main
// thread: loaded when the ad unit id is set and the device is online, an error code otherwise. A
// shown ad is logged, then opened and closed at once, as if the person closed it.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

  private final Context mContext;
  private String mAdUnitId = "";
  private AdListener mListener;
  private boolean mLoaded = false;

  public InterstitialAd(Context context) {
    mContext = context;
  }

  public void setAdUnitId(String adUnitId) {
    mAdUnitId = adUnitId;
  }

  public void setAdListener(AdListener listener) {
    mListener = listener;
  }

  public void loadAd(AdRequest request) {
    new Handler(Looper.getMainLooper()).post(() -> {
      NetworkInfo network = mContext.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
      boolean online = network != null && network.isConnected();
      // A missing ad unit id only fails the load here, while AdMob's loadAd throws
      // IllegalStateException; the request argument is ignored as well.
      mLoaded = !mAdUnitId.isEmpty() && online;
      if (mListener != null && mLoaded) {
        mListener.onAdLoaded();
      } else if (mListener != null) {
        mListener.onAdFailedToLoad(
            online ? AdRequest.ERROR_CODE_INVALID_REQUEST : AdRequest.ERROR_CODE_NETWORK_ERROR);
      }
    });
  }

  public boolean isLoaded() {
    return mLoaded;
  }

  /** Shows only a loaded ad; it has to be loaded again for the next show. */
  public void show() {
    if (!mLoaded) {
      return;
    }
    mLoaded = false;
    Log.i("AdMob", "interstitial shown: " + mAdUnitId);
    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(() -> {
      if (mListener != null) {
        mListener.onAdOpened();
      }
    });
    handler.post(() -> {
      if (mListener != null) {
        mListener.onAdClosed();
      }
    });
  }
}
