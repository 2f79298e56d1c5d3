/*
 * Implements b's callback a by passing the package name to a.a as a key-value pair, then as the
 * only parameter of an app_launch event.
 */
package com.mivorio.dev678369.app719509;

import com.flurry.android.a;
import com.flurry.android.b;

import java.util.HashMap;
import java.util.Map;

final class AppLaunchListener implements b {

    @Override
    public void a() {
        a.a("package_name", "com.mivorio.dev678369.app719509");
        Map<String, String> params = new HashMap<String, String>();
        params.put("package_name", "com.mivorio.dev678369.app719509");
        a.a("app_launch", params);
    }
}
