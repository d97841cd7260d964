// Stand-in for Facebook Audience Network: no ad service is reachable here. A load answers later on
// the main thread: loaded when the placement id is not empty and the device is online, an error
// otherwise. A shown ad is logged, then displayed and dismissed at once, as if the person closed it.
package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {

  private final Context mContext;
  private final String mPlacementId;
  private InterstitialAdListener mListener;
  private boolean mLoaded = false;

  public InterstitialAd(Context context, String placementId) {
    mContext = context;
    mPlacementId = placementId;
  }

  public void setAdListener(InterstitialAdListener listener) {
    mListener = listener;
  }

  public void loadAd() {
    new Handler(Looper.getMainLooper()).post(() -> {
      NetworkInfo network = mContext.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
      // Loaded here means only a non-empty placement id and a connection; the real SDK requests an
      // ad over the network, which can fail for other reasons.
      mLoaded = !mPlacementId.isEmpty() && network != null && network.isConnected();
      if (mListener != null && mLoaded) {
        mListener.onAdLoaded(this);
      } else if (mListener != null) {
        mListener.onError(this, new AdError());
      }
    });
  }

  public boolean isAdLoaded() {
    return mLoaded;
  }

  /** Shows only a loaded ad; it has to be loaded again for the next show. */
  public boolean show() {
    if (!mLoaded) {
      return false;
    }
    mLoaded = false;
    Log.i("FacebookAds", "interstitial shown: " + mPlacementId);
    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(() -> {
      if (mListener != null) {
        mListener.onInterstitialDisplayed(this);
      }
    });
    handler.post(() -> {
      if (mListener != null) {
        mListener.onInterstitialDismissed(this);
      }
    });
    return true;
  }
}
