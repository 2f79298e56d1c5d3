/*
 * Application subclass that sets up process-wide state. It installs multidex before anything else
 * runs. onCreate then stores static resources and context, forces the shared settings singleton to
 * load, and passes builder settings, a launch listener and this application to com.flurry code.
 * Finally it initializes AdLoader.
 */
package com.mivorio.dev678369.app719509;

import android.content.Context;
import android.content.res.Resources;

import com.squareup.leakcanary.RefWatcher;

public class MivorioApplication extends AirBopApplication {
	private static Resources resources;
	private static Context appContext;
	private RefWatcher watcher;
	public static Resources getAppResources() {
		return resources;
	}

	/**
	 * Returns null until onCreate has run, like getAppResources.
	 */
	static Context getAppContext() {
		return appContext;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installing in attachBaseContext makes the secondary dex classes loadable before onCreate
		// or any other component starts.
		android.support.multidex.MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		watcher = RefWatcher.DISABLED;
		resources = getResources();
		appContext = getApplicationContext();
		// reading the singleton forces its class to initialize
		SharedInstance settings = SharedInstance.Holder.INSTANCE;

		com.flurry.android.a.a("5.0.11");
		com.flurry.android.a.a_2 builder = new com.flurry.android.a.a_2();
		builder.b = false;
		builder.c = 2;
		com.flurry.android.a.a_2.a = new AppLaunchListener();
		com.flurry.android.a.a(com.flurry.android.a.a_2.a, builder.b, builder.c, builder.d, builder.e, builder.f,
				builder.g, builder.h, this, "YOUR_FLURRY_API_KEY");

		AdLoader.init();
	}
}
