// Stand-in for the Flurry analytics SDK (a service): keeps a session flag and writes every event,
// with its parameters, to android.util.Log under the tag "flurry". Nothing is sent anywhere.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class a {
    private static final String TAG = "flurry";
    private static boolean sessionActive;

    private a() {
    }

    /** The builder of the init call's settings. */
    public static final class a_2 {
        public static b a;
        public boolean b;
        public int c;
        public long d;
        public boolean e;
        public boolean f;
        public boolean g;
        public boolean h;
    }

    /** Records the app's version string. */
    public static void a(String version) {
        Log.i(TAG, "version " + version);
    }

    /** Records one named value for the session. */
    public static void a(String key, String value) {
        Log.i(TAG, key + "=" + value);
    }

    /** Logs an event with its parameters. */
    public static void a(String event, Map<String, String> params) {
        Log.i(TAG, event + " " + params);
    }

    /** Whether a session is active. */
    public static boolean a() {
        return sessionActive;
    }

    /** Ends and flushes the session. */
    public static void b() {
        sessionActive = false;
        Log.i(TAG, "session ended");
    }

    /** Starts a session and tells the listener that it started. */
    public static void a(b listener, boolean logEnabled, int logLevel, long continueSessionMillis,
            boolean captureExceptions, boolean pulse, boolean reportLocation, boolean performanceMetrics,
            Context context, String apiKey) {
        sessionActive = true;
        Log.i(TAG, "session started for " + context.getPackageName());
        if (listener != null)
            listener.a();
    }
}
