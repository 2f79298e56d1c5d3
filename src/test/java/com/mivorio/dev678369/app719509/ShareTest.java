/*
 * Checks sharing across all five galleries. The grid's context menu, the photo page's options menu
 * and the photo view's context menu must each start a chooser wrapping an image/jpeg SEND whose
 * stream points into the app's content provider. A second test queries that provider directly and
 * compares its cursor columns, MIME type and bytes against the bundled asset. It also checks how
 * the provider answers for a path that has no asset.
 */
package com.mivorio.dev678369.app719509;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Indexed by launcher row: row i is expected to open the gallery with id GALLERIES[i], whose
     * assets sit under Gallery<id>/gallery_719509_678369_<id>/.
     */
    private static final String[] GALLERIES = {"118622", "118623", "118624", "118625", "118627"};
    private static final String PROVIDER = "content://com.mivorio.dev678369.app719509.provider.FileAssetProvider/";

    @Test
    public void everyGallerySharesThePhotoFromTheGridAndFromItsPage() throws Exception {
        for (int row = 0; row < 5; row++) {
            // Grid position 1 is the second photo, so for row 0 this is
            // Gallery118622/gallery_719509_678369_118622/photo_2.jpg.
            String photo = "Gallery" + GALLERIES[row] + "/gallery_719509_678369_" + GALLERIES[row] + "/photo_2.jpg";
            MivorioActivity grid = Screens.gallery(row);
            Screens.thumbnail(grid, 1);
            // Group 3 is the share entry in the grid's context menu.
            Screens.selectContextItem(grid, Screens.contextMenu(Screens.grid(grid, 1)), 3);
            assertShared(grid, photo);

            // A fresh launcher and grid are built to reach the page, independent of the grid
            // above.
            Activity content = Screens.photo(row, 1).get();
            shadowOf(content).clickMenuItem(R.id.share);
            assertShared(content, photo);
            // The context menu on the photo view is the page's second way to share, and it also
            // uses group 3.
            Screens.selectContextItem(content, Screens.contextMenu(Screens.photoView(content)), 3);
            assertShared(content, photo);
        }
    }

    private static void assertShared(Activity activity, String photo) {
        // Pops the most recent intent, so each share must be checked before the next one is
        // triggered.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream is the provider authority followed by the asset path, unchanged.
        assertEquals(Uri.parse(PROVIDER + photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void providerServesTheAssetAndItsDetails() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String path = "Gallery118622/gallery_719509_678369_118622/photo_1.jpg";
        Uri uri = Uri.parse(PROVIDER + path);
        byte[] asset = read(RuntimeEnvironment.getApplication().getAssets().open(path));

        // A null projection still has to yield the name, size, MIME type and data columns.
        Cursor cursor = resolver.query(uri, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        // The data column holds only the file name, not the asset path.
        assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
        assertEquals("image/jpeg", resolver.getType(uri));
        assertArrayEquals(asset, read(resolver.openAssetFileDescriptor(uri, "r").createInputStream()));

        Uri missing = Uri.parse(PROVIDER + "Gallery118622/missing.jpg");
        cursor = resolver.query(missing, null, null, null, null);
        // For a missing asset the cursor has no size column but still one row carrying the name.
        assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        assertTrue(cursor.moveToFirst());
        assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message embeds the whole URI, so its text is part of what is checked.
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies in 8 KB chunks until read returns -1; the stream is closed only when reading
        // succeeds.
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; )
            out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
