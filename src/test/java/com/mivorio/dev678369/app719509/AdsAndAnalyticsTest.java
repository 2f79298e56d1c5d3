/*
 * Robolectric tests of banner placement, analytics logging and the screen start gated by the
 * interstitial. They check analytics through logged lines. They drive the Interstitial held by
 * AdLoader directly by setting its adState, loaded and shown fields.
 */
package com.mivorio.dev678369.app719509;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.standin.ads.BannerView;
import org.standin.ads.Interstitial;

@RunWith(RobolectricTestRunner.class)
public class AdsAndAnalyticsTest {

    @Test
    public void everyGalleryScreenShowsABannerAndLogsItsPageView() throws Exception {
        // Five gallery rows times two kinds: kind 0 is the thumbnail grid, and kind 1 is the photo
        // pager opened at photo 0.
        for (int row = 0; row < 5; row++) {
            for (int kind = 0; kind < 2; kind++) {
                // Cleared for each screen so the log checks see only that screen's entries.
                ShadowLog.clear();
                Activity screen = kind == 0 ? Screens.gallery(row) : Screens.photo(row, 0).get();
                LinearLayout ads = (LinearLayout) screen.findViewById(R.id.contentAdLayout);
                // Exactly one child, so a screen that added a second banner would fail here.
                assertEquals(1, ads.getChildCount());
                assertTrue(ads.getChildAt(0) instanceof BannerView);
                assertTrue(Screens.logged("banner_ad {package_name=com.mivorio.dev678369.app719509}"));
                // The grid logs the page type Photo Index and the pager logs Photo.
                assertTrue(Screens.logged("activity_type=" + (kind == 0 ? "Photo Index" : "Photo")));
            }
        }
    }

    @Test
    public void nothingIsSentOnceTheSessionIsFlushed() {
        // Even an empty page type logs a page_view entry carrying the package name.
        Analytics.logPageView("");
        assertTrue(Screens.logged("page_view {package_name=com.mivorio.dev678369.app719509}"));

        Analytics.flushSession();
        assertFalse(Analytics.isTracking());
        assertTrue(Screens.logged("session ended"));
        ShadowLog.clear();
        Analytics.logPageView("Photo");
        Analytics.logBannerAd();
        Analytics.flushSession();
        // After flushSession stops tracking, a page view, a banner log and a second flush all
        // leave the log empty.
        assertTrue(ShadowLog.getLogsForTag("flurry").isEmpty());
    }

    @Test
    public void theNextScreenOpensExactlyOnceInEveryAdState() {
        MainActivity launcher = Screens.launch();
        Interstitial interstitial = (Interstitial) AdLoader.interstitial;
        // Every AdState value is paired with a loaded and an unloaded ad, eight runs in all.
        int[] states = {AdState.RUN_FIRST, AdState.RUN_AFTER_SHOW, AdState.RUN_ON_CLOSE, AdState.RUN_ON_CLOSE_OR_SKIP};
        for (int state : states) {
            for (boolean loaded : new boolean[] {true, false}) {
                // Clears starts left by earlier runs so the next two checks see only this run's
                // intent.
                shadowOf(launcher.getApplication()).clearNextStartedActivities();
                interstitial.adState = state;
                interstitial.loaded = loaded;
                int shown = interstitial.shown;

                IntentLauncher.start(launcher, new Intent(launcher, Gallery118622.class));

                // The first started intent is the gallery and the next lookup is null, so the
                // start ran exactly once.
                assertEquals(Gallery118622.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
                assertEquals(null, shadowOf(launcher).getNextStartedActivity());
                // Whatever happened, the interstitial ends up loaded again.
                assertTrue(interstitial.loaded);
                // The shown count is checked to rise by one only when an ad was loaded.
                if (loaded)
                    assertEquals(shown + 1, interstitial.shown);
            }
        }
    }
}
