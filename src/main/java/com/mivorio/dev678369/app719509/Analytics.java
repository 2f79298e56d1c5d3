/*
 * Builds string parameter maps holding the package name for page-view and banner-ad events and
 * passes each, with its event name, to a.a. Every public action first checks isTracking and does
 * nothing when it returns false.
 */
package com.mivorio.dev678369.app719509;

import com.flurry.android.a;

import java.util.HashMap;
import java.util.Map;

public final class Analytics {

    public static void logPageView(String activityType) {
        if (!isTracking())
            return;

        Map<String, String> params = new HashMap<String, String>();
        params.put("package_name", "com.mivorio.dev678369.app719509");
        // Null or empty activity types are left out, so the map then holds only the package name.
        if (activityType != null && !activityType.equals(""))
            params.put("activity_type", activityType);

        a.a("page_view", params);
    }

    public static boolean isTracking() {
        return a.a();
    }

    public static void flushSession() {
        if (!isTracking())
            return;
        a.b();
    }

    public static void logBannerAd() {
        if (!isTracking())
            return;

        Map<String, String> params = new HashMap<String, String>();
        params.put("package_name", "com.mivorio.dev678369.app719509");
        a.a("banner_ad", params);
    }
}
