package com.mivorio.dev678369.app719509;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts screens the way the app does.
 */
final class Screens {

    /** The launcher, resolved from the manifest's MAIN/LAUNCHER intent. */
    static MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return (MainActivity) Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("flurry"))
            if (item.msg.contains(text))
                return true;
        return false;
    }
}
