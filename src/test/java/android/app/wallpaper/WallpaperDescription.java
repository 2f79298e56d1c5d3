// Test host shim: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which the
// SDK 35 android-all jar lacks; without it WallpaperManager can't load under Robolectric.
package android.app.wallpaper;

/**
 * Needs no members: the shadow only has to find the class itself.
 */
public final class WallpaperDescription {
}
