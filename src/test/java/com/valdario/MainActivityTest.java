/*
 * Runs the real MainActivity with the project's resources, clearing the helper singleton before
 * each test. The banner frame must hold a Facebook banner, three clicks on the Next button must
 * give one show and one close log line, and back must finish the activity once the exit ad's posts
 * have run.
 */
package com.valdario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The app's start: MainActivity with the project's own resources, through its lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Before public void resetHelper() throws Exception {
    Field instance = AdHelper.class.getDeclaredField("mInstance");
    instance.setAccessible(true);
    instance.set(null, null);
  }

  @Test public void startsWithBannerAndReachesTheActionAndExitAds() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertTrue(activity.mBannerFrame.getChildAt(0) instanceof com.facebook.ads.AdView);

    // Relies on MainActivity adding the button before the banner frame to the same LinearLayout.
    Button action = (Button) ((LinearLayout) activity.mBannerFrame.getParent()).getChildAt(0);
    assertEquals("Next", action.getText().toString());
    for (int x = 0; x < 3; x++) {
      action.performClick();
    }
    shadowOf(Looper.getMainLooper()).idle();
    // Three clicks give one interstitial: one show and one close line from MainActivity's
    // callbacks.
    assertEquals(2, ShadowLog.getLogsForTag("MainActivity").size());

    activity.onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.isFinishing());
  }
}
