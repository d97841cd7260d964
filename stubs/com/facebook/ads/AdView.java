// Stand-in for Facebook Audience Network: no ad service is reachable here. A banner view of its
// size's height; a load answers later on the main thread: loaded when the placement id is not
// empty and the device is online, an error otherwise. It loads only when asked.
package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {

  private final String mPlacementId;
  private AdListener mListener;
  private boolean mDestroyed = false;

  public AdView(Context context, String placementId, AdSize adSize) {
    super(context);
    mPlacementId = placementId;
    setMinimumHeight(Math.round(adSize.mHeight * context.getResources().getDisplayMetrics().density));
  }

  public void setAdListener(AdListener listener) {
    mListener = listener;
  }

  public void loadAd() {
    new Handler(Looper.getMainLooper()).post(() -> {
      NetworkInfo network = getContext().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
      if (mDestroyed || mListener == null) {
        return;
      }
      // Loading here checks only a non-empty placement id and a connection; the real SDK fetches
      // an ad over the network, which can also fail for lack of fill.
      if (!mPlacementId.isEmpty() && network != null && network.isConnected()) {
        mListener.onAdLoaded(this);
      } else {
        mListener.onError(this, new AdError());
      }
    });
  }

  /** Nothing to switch off: this stand-in never reloads by itself. */
  public void disableAutoRefresh() {
  }

  /** No callback comes after this. */
  public void destroy() {
    mDestroyed = true;
  }
}
