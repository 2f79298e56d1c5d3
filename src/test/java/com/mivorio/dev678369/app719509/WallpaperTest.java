/*
 * Checks setting a photo as wallpaper from each of the five galleries, reached either through the
 * grid's context menu (group 1) or through the photo page's options item. With storage permission
 * the app copies the photo into a Pictures folder, inserts it into MediaStore and offers an
 * ATTACH_DATA chooser. Without permission it requests it with code 2, first showing an explanation
 * when the rationale flag is set. Other tests cover a grant delivered after the grid is recreated,
 * setting the wallpaper directly or through a picker when no set-as app exists, and hiding the
 * option when wallpapers are unsupported.
 */
package com.mivorio.dev678369.app719509;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private Application app;
    private File folder;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The app's copies are expected in this folder under the public Pictures directory.
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Scary Clown 3D Wallpaper");
    }

    private Activity grid(int row) throws Exception {
        Activity grid = Screens.gallery(row);
        Screens.thumbnail(grid, 0);
        // Thumbnail 0 is waited for so that its holder exists; group 1 is the wallpaper entry of
        // the grid's context menu.
        Screens.selectContextItem(grid, Screens.contextMenu(Screens.grid(grid, 0)), 1);
        return grid;
    }

    private Activity page(int row) throws Exception {
        Activity content = Screens.photo(row, 0).get();
        shadowOf(content).clickMenuItem(R.id.set_as_wallpaper);
        return content;
    }

    /** Installs an app whose activity takes the intent filter's action, as a "set as" app or a picker. */
    private void install(String name, IntentFilter filter) {
        // The package is the given name under com.example, and the class is the bare name.
        ComponentName activity = new ComponentName("com.example." + name, name);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        // Android matches implicit activity starts only against filters that carry
        // CATEGORY_DEFAULT, so without it this activity would not be resolved.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    @Test
    public void withPermissionEveryGalleryCopiesThePhotoAndOffersTheSetAsChooser() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        install("setas", new IntentFilter(Intent.ACTION_ATTACH_DATA, "image/*"));
        for (int row = 0; row < 5; row++) {
            // Emptying the folder makes the copy names predictable: the grid's copy becomes
            // wallpaper.jpg, and the page's copy, made while that file exists, becomes
            // wallpaper1.jpg.
            for (File file : folder.exists() ? folder.listFiles() : new File[0])
                file.delete();
            assertSetAsChooser(grid(row), new File(folder, "wallpaper.jpg"));
            assertSetAsChooser(page(row), new File(folder, "wallpaper1.jpg"));
        }
    }

    private void assertSetAsChooser(Activity activity, File copy) {
        assertTrue(copy.exists());
        assertTrue(copy.length() > 0);
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        // Only the latest insert is checked, which is the one for the copy just made.
        ShadowContentResolver.InsertStatement insert = inserts.get(inserts.size() - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals(copy.getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.Images.ImageColumns.DATA));
        Intent chooser = Screens.lastStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The data is a MediaStore image URI, that is the inserted row rather than the file path.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void withoutPermissionEveryGalleryAsksWithCode2AndExplainsWhenAdvised() throws Exception {
        install("setas", new IntentFilter(Intent.ACTION_ATTACH_DATA, "image/*"));
        for (int row = 0; row < 5; row++) {
            for (int kind = 0; kind < 2; kind++) {
                Activity activity = kind == 0 ? grid(row) : page(row);
                // Without a grant the app asks with request code 2 and starts no chooser.
                assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
                assertFalse(copyOffered(activity));
            }
        }
        // Once the rationale flag is set, the app must show its explanation dialog instead of
        // asking straight away.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        for (int row = 0; row < 5; row++) {
            for (int kind = 0; kind < 2; kind++) {
                Activity activity = kind == 0 ? grid(row) : page(row);
                // Each activity is new, so a null here means that no request has been made yet.
                assertNull(shadowOf(activity).getLastRequestedPermission());
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertTrue(dialog.isShowing());
                ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // The click's consequences are posted, so the looper runs before the request is
                // checked.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

                shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Robolectric does not answer permission requests itself, so the result is
                // delivered by hand after granting.
                activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new int[] {PackageManager.PERMISSION_GRANTED});
                assertTrue(copyOffered(activity));
                // Revoking again keeps the next iteration starting without permission.
                shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    @Test
    public void aGrantThatReachesTheRecreatedGridSetsThePressedPhoto() throws Exception {
        install("setas", new IntentFilter(Intent.ACTION_ATTACH_DATA, "image/*"));
        for (int row = 0; row < 5; row++) {
            for (File file : folder.exists() ? folder.listFiles() : new File[0])
                file.delete();
            MainActivity launcher = Screens.launch();
            shadowOf((ListView) launcher.findViewById(android.R.id.list)).performItemClick(row);
            ActivityController<Activity> controller = Screens.next(launcher);
            // Position 2 is the third photo, photo_3.jpg.
            Screens.thumbnail(controller.get(), 2);
            Screens.selectContextItem(controller.get(), Screens.contextMenu(Screens.grid(controller.get(), 2)), 1);
            // The screen turns while the permission prompt is up.
            controller.recreate();
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            controller.get().onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[] {PackageManager.PERMISSION_GRANTED});
            String gallery = controller.get().getClass().getSimpleName();
            // The gallery activity's simple name looks like Gallery118622; substring(7) drops the
            // seven letters of Gallery, giving 118622 and the asset path
            // Gallery118622/gallery_719509_678369_118622/photo_3.jpg.
            String photo = gallery + "/gallery_719509_678369_" + gallery.substring(7) + "/photo_3.jpg";
            // Matching the asset's length is how the test tells that photo 3, and not another
            // photo, was copied.
            assertEquals(app.getAssets().openFd(photo).getLength(), new File(folder, "wallpaper.jpg").length());
            shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private static boolean copyOffered(Activity activity) {
        Intent last = Screens.lastStarted(activity);
        // Only a chooser counts; null or any other intent means nothing was offered.
        return last != null && Intent.ACTION_CHOOSER.equals(last.getAction());
    }

    @Test
    public void withNoAppForSetAsTheWallpaperIsSetDirectlyOrByThePicker() throws Exception {
        // No set-as app is installed, so the app must set the wallpaper itself.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int row = 0; row < 5; row++) {
            for (int kind = 0; kind < 2; kind++) {
                Activity activity = kind == 0 ? grid(row) : page(row);
                assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
                // The system broadcast is sent by hand, and the app's reaction to it is the
                // success toast.
                app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
                // Resetting the toasts keeps the next iteration from passing on an old toast.
                ShadowToast.reset();
                activity.finish();
            }
        }

        // With a picker installed, and still no set-as app, the app hands the choice to the
        // picker.
        install("picker", new IntentFilter(Intent.ACTION_SET_WALLPAPER));
        for (int row = 0; row < 5; row++) {
            for (int kind = 0; kind < 2; kind++) {
                Activity activity = kind == 0 ? grid(row) : page(row);
                assertEquals(Intent.ACTION_SET_WALLPAPER, Screens.lastStarted(activity).getAction());
            }
        }
    }

    @Test
    public void whereWallpapersAreDisabledNoGalleryOffersOne() throws Exception {
        // Makes WallpaperManager report that wallpapers are not supported.
        shadowOf(WallpaperManager.getInstance(app)).setIsWallpaperSupported(false);
        for (int row = 0; row < 5; row++) {
            Activity grid = Screens.gallery(row);
            Screens.thumbnail(grid, 0);
            Menu menu = Screens.contextMenu(Screens.grid(grid, 0));
            // Only the share entry, group 3, is left in the grid's context menu.
            assertEquals(1, menu.size());
            assertEquals(3, menu.getItem(0).getGroupId());

            Activity content = Screens.photo(row, 0).get();
            RoboMenu options = new RoboMenu(content);
            content.onCreateOptionsMenu(options);
            assertNull(options.findItem(R.id.set_as_wallpaper));
            // Captions is checked so that the missing item shows the menu was built, not left
            // empty.
            assertNotNull(options.findItem(R.id.captions));
            menu = Screens.contextMenu(Screens.photoView(content));
            // Passes only when the photo's context menu holds exactly one item.
            assertFalse(menu.size() != 1);
        }
    }
}
