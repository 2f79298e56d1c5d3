/*
 * Checks AsyncBitmapLoader on a real asset. The first load returns null, and the callback runs on
 * the main thread with a bitmap within BitmapDecoder's limits. A second load returns that same
 * bitmap from the cache.
 */
package com.mivorio.dev678369.app719509;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {
    private BitmapDrawable loaded;
    private Thread deliveredOn;

    /**
     * The limits are static, so they are reset after each test to keep other tests at 2048.
     */
    @After
    public void resetLimits() {
        BitmapDecoder.maxWidth = 2048;
        BitmapDecoder.maxHeight = 2048;
    }

    @Test
    public void decodesOffTheMainThreadWithinTheLimitsAndCaches() throws Exception {
        // Limits of 100 force sampling down, and this asset comes back as 80x60.
        BitmapDecoder.maxWidth = 100;
        BitmapDecoder.maxHeight = 100;
        AsyncBitmapLoader loader = AsyncBitmapLoader.create(RuntimeEnvironment.getApplication());
        String path = "Gallery118622/gallery_719509_678369_118622/photo_1.jpg";
        AsyncBitmapLoader.Callback callback = new AsyncBitmapLoader.Callback() {
            @Override
            public void onLoaded(BitmapDrawable drawable) {
                loaded = drawable;
                deliveredOn = Thread.currentThread();
            }
        };

        assertNull(loader.load(path, callback));
        // Polls up to 200 times, 10 ms apart (about 2 seconds), idling the main looper so the
        // posted callback can run.
        for (int i = 0; i < 200 && loaded == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(Looper.getMainLooper().getThread(), deliveredOn);
        assertEquals(80, loaded.getBitmap().getWidth());
        assertEquals(60, loaded.getBitmap().getHeight());

        BitmapDrawable cached = loader.load(path, callback);
        assertNotNull(cached);
        // The same Bitmap object, not a fresh decode.
        assertSame(loaded.getBitmap(), cached.getBitmap());
    }
}
