/*
 * Drives AdHelper through TestActivity, a MainActivity whose string and string-array resources
 * each test can replace through SETTINGS, while the ad classes answer by posting to the main
 * looper. start() resets the static singletons, stores the settings, builds and sets up an
 * activity, then swaps the helper's listener for one that records show and close events, so idle()
 * has to run before callbacks are checked. The tests cover set-up and lifecycle, per-action
 * interstitials with their firing rules and provider order, app-start and app-exit ads, and banner
 * choice and fallback.
 */
package com.valdario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.supersonic.mediationsdk.sdk.SupersonicFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** AdHelper's jobs and rules, through MainActivity as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {

  /** Settings that a test changes: a resource id to a String or a String[]. */
  static final Map<Integer, Object> SETTINGS = new HashMap<>();

  /** MainActivity whose resources answer from SETTINGS first. */
  public static class TestActivity extends MainActivity {
    /**
     * Built once and then reused, so every caller gets the same wrapper over the activity's real
     * assets, metrics and configuration.
     */
    private Resources mResources;

    @Override public Resources getResources() {
      if (mResources == null) {
        Resources base = super.getResources();
        mResources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
          @Override public String getString(int id) {
            // Only getString(int) and getStringArray(int) consult SETTINGS; a value of the other
            // type throws ClassCastException, and every other resource call falls through to the
            // project's resources.
            return SETTINGS.containsKey(id) ? (String) SETTINGS.get(id) : super.getString(id);
          }

          @Override public String[] getStringArray(int id) {
            return SETTINGS.containsKey(id) ? (String[]) SETTINGS.get(id) : super.getStringArray(id);
          }
        };
      }
      return mResources;
    }
  }

  /**
   * Not cleared by reset(): JUnit makes a new test object for each test, but several start() calls
   * within one test add to the same list.
   */
  final List<String> events = new ArrayList<>();

  /**
   * SETTINGS is static and shared by all tests, and both classes keep their instance in a static
   * field named mInstance; nulling it drops the instance kept by an earlier app.
   */
  @Before public void reset() throws Exception {
    SETTINGS.clear();
    for (Class<?> type : new Class<?>[] {AdHelper.class, SupersonicFactory.class}) {
      Field instance = type.getDeclaredField("mInstance");
      instance.setAccessible(true);
      instance.set(null, null);
    }
  }

  /** Starts a new app with the given settings (pairs of id and value), its events recorded. */
  private TestActivity start(Object... settings) throws Exception {
    // Calling reset here lets one test start several apps in turn, each without the previous one's
    // settings or singletons.
    reset();
    // Arguments come in id and value pairs, such as start(R.string.providerOrder, "1"): an odd
    // count throws ArrayIndexOutOfBoundsException and each id must be an Integer.
    for (int x = 0; x < settings.length; x += 2) {
      SETTINGS.put((Integer) settings[x], settings[x + 1]);
    }
    // setup() takes the activity through create, start and resume, so the helper's set-up and
    // app-start work happen before the recording listener below replaces MainActivity.
    TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
    activity.mAdHelper.setListener(new AdHelper.InterstitialInterface() {
      @Override public void interstitialShow(String actionName) {
        events.add("show " + actionName);
      }

      @Override public void interstitialClose(String actionName) {
        events.add("close " + actionName);
      }
    });
    return activity;
  }

  private static void idle() {
    // Every ad class answers through posts to the main looper, so nothing reaches a listener until
    // this runs.
    shadowOf(Looper.getMainLooper()).idle();
  }

  // ~~~~~ set-up and lifecycle ~~~~~

  @Test public void setUpStartsSupersonicOnceAndRepointsTheHelper() throws Exception {
    TestActivity first = start();
    // Supersonic's init and first load have already answered during setup(), leaving an
    // interstitial ready.
    assertTrue(SupersonicFactory.getInstance().isInterstitialReady());

    // Built without reset(): the helper instance is shared and its context now points at the newer
    // activity.
    TestActivity second = Robolectric.buildActivity(TestActivity.class).setup().get();
    assertSame(first.mAdHelper, second.mAdHelper);
    assertSame(second, second.mAdHelper.mContext);
  }

  @Test public void lifecycleBuildsActionsOnceAndDestroysBanners() throws Exception {
    start();
    ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
    AdHelper helper = controller.get().mAdHelper;
    // Two actions come from the project's own resources, and a pause and resume does not build
    // them again.
    assertEquals(2, helper.actionsAd.size());
    controller.pause().resume();
    assertEquals(2, helper.actionsAd.size());

    controller.pause().stop().destroy();
    // Destroying the activity destroys both banner views and clears the helper's references to
    // them.
    assertNull(helper.adViewFacebook);
    assertNull(helper.adViewAdMob);
  }

  @Test public void toastsForBadActionSettingsAndUnknownActions() throws Exception {
    // A single actionFire entry against two action names is rejected: a toast appears and no
    // actions are built.
    AdHelper helper = start(R.array.actionFire, new String[] {"3"}).mAdHelper;
    assertEquals("Podesavanja za akcije nisu ispravna!", ShadowToast.getTextOfLatestToast());
    assertEquals(0, helper.actionsAd.size());

    helper = start().mAdHelper;
    // An unknown name returns false and shows its own toast.
    assertFalse(helper.showInterstitalForActionName("Unknown"));
    assertEquals("Akcija ne postoji!", ShadowToast.getTextOfLatestToast());
  }

  // ~~~~~ action interstitials ~~~~~

  @Test public void actionShowsFacebookFirstOnEveryActionFireThCall() throws Exception {
    AdHelper helper = start().mAdHelper;
    AdHelper.MyInterstitial next = helper.actionsAd.get(0);
    // Only the third of these calls shows an ad; Facebook's goes first, so it is no longer loaded
    // while AdMob's stays loaded in reserve.
    assertFalse(helper.showInterstitalForActionName("NEXT"));
    assertFalse(helper.showInterstitalForActionName("next"));
    assertTrue(helper.showInterstitalForActionName("Next"));
    assertFalse(next.facebookAd.isAdLoaded());
    assertTrue(next.adMobAd.isLoaded());

    // Running the posts delivers the display and dismiss as show and close, and the Facebook ad is
    // loaded again afterwards.
    idle();
    assertEquals(Arrays.asList("show Next", "close Next"), events);
    assertTrue(next.facebookAd.isAdLoaded());
  }

  @Test public void actionFireZeroNeverShows() throws Exception {
    // A fire value of 0 for Next means no call ever shows, checked here over three calls.
    AdHelper helper = start(R.array.actionFire, new String[] {"0", "1"}).mAdHelper;
    for (int x = 0; x < 3; x++) {
      assertFalse(helper.showInterstitalForActionName("Next"));
    }
  }

  @Test public void providerOrderOneShowsAdMobFirst() throws Exception {
    AdHelper helper = start(R.string.providerOrder, "1").mAdHelper;
    AdHelper.MyInterstitial share = helper.actionsAd.get(1);
    // The first Share call is not checked; the second shows AdMob's ad and leaves Facebook's
    // loaded.
    helper.showInterstitalForActionName("Share");
    assertTrue(helper.showInterstitalForActionName("Share"));
    assertFalse(share.adMobAd.isLoaded());
    assertTrue(share.facebookAd.isAdLoaded());

    idle();
    assertEquals(Arrays.asList("show Share", "close Share"), events);
  }

  @Test public void actionFallsBackToSupersonicUnlessItsKeyIsZero() throws Exception {
    String[] none = {"", ""};
    String[] everyCall = {"1", "1"};
    AdHelper helper = start(R.array.actionFacebook, none, R.array.actionAdMob, none,
        R.array.actionFire, everyCall).mAdHelper;
    // With no Facebook or AdMob ids and firing on every call, the first call falls back to
    // Supersonic, whose ad reaches the listener.
    assertTrue(helper.showInterstitalForActionName("Next"));
    idle();
    assertEquals(Arrays.asList("show Next", "close Next"), events);

    helper = start(R.array.actionFacebook, none, R.array.actionAdMob, none,
        R.array.actionFire, everyCall, R.string.supersonic_appkey, "0").mAdHelper;
    // A Supersonic app key of "0" turns that fallback off, so nothing shows.
    assertFalse(helper.showInterstitalForActionName("Next"));
  }

  @Test public void failedLoadsRetryThreeTimes() throws Exception {
    String[] none = {"", ""};
    AdHelper helper = start(R.array.actionFacebook, none, R.array.actionAdMob, none,
        R.string.appExit_facebook, "").mAdHelper;
    // Each empty id fails every load during setup(), and each counter ends at 4.
    assertEquals(4, helper.actionsAd.get(0).facebookAdTryCounter);
    assertEquals(4, helper.actionsAd.get(0).adMobAdTryCounter);
    assertEquals(4, helper.appExit_facebook_tryCounter);
  }

  // ~~~~~ app start and app exit ~~~~~

  @Test public void appStartShowsFacebookWhenItLoads() throws Exception {
    start();
    // Facebook's app-start placement is the first ad logged under FacebookAds, while Supersonic
    // still becomes ready alongside it.
    assertEquals("interstitial shown: facebook-app-start-placement",
        ShadowLog.getLogsForTag("FacebookAds").get(0).msg);
    assertTrue(SupersonicFactory.getInstance().isInterstitialReady());
  }

  @Test public void appStartFallsBackToSupersonicUnlessStopped() throws Exception {
    AdHelper helper = start(R.string.appStart_facebook, "").mAdHelper;
    helper.showAppStartInterstitial();
    // With Facebook's app-start id empty the fallback is Supersonic, but onStop comes before the
    // posts run and no show reaches the listener.
    helper.onStop();
    idle();
    assertTrue(events.isEmpty());

    helper.currentActionname = "Next";
    helper.showAppStartInterstitial();
    idle();
    // A later call does show Supersonic, and the events carry an empty action name even with
    // currentActionname set to Next.
    assertEquals(Arrays.asList("show ", "close "), events);
  }

  @Test public void appExitFinishesAfterTheFacebookAdOrSupersonic() throws Exception {
    TestActivity activity = start();
    activity.onBackPressed();
    // The exit ad answers only on the main looper, so the activity finishes after idle(), not
    // inside onBackPressed.
    assertFalse(activity.isFinishing());
    idle();
    assertTrue(activity.isFinishing());

    activity = start(R.string.appExit_facebook, "");
    activity.mAdHelper.currentActionname = "Next";
    activity.onBackPressed();
    assertFalse(activity.isFinishing());
    idle();
    assertTrue(activity.isFinishing());
    assertEquals(Arrays.asList("show ", "close "), events);

    // The ready Supersonic ad fails to show while offline.
    activity = start(R.string.appExit_facebook, "");
    // Supersonic was readied online during setup(); going offline now makes its exit show fail,
    // yet the activity still finishes.
    shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    activity.onBackPressed();
    idle();
    assertTrue(activity.isFinishing());
    assertFalse(activity.mAdHelper.appExitCalled);
  }

  @Test public void appExitFinishesAtOnceWithoutAnAd() throws Exception {
    Object[][] cases = {
        {R.string.showAppExit, "NO"},
        {R.string.appExit_facebook, "", R.string.supersonic_appkey, "0"},
        {R.string.appExit_facebook, "", R.string.supersonic_appkey, ""},
    };
    for (Object[] settings : cases) {
      TestActivity activity = start(settings);
      activity.onBackPressed();
      // Each case leaves no exit ad to try, so the activity is finishing before any idle(): exit
      // turned off, or no Facebook id with a Supersonic key of "0" or empty.
      assertTrue(activity.isFinishing());
    }
  }

  // ~~~~~ banners ~~~~~

  @Test public void bannerFollowsProviderOrderAndScreenSize() throws Exception {
    TestActivity activity = start();
    FrameLayout frame = activity.mBannerFrame;
    assertSame(activity.mAdHelper.adViewFacebook, frame.getChildAt(0));
    // 50 is BANNER_HEIGHT_50 at the default density of 1, since the view's minimum height is the
    // size's dp times the density.
    assertEquals(50, frame.getChildAt(0).getMinimumHeight());

    RuntimeEnvironment.setQualifiers("w1000dp-h1000dp");
    // On a 1000 by 1000 dp screen the same call picks the 90 dp banner and replaces the frame's
    // first child.
    activity.mAdHelper.addBanner(frame);
    assertEquals(90, frame.getChildAt(0).getMinimumHeight());

    activity = start(R.string.providerOrder, "1");
    // providerOrder "1" puts AdMob's banner first, and showBanner "NO" leaves the frame empty.
    assertSame(activity.mAdHelper.adViewAdMob, activity.mBannerFrame.getChildAt(0));

    activity = start(R.string.showBanner, "NO");
    assertEquals(0, activity.mBannerFrame.getChildCount());
  }

  @Test public void bannerFallsBackBothWays() throws Exception {
    TestActivity activity = start(R.string.banner_facebook, "");
    // An empty Facebook banner id falls back to AdMob, and an empty AdMob id with AdMob first
    // falls back to Facebook.
    assertSame(activity.mAdHelper.adViewAdMob, activity.mBannerFrame.getChildAt(0));

    activity = start(R.string.providerOrder, "1", R.string.banner_adMob, "");
    assertSame(activity.mAdHelper.adViewFacebook, activity.mBannerFrame.getChildAt(0));
  }

  @Test public void laterFacebookBannerLoadTakesThePlaceBack() throws Exception {
    TestActivity activity = start();
    AdHelper helper = activity.mAdHelper;
    ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
    NetworkInfo online = connectivity.getActiveNetworkInfo();
    shadowOf(connectivity).setActiveNetworkInfo(null);
    // Offline, the Facebook banner's load is posted and will fail.
    helper.addBanner(activity.mBannerFrame);
    // Back online after the Facebook load has failed and before the AdMob fallback loads.
    new Handler(Looper.getMainLooper()).post(() -> shadowOf(connectivity).setActiveNetworkInfo(online));
    // The queue runs in order: the Facebook load fails and the AdMob load is posted behind the
    // network restore, so AdMob loads online and takes the frame.
    idle();
    assertSame(helper.adViewAdMob, activity.mBannerFrame.getChildAt(0));

    // A later successful Facebook load puts its banner back in the frame in AdMob's place.
    helper.adViewFacebook.loadAd();
    idle();
    assertSame(helper.adViewFacebook, activity.mBannerFrame.getChildAt(0));
  }
}
