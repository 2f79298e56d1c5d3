package com.mivorio.dev678369.app719509;

import android.app.Application;

/**
 * The application's base.
 */
public class AirBopApplication extends Application {
}
