/*
 * Coordinates ads from the Facebook Audience Network, Google Mobile Ads (AdMob) and Supersonic
 * libraries for one app, held as a singleton whose activity reference is rebound on every
 * getInstance call. Named action interstitials pair a preloaded Facebook ad with a preloaded AdMob
 * ad. A Supersonic interstitial serves as the last fallback, and separate app-start and app-exit
 * interstitials exist alongside them. Banners alternate between the two providers, swapping views
 * when one fails or loads. The providerOrder string resource picks the order everywhere: "1" tries
 * AdMob first, and any other value tries Facebook first. onResume must run before action ads are
 * requested, because it builds the action list and the exit ad.
 */
package com.valdario;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.sdk.InterstitialListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;
import com.supersonicads.sdk.agent.SupersonicAdsAdvertiserAgent;

import java.util.ArrayList;

public class AdHelper {

  /**
   * Created lazily by getInstance and held statically, so the same helper and its preloaded ads
   * outlive individual activities.
   */
  private static AdHelper mInstance;
  /**
   * Used for resources, ad construction and finish(); getInstance overwrites it on each call, so
   * later work acts on the most recently passed activity.
   */
  Activity mContext;
  /**
   * Optional; every callback checks it for null before calling it.
   */
  InterstitialInterface mInterstitialInterface;
  /**
   * Stays null unless the supersonic_appkey resource was not "0" at the first getInstance call.
   */
  private Supersonic mSupersonicInstance;

  /**
   * Banner views currently owned by the helper; onDestroy destroys and clears both, and addBanner
   * calls it first.
   */
  AdView adViewAdMob;
  com.facebook.ads.AdView adViewFacebook;

  /**
   * Exit interstitial, created once in onResume; its listener finishes the activity as soon as the
   * ad is displayed.
   */
  InterstitialAd appExit_facebook;
  /**
   * True only from showAppStartInterstitial until the start ad's first load or error callback, or
   * until onStop, so a late load after leaving shows nothing.
   */
  boolean showAppStart = false;

  /**
   * Counts load errors of the exit ad; after the fourth error its listener stops reloading.
   */
  int appExit_facebook_tryCounter = 0;

  /**
   * One entry per configured action, filled once by onResume while empty.
   */
  ArrayList<MyInterstitial> actionsAd = new ArrayList<MyInterstitial>();

  /**
   * Supersonic has one shared listener with no per-action context, so the name to report is
   * stashed here before each show; it is empty for start and exit ads.
   */
  public String currentActionname = "";
  /**
   * Set only when the exit flow shows a Supersonic ad; the close or show-failed callback then
   * finishes the activity and clears it.
   */
  public boolean appExitCalled = false;

  /**
   * One named action's pair of preloaded interstitials plus a request counter that limits how
   * often an ad is shown.
   */
  public class MyInterstitial {

    String name;
    /**
     * An ad is attempted on every Nth request; 0 disables the action.
     */
    int actionFire;
    InterstitialAd facebookAd;
    com.google.android.gms.ads.InterstitialAd adMobAd;

    int currentActionFire = 0;

    /**
     * Counters of consecutive load failures per provider, reset when an ad of that provider is
     * dismissed.
     */
    int facebookAdTryCounter = 0;
    int adMobAdTryCounter = 0;

    /**
     * Starts loading both ads at once and builds them with the outer mContext, so that field must
     * be set before construction, as onResume guarantees.
     */
    public MyInterstitial(String pName, String pFacebookAdId, String pAdMobAdId, int pActionFire) {
      this.name = pName;
      actionFire = pActionFire;

      facebookAd = new InterstitialAd(mContext, pFacebookAdId);
      facebookAd.setAdListener(new InterstitialAdListener() {
        @Override public void onInterstitialDisplayed(Ad ad) {

        }

        // Notifies the listener and preloads the next ad so the following trigger can show
        // immediately; resetting the counter gives the new load a full retry budget.
        @Override public void onInterstitialDismissed(Ad ad) {
          if (mInterstitialInterface != null) {
            mInterstitialInterface.interstitialClose(MyInterstitial.this.name);
          }
          facebookAdTryCounter = 0;
          if (facebookAd != null) {
            facebookAd.loadAd();
          }
        }

        @Override public void onError(Ad ad, AdError adError) {
          // Initial load plus at most three retries: errors one to three reload, and the fourth
          // leaves the counter at 4 and stops.
          facebookAdTryCounter++;
          if (facebookAdTryCounter < 4 && facebookAd != null) {
            facebookAd.loadAd();
          }
        }

        @Override public void onAdLoaded(Ad ad) {

        }

        @Override public void onAdClicked(Ad ad) {

        }
      });
      facebookAd.loadAd();

      adMobAd = new com.google.android.gms.ads.InterstitialAd(mContext);
      adMobAd.setAdUnitId(pAdMobAdId);
      adMobAd.setAdListener(new AdListener() {
        // Mirrors the Facebook dismissal: notify, reset the retry counter, preload the next ad.
        @Override public void onAdClosed() {
          super.onAdClosed();
          if (mInterstitialInterface != null) {
            mInterstitialInterface.interstitialClose(MyInterstitial.this.name);
          }
          adMobAdTryCounter = 0;
          AdRequest adRequestInsterstitial = new AdRequest.Builder().build();
          if (adMobAd != null) {
            adMobAd.loadAd(adRequestInsterstitial);
          }
        }

        @Override public void onAdFailedToLoad(int i) {
          super.onAdFailedToLoad(i);
          // Same bound as the Facebook ad: at most three reloads after the first failed load.
          adMobAdTryCounter++;
          if (adMobAdTryCounter < 4 && adMobAd != null) {
            AdRequest adRequestInsterstitial = new AdRequest.Builder().build();
            adMobAd.loadAd(adRequestInsterstitial);
          }
        }

        @Override public void onAdLeftApplication() {
          super.onAdLeftApplication();
        }

        @Override public void onAdLoaded() {
          super.onAdLoaded();
        }

        @Override public void onAdOpened() {
          super.onAdOpened();
        }
      });
      // Create an ad request.
      AdRequest adRequestInsterstitial = new AdRequest.Builder().build();
      adMobAd.loadAd(adRequestInsterstitial);
    }

    /**
     * Returns true only when a show was started: AdMob and Facebook give an ad on screen, while
     * for Supersonic the ad was ready when show was called.
     */
    public boolean showInterstitial() {
      boolean ret = false;
      // With actionFire 0 the counter never advances, and the modulo by zero below is never
      // reached.
      if (actionFire != 0) {
        currentActionFire++;
        // Example with actionFire 3: requests 1 and 2 return false at once, request 3 tries a
        // show, and requests 6 and 9 try again.
        if (currentActionFire % actionFire == 0 && mContext != null) {
          // "1" tries AdMob first and falls back to Facebook; otherwise Facebook goes first and
          // AdMob second.
          if (mContext.getString(R.string.providerOrder).equalsIgnoreCase("1") == true) {
            if (adMobAd != null && adMobAd.isLoaded()) {
              adMobAd.show();
              ret = true;
              if (mInterstitialInterface != null) {
                mInterstitialInterface.interstitialShow(MyInterstitial.this.name);
              }
              return ret;
            } else if (facebookAd != null && facebookAd.isAdLoaded()) {

              try {
                facebookAd.show();
                ret = true;
                if (mInterstitialInterface != null) {
                  mInterstitialInterface.interstitialShow(MyInterstitial.this.name);
                }
                return ret;
              } catch (Exception e) {
                ret = false;
                return ret;
              }
            }
          } else if (facebookAd != null && facebookAd.isAdLoaded()) {

            try {
              facebookAd.show();
              ret = true;
              if (mInterstitialInterface != null) {
                mInterstitialInterface.interstitialShow(MyInterstitial.this.name);
              }
              return ret;
            } catch (Exception e) {
              ret = false;
              return ret;
            }
          } else if (adMobAd != null && adMobAd.isLoaded()) {

            adMobAd.show();
            ret = true;
            if (mInterstitialInterface != null) {
              mInterstitialInterface.interstitialShow(MyInterstitial.this.name);
            }
            return ret;
          }

          // Reached only when neither preloaded ad is ready; Supersonic is used unless its key
          // resource is "0".
          if (mContext.getString(R.string.supersonic_appkey).equalsIgnoreCase("0") == false) {
            if (mSupersonicInstance != null) {
              mSupersonicInstance.onResume(mContext);
            }
            if (mSupersonicInstance != null && mSupersonicInstance.isInterstitialReady()) {
              ret = true;
              // Supersonic's onInterstitialOpen and onInterstitialClose read this name, so it is
              // set before show is called.
              currentActionname = MyInterstitial.this.name;
              mSupersonicInstance.showInterstitial();
            } else {
              ret = false;
            }
          } else {
            ret = false;
          }
        }
      }
      return ret;
    }
  }

  // ~~~~~~~~~~~INTERSTITIAL INTERFACE~~~~~~~~~~

  public interface InterstitialInterface {
    /**
     * Called when an ad for the action starts showing; Supersonic start and exit ads report an
     * empty name.
     */
    public void interstitialShow(String actionName);

    /**
     * Called when the action's ad is closed or dismissed.
     */
    public void interstitialClose(String actionName);
  }

  // ~~~~~~~~SINGLETON INSTANCE~~~~~~~~~~~~~~~~~~~~

  public static synchronized AdHelper getInstance(Activity context) {
    // Only the first call creates the helper and sets up Supersonic; later calls just rebind the
    // activity, and synchronized keeps two threads from creating two instances.
    if (mInstance == null) {
      mInstance = new AdHelper(context);
      //init supersonic
      if (context.getString(R.string.supersonic_appkey).equalsIgnoreCase("0") == false) {
        // This setup runs once per process, so if the key is "0" at that moment Supersonic stays
        // off.
        mInstance.mSupersonicInstance = SupersonicFactory.getInstance();
        SupersonicAdsAdvertiserAgent.getInstance().reportAppStarted(context);

        mInstance.mSupersonicInstance.setInterstitialListener(new InterstitialListener() {
          // Loads the first Supersonic interstitial once initialization succeeds; each close then
          // loads the next one.
          @Override public void onInterstitialInitSuccess() {
            if (mInstance.mSupersonicInstance != null) {
              mInstance.mSupersonicInstance.loadInterstitial();
            }
          }

          @Override public void onInterstitialInitFailed(SupersonicError supersonicError) {

          }

          @Override public void onInterstitialReady() {

          }

          @Override public void onInterstitialLoadFailed(SupersonicError supersonicError) {

          }

          @Override public void onInterstitialOpen() {
            if (mInstance != null && mInstance.mInterstitialInterface != null) {
              mInstance.mInterstitialInterface.interstitialShow(mInstance.currentActionname);
            }
          }

          // Preloads the next ad, reports the close, and on the exit flow finishes the activity
          // behind the ad.
          @Override public void onInterstitialClose() {
            if (mInstance != null) {
              if (mInstance.mSupersonicInstance != null) {
                mInstance.mSupersonicInstance.loadInterstitial();
              }
              if (mInstance.mInterstitialInterface != null) {
                mInstance.mInterstitialInterface.interstitialClose(mInstance.currentActionname);
              }
              if (mInstance.appExitCalled == true &&
                  mInstance.mContext != null &&
                  !mInstance.mContext.isFinishing()) {
                mInstance.mContext.finish();
              }
              // Cleared on each close so a later action ad's close does not also finish the
              // activity.
              mInstance.appExitCalled = false;
            }
          }

          @Override public void onInterstitialShowSuccess() {

          }

          // An exit ad that fails to show still ends in finishing the activity.
          @Override public void onInterstitialShowFailed(SupersonicError supersonicError) {
            if (mInstance != null && mInstance.appExitCalled == true) {
              mInstance.appExitCalled = false;
              if (mInstance.mContext != null && !mInstance.mContext.isFinishing()) {
                mInstance.mContext.finish();
              }
            }
          }

          @Override public void onInterstitialClick() {

          }
        });

        String appKey = context.getString(R.string.supersonic_appkey);
        String userId = "userId";
        // Starts initialization; results arrive through the listener above, which triggers the
        // first load.
        mInstance.mSupersonicInstance.initInterstitial(context, appKey, userId);
      }
    }

    // Runs on every call, not just the first, so the helper always targets the latest activity.
    mInstance.mContext = context;
    return mInstance;
  }

  public void setListener(InterstitialInterface interstitialInterface) {
    // Replaces any earlier listener; passing null stops notifications.
    this.mInterstitialInterface = interstitialInterface;
  }

  // ~~~~~ACTIVITY LIFECYCLE~~~~~

  public void onStop() {
    // Cancels a pending start ad, so one that loads after the user leaves is not shown.
    showAppStart = false;
    if (mInstance != null && mContext != null) {
      if (mInstance.mSupersonicInstance != null) {
        mInstance.mSupersonicInstance.onPause(mContext);
      }
    }
  }

  /**
   * Destroys only banners; interstitials and the action list persist for reuse by the next
   * activity.
   */
  public void onDestroy() {
    if (adViewFacebook != null) {
      adViewFacebook.destroy();
      adViewFacebook = null;
    }
    if (adViewAdMob != null) {
      adViewAdMob.destroy();
      adViewAdMob = null;
    }
  }

  /**
   * Resumes Supersonic, then (re)loads the exit ad and builds the action list on first use; call
   * it before showing action or exit ads.
   */
  public void onResume() {
    if (mInstance != null && mContext != null) {
      if (mInstance.mSupersonicInstance != null) {
        mInstance.mSupersonicInstance.onResume(mContext);
      }
    }

    // app exit facebook
    if (appExit_facebook == null) {
      appExit_facebook = new InterstitialAd(mContext, mContext.getString(R.string.appExit_facebook));
      appExit_facebook.setAdListener(new InterstitialAdListener() {
        @Override public void onInterstitialDisplayed(Ad ad) {
          if (mContext != null && !mContext.isFinishing()) {
            mContext.finish();
          }
        }

        @Override public void onInterstitialDismissed(Ad ad) {

        }

        @Override public void onError(Ad ad, AdError adError) {
          appExit_facebook_tryCounter++;
          // Initial load plus at most three retries, as with the action ads.
          if (appExit_facebook_tryCounter < 4 && appExit_facebook != null) {
            appExit_facebook.loadAd();
          }
        }

        @Override public void onAdLoaded(Ad ad) {

        }

        @Override public void onAdClicked(Ad ad) {

        }
      });
    }
    if (appExit_facebook != null) {
      // Runs on every resume, requesting a fresh exit ad each time.
      appExit_facebook.loadAd();
    }

    // The singleton keeps the list across activities, so it is built once per process.
    if (actionsAd.size() == 0) {
      // add action interstitial
      String[] names = mContext.getResources().getStringArray(R.array.actionNames);
      String[] facebooks = mContext.getResources().getStringArray(R.array.actionFacebook);
      String[] admobs = mContext.getResources().getStringArray(R.array.actionAdMob);
      String[] fires = mContext.getResources().getStringArray(R.array.actionFire);

      // The four arrays are matched by index and must be the same length; otherwise a toast is
      // shown, no actions are added, and each later lookup fails.
      if (names.length == facebooks.length &&
          names.length == admobs.length &&
          names.length == fires.length) {

        for (int x = 0; x < names.length; x++) {
          String name = names[x];
          String fb = facebooks[x];
          String am = admobs[x];
          // A non-numeric entry makes Integer.valueOf throw NumberFormatException.
          int fire = Integer.valueOf(fires[x]);
          actionsAd.add(new MyInterstitial(name, fb, am, fire));
        }
      } else {
        Toast.makeText(mContext, "Podesavanja za akcije nisu ispravna!", Toast.LENGTH_LONG).show();
      }
    }
  }

  // ~~~~~INTERSTITIAL ACTION LISTENER~~~~~

  public void showAppExitInterstitial() {

    // Each branch either starts an ad or finishes the activity: the Facebook exit ad, then a ready
    // Supersonic ad, otherwise an immediate finish.
    if (mContext.getString(R.string.showAppExit).equalsIgnoreCase("YES") == true) {
      if (appExit_facebook != null && appExit_facebook.isAdLoaded()) {
        try {
          // On success, finishing happens in the exit ad's onInterstitialDisplayed callback.
          appExit_facebook.show();
        } catch (Exception e) {
          if (mContext != null && !mContext.isFinishing()) {
            mContext.finish();
          }
        }
      } else if (mContext.getString(R.string.supersonic_appkey).equalsIgnoreCase("0") == false) {       //if enabled
        if (mSupersonicInstance != null && mSupersonicInstance.isInterstitialReady()) {
          // On this path the finish happens in onInterstitialClose or onInterstitialShowFailed, which
          // check this flag.
          appExitCalled = true;
          currentActionname = "";
          if (mSupersonicInstance != null) {
            mSupersonicInstance.onResume(mContext);
          }
          mSupersonicInstance.showInterstitial();
        } else {
          if (mContext != null && !mContext.isFinishing()) {
            mContext.finish();
          }
        }
      } else {
        if (mContext != null && !mContext.isFinishing()) {
          mContext.finish();
        }
      }
    } else {
      if (mContext != null && !mContext.isFinishing()) {
        mContext.finish();
      }
    }
  }

  /**
   * Builds a fresh Facebook ad on each call and shows it as soon as it loads, falling back to
   * Supersonic if loading fails.
   */
  public void showAppStartInterstitial() {

    if (mContext.getString(R.string.showAppStart).equalsIgnoreCase("YES") == true) {
      showAppStart = true;

      final InterstitialAd facebookAd = new InterstitialAd(mContext, mContext.getString(R.string.appStart_facebook));
      facebookAd.setAdListener(new InterstitialAdListener() {
        @Override public void onInterstitialDisplayed(Ad ad) {

        }

        @Override public void onInterstitialDismissed(Ad ad) {

        }

        @Override public void onError(Ad ad, AdError adError) {
          // Only one attempt is made: the flag is cleared whether or not Supersonic had an ad
          // ready.
          if (showAppStart == true) {
            if (mContext.getString(R.string.supersonic_appkey).equalsIgnoreCase("0") == false) {
              if (mSupersonicInstance != null) {
                mSupersonicInstance.onResume(mContext);
              }
              if (mSupersonicInstance != null && mSupersonicInstance.isInterstitialReady()) {
                currentActionname = "";
                mSupersonicInstance.showInterstitial();
              }
            }
            showAppStart = false;
          }
        }

        @Override public void onAdLoaded(Ad ad) {
          if (showAppStart == true) {
            if (facebookAd != null) {
              try {
                facebookAd.show();
              } catch (Exception e) {

              }
            }
            showAppStart = false;
          }
        }

        @Override public void onAdClicked(Ad ad) {

        }
      });
      facebookAd.loadAd();
    }
  }

  /**
   * Matches names case-insensitively and uses the first match; returns false when no action
   * matches or no ad was shown, and shows a toast on no match.
   */
  public boolean showInterstitalForActionName(String pName) {
    boolean ret = false;

    boolean found = false;
    for (int x = 0; x < actionsAd.size(); x++) {
      MyInterstitial interstitial = actionsAd.get(x);
      if (interstitial.name.equalsIgnoreCase(pName) == true) {
        found = true;
        ret = interstitial.showInterstitial();
        break;
      }
    }

    if (found == false) {
      Toast.makeText(mContext, "Akcija ne postoji!", Toast.LENGTH_LONG).show();
    }

    return ret;
  }

  // ~~~~~~~~~BANNERS~~~~~~~~
  public void addBanner(final ViewGroup viewR) {
    // Destroys any earlier banners so only the new pair is live.
    onDestroy();  // clear existing banners

    if (mContext != null && mContext.getString(R.string.providerOrder)
        .equalsIgnoreCase("1") == true) {

      adMobFacebookBanner(viewR);
    } else {

      facebookAdMobBanner(viewR);
    }
  }

  /**
   * Shows AdMob first; only if AdMob fails to load is a Facebook banner loaded and swapped in, and
   * if that also fails the container is emptied.
   */
  private void adMobFacebookBanner(final ViewGroup viewR) {
    if (viewR != null && mContext.getString(R.string.showBanner).equalsIgnoreCase("YES") == true) {
      viewR.removeAllViews();

      // check screen size
      DisplayMetrics metrics = new DisplayMetrics();
      mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      // compute screen size
      double screenSize =
          Math.sqrt(Math.pow(metrics.widthPixels, 2) + Math.pow(metrics.heightPixels, 2)) / metrics.densityDpi;

      adViewAdMob = new AdView(mContext);
      adViewAdMob.setAdUnitId(mContext.getString(R.string.banner_adMob));
      adViewAdMob.setAdSize(AdSize.SMART_BANNER);

      // The diagonal in inches picks the height, e.g. 1080x1920 at 480 dpi gives about 4.59
      // (height 50), and 1600x2560 at 320 dpi gives about 9.43 (height 90).
      if (screenSize > 6) {
        adViewFacebook = new com.facebook.ads.AdView(mContext,
            mContext.getString(R.string.banner_facebook),
            com.facebook.ads.AdSize.BANNER_HEIGHT_90);
      } else {
        adViewFacebook = new com.facebook.ads.AdView(mContext,
            mContext.getString(R.string.banner_facebook),
            com.facebook.ads.AdSize.BANNER_HEIGHT_50);
      }

      adViewAdMob.setAdListener(new AdListener() {
        @Override public void onAdLoaded() {
          super.onAdLoaded();
          // Replaces the view only when the sole child is a Facebook banner.
          if (viewR != null && viewR.getChildCount() == 1 &&
              viewR.getChildAt(0) instanceof com.facebook.ads.AdView &&
              adViewAdMob != null) {

            viewR.removeAllViews();
            viewR.addView(adViewAdMob);
          }
        }

        @Override public void onAdFailedToLoad(int i) {
          super.onAdFailedToLoad(i);

          // Falls back only while the AdMob view is still the sole child, so a failed AdMob
          // refresh after a swap does nothing.
          if (viewR != null && viewR.getChildCount() == 1 &&
              viewR.getChildAt(0) instanceof com.google.android.gms.ads.AdView &&
              adViewFacebook != null) {

            adViewFacebook.setAdListener(new com.facebook.ads.AdListener() {
              @Override public void onError(Ad ad, AdError adError) {
                if (viewR != null) {
                  viewR.removeAllViews();
                }
              }

              @Override public void onAdLoaded(Ad ad) {
                if (viewR != null && viewR.getChildCount() == 1 &&
                    viewR.getChildAt(0) instanceof com.google.android.gms.ads.AdView &&
                    adViewFacebook != null) {

                  viewR.removeAllViews();
                  viewR.addView(adViewFacebook);

                  // AdMob is destroyed after the Facebook banner replaces it.
                  if (adViewAdMob != null) {
                    adViewAdMob.destroy();
                  }
                }
              }

              @Override public void onAdClicked(Ad ad) {

              }
            });

            adViewFacebook.loadAd();
          }
        }
      });
      
      if (viewR != null) {
        // Added before loading, so the AdMob view sits in the container while its request runs.
        viewR.addView(adViewAdMob);
      }
      AdRequest adRequestBanner = new AdRequest.Builder().build();
      adViewAdMob.loadAd(adRequestBanner);
    }
  }

  /**
   * Facebook-first mirror of the flow above: on a Facebook error, AdMob is loaded and swapped in,
   * and a later Facebook load swaps back.
   */
  private void facebookAdMobBanner(final ViewGroup viewR) {
    if (viewR != null && mContext.getString(R.string.showBanner).equalsIgnoreCase("YES") == true) {
      viewR.removeAllViews();

      // check screen size
      DisplayMetrics metrics = new DisplayMetrics();
      mContext.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      // compute screen size
      double screenSize =
          Math.sqrt(Math.pow(metrics.widthPixels, 2) + Math.pow(metrics.heightPixels, 2)) / metrics.densityDpi;

      adViewAdMob = new AdView(mContext);
      adViewAdMob.setAdUnitId(mContext.getString(R.string.banner_adMob));
      adViewAdMob.setAdSize(AdSize.SMART_BANNER);

      if (screenSize > 6) {
        adViewFacebook = new com.facebook.ads.AdView(mContext,
            mContext.getString(R.string.banner_facebook),
            com.facebook.ads.AdSize.BANNER_HEIGHT_90);
      } else {
        adViewFacebook = new com.facebook.ads.AdView(mContext,
            mContext.getString(R.string.banner_facebook),
            com.facebook.ads.AdSize.BANNER_HEIGHT_50);
      }

      adViewFacebook.setAdListener(new com.facebook.ads.AdListener() {
        // Kept in this listener, so each new banner starts its failure count at zero.
        int facebookBannerTryCounter = 0;

        @Override public void onError(Ad ad, AdError adError) {
          if (adError != null) {

            // Starts the AdMob fallback only while the Facebook banner is the displayed child.
            if (viewR != null && viewR.getChildCount() == 1 &&
                viewR.getChildAt(0) instanceof com.facebook.ads.AdView &&
                adViewAdMob != null) {

              adViewAdMob.setAdListener(new AdListener() {
                @Override public void onAdLoaded() {
                  super.onAdLoaded();
                  if (viewR != null && viewR.getChildCount() == 1 &&
                      viewR.getChildAt(0) instanceof com.facebook.ads.AdView &&
                      adViewAdMob != null) {

                    viewR.removeAllViews();
                    viewR.addView(adViewAdMob);
                  }
                }

                @Override public void onAdFailedToLoad(int i) {
                  super.onAdFailedToLoad(i);
                }
              });

              AdRequest adRequestBanner = new AdRequest.Builder().build();
              adViewAdMob.loadAd(adRequestBanner);
            }

            facebookBannerTryCounter++;
            // give up on the facebook banner after repeated failures
            if (facebookBannerTryCounter > 3 && adViewFacebook != null) {
              adViewFacebook.disableAutoRefresh();
              adViewFacebook.destroy();
            }
          }
        }

        @Override public void onAdLoaded(Ad ad) {
          // A successful load restarts the failure count.
          facebookBannerTryCounter = 0;

          // When the AdMob fallback is showing and the Facebook banner later loads, swaps back and
          // destroys AdMob.
          if (viewR != null && viewR.getChildCount() == 1 &&
              viewR.getChildAt(0) instanceof com.google.android.gms.ads.AdView &&
              adViewFacebook != null) {

            viewR.removeAllViews();
            viewR.addView(adViewFacebook);

            if (adViewAdMob != null) {
              adViewAdMob.destroy();
            }
          }
        }

        @Override public void onAdClicked(Ad ad) {

        }
      });
      if (viewR != null) {
        viewR.addView(adViewFacebook);
      }
      adViewFacebook.loadAd();
    }
  }

  /**
   * Sets only the activity; Supersonic setup and singleton registration happen only through
   * getInstance.
   */
  public AdHelper(Activity context) {
    mContext = context;
  }
}
