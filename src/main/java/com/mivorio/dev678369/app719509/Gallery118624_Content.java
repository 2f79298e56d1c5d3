/*
 * Shows one gallery of bundled image assets as a swipeable pager of photo fragments, with captions
 * that can be toggled, sharing, and setting the shown photo as the device wallpaper. The asset
 * list, titles and captions come from parallel string-array resources, and the adapter builds one
 * fragment per entry, recording a weak reference to each live page so the caption toggle can reach
 * them. Setting a wallpaper first goes through the storage-permission check, then either streams
 * the asset straight to WallpaperManager or copies it to a public Pictures folder, registers it
 * with MediaStore and offers an ACTION_ATTACH_DATA chooser. A broadcast receiver registered in
 * onCreate and unregistered in onDestroy shows a success toast only when this activity started the
 * wallpaper change.
 */
package com.mivorio.dev678369.app719509;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev678369.app719509.AdSettingsHolder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Photo detail activity that is its own page-change listener, so swipes and page selection keep
 * the visible pages' caption state in step with _captionsShown.
 */
@SuppressWarnings({"PointlessArithmeticExpression", "PointlessBooleanExpression"})
public class Gallery118624_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    //region Activity Declarations
    private static ActivityHelper _activityHelper = new ActivityHelper();

    // Created in onCreate after imageLoader, because each fragment built by getItem is handed that
    // loader.
    SwipePhotoPagerAdapter _pagerAdapter;
    // Pager found in the photo_main layout; its current item is the index used by share, wallpaper
    // and the permission result.
    PhotoViewPager _pager;

    int _pendingPageIndex = -1;
    //endregion

    //region User-Configurable Flags

    // Set to true to enable predefining the starting page index via an extras
    // bundle when starting the activity.
    private boolean _restoreIndexFromExtras = true;

    // Set to true if you want to enable the ability to set the current displayed photo
    // as the device wallpaper.
    private boolean _wallpaperEnabled = true && !FeatureFlags.isWallpaperDisabled();

    // Set to true if you want to enable the ability to share the current displayed photo
    // with other apps.
    private boolean _shareEnabled = true;

    // Set to true to show image captions by default and include the caption toggle in the
    // options menu of this gallery.
    private boolean _captionsEnabledDefault = true;

    //endregion

    //region Wallpaper implementation
    private final BroadcastReceiver _wallpaperChangedReceiver = new WallpaperChangedReceiver();
    // Set just before this activity streams an asset into WallpaperManager and cleared when that
    // fails or when the change broadcast arrives.
    private boolean _wallpaperChangePending = false;
    private final class WallpaperChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checking the flag means a wallpaper change made by another app produces no toast
            // here; clearing it makes the toast appear once per change this activity starts.
            if (_wallpaperChangePending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                _wallpaperChangePending = false;
            };
        }
    }
    //endregion

    private static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 2;
    // Copied from the constant before any request so the explanation dialog's listener asks with
    // the same code that onRequestPermissionsResult matches.
    private int _storagePermissionRequestCode;

    // Initial value only; onCreate and onRestoreInstanceState overwrite it from saved state.
    private boolean _captionsShown = _captionsEnabledDefault;

    // One loader shared by every page fragment, created in onCreate before the adapter can ask for
    // pages.
    private AsyncBitmapLoader imageLoader = null;

    private Uri prepareImageUri(int pos, boolean forWallpaper) {

        Uri sourceUri = null;
        // getPhotoPath gives an empty string for an index outside the photo array or an empty
        // entry.
        String sourcePath = getPhotoPath(pos);
        if (sourcePath != "")
            sourceUri = Uri.parse(sourcePath);
        if (sourceUri == null)
            return null;

        // Takes the asset's file name; the extension keeps its dot, so "cat.png" gives ".png", and
        // a name with no dot gives ".jpg".
        String imageFileName = sourceUri.getLastPathSegment();
        String imageFileExt = imageFileName != null && imageFileName.contains(".") ? imageFileName.substring(imageFileName.lastIndexOf(".")) : ".jpg";
        // Wallpaper copies are always named "wallpaper" and keep the asset's own extension when it
        // has one.
        if (forWallpaper) {
            if ((imageFileName != null) && imageFileName.contains("."))
            {
                imageFileExt = imageFileName.substring(imageFileName.lastIndexOf("."));
                imageFileName = "wallpaper";
            }
            else
            {
                imageFileName = "wallpaper";
                imageFileExt = ".jpg";
            }
        }
        else if ((imageFileName == null) || "".equals(imageFileName))
        {
            imageFileName = "image";
            imageFileExt = ".jpg";
        }

        // getExternalStoragePublicDirectory exists from API 8, so older devices build the same
        // Pictures subfolder by hand from the external storage root.
        File targetDir = (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) ?
                new File(
                    android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), 
                        java.io.File.separator + "Scary Clown 3D Wallpaper")
                    :
                new File(android.os.Environment.getExternalStorageDirectory() + 
                    java.io.File.separator + "Pictures" + 
                        java.io.File.separator + "Scary Clown 3D Wallpaper");
        // mkdirs also creates any missing parent folders of the target directory.
        if (!targetDir.exists())
        {
            targetDir.mkdirs();
        }

        String targetDirPath = targetDir.getAbsolutePath();
        if (targetDirPath != null)
        {
            targetDirPath = uniqueFileUri(targetDirPath, imageFileName, imageFileExt);
        }

        Uri targetUri = (targetDirPath != null) ? Uri.parse(targetDirPath) : null;

        File targetFile = (targetUri != null) ? new File(targetUri.getPath()) : null;
        if (targetFile != null)
        {
            try {
                // openFd needs the asset to be stored uncompressed in the package; otherwise it
                // throws. That IOException is printed and null is returned.
                copyAssetToFile(getResources().getAssets().openFd(sourcePath), targetFile);
                // The scan request lets gallery apps see the copy; setAsWallpaper then looks the
                // same path up in MediaStore.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
            } catch (IOException e) {
                e.printStackTrace();
                // A null result tells setAsWallpaper to show the failure toast and stop.
                targetUri = null;
            }
        }

        return targetUri;
    }

    private static String uniqueFileUri(String baseDirectory, String fileName, String extension)
    {
        String fileNameOnly = fileName + extension;
        File tryFile = new File(baseDirectory, fileNameOnly);

        int run = 0;
        while (tryFile.exists())
        {
            run++;
            fileNameOnly = fileName + run + extension;
            tryFile = new File(baseDirectory, fileNameOnly);
        }

        return "file://" + baseDirectory + java.io.File.separator + fileNameOnly;
    }

    // Entry point for the wallpaper action: with the permission already granted it sets the
    // current photo right away; otherwise the request's answer arrives in
    // onRequestPermissionsResult, which calls setAsWallpaper.
    private void requestStoragePermission()
    {

        // Stored in the field so the dialog callback, which runs later, uses the same request
        // code.
        _storagePermissionRequestCode = PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE;

        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                String explanation = getString(R.string.file_save_permission_request);

                // Positive/okay callback for the explanation dialog
                DialogInterface.OnClickListener onOkClick = new DialogInterface.OnClickListener() {
                    // Both dialog buttons share this listener; only the positive button sends the
                    // permission request, and cancel just dismisses.
                    @Override
                    public final void onClick(DialogInterface dialog, int id) {
                        switch (id) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery118624_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        _storagePermissionRequestCode);
                                break;
                        }
                    }
                };

                // Explanation dialog shown before asking again, when the platform says the user
                // should see a rationale.
                android.support.v7.app.AlertDialog.Builder b = new android.support.v7.app.AlertDialog.Builder(this);
                b.setMessage(explanation)
                    .setPositiveButton(android.R.string.ok, onOkClick)
                .setNegativeButton(android.R.string.cancel, onOkClick);

                android.support.v7.app.AlertDialog dlg = b.create();
                dlg.show();

            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        } else {

            // Permission has already been granted.
            setAsWallpaper(_pager.getCurrentItem());

        }
    }

    // Streams the asset's bytes into targetFile in 8 KB chunks; an IOException from reading,
    // writing or closing is printed and rethrown so prepareImageUri can return null.
    private static void copyAssetToFile(AssetFileDescriptor sourceFd, File targetFile)
            throws IOException {
        // Should we consider memory-mapping if we test for
        // non-streaming data?
        BufferedInputStream sourceInput = null;
        BufferedOutputStream targetOutput = null;

        try {
            byte[] buffer = new byte[8192];

            sourceInput = new BufferedInputStream(sourceFd.createInputStream());
            targetOutput = new BufferedOutputStream(new FileOutputStream(targetFile));

            int bytesRead = 0;
            // read returns -1 at the end, and only bytesRead bytes are written because the last
            // chunk is usually shorter than the buffer.
            while ((bytesRead = sourceInput.read(buffer)) != -1)
                targetOutput.write(buffer, 0, bytesRead);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams are closed even after a failed copy, input first, then output; closing
            // the output flushes the buffered bytes into the file.
            try {
                if (sourceInput != null)
                    sourceInput.close();
                if (targetOutput != null)
                    targetOutput.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    //region Implement ViewPager.OnPageChangeListener
    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    // position is the page on the left of the swipe; on the last page position + 1 is past the end
    // and refreshPageFragment returns without doing anything.
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While the user swipes, refresh the captions of the current page and the next one.
        this.refreshPageFragment(position,_captionsShown,false);
        this.refreshPageFragment(position + 1,_captionsShown,false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Resets the pager's cached page view before the newly selected page's caption is set from
        // the current flag.
        _pager.currentPageView = null;
        refreshPageFragment(position,_captionsShown,false);
    }
    //endregion

    //region Override activity properties for analytics reporting
    @Override
    protected String getActivityTitleForAnalytics() {
        // The analytics title is the same string resource shown in the toolbar.
        return getString(R.string.Gallery118624_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }
    //endregion

    @Override
    protected int getDetailOverridesResId() {
        // Swaps the two unpinned detail styles for their pinned counterparts; any other style from
        // the superclass is returned unchanged.
        int rv = super.getDetailOverridesResId();

        // Use the pinned variant of the unpinned detail overrides.
        if (rv == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            rv = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (rv == R.style.DetailOverrides_UnpinnedNoImage)
            rv = R.style.DetailOverrides_PinnedNoImage;

        return rv;
    }

    // PHOTO GALLERY
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        Resources r = getResources();
        // Parent activity class names are read from a string-array resource rather than fixed in
        // code.
        String[] classNames = r.getStringArray(R.array.activity_000_classes);
        return classNames;
    }


    @Override
    protected boolean isDetailActivity() { return true; }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static helper, passing this activity and the "material" key.
        return _activityHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    //region Override onBackPressed
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    //endregion Override onBackPressed

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context-menu items are told apart by group id, matching onCreateContextMenu: group 1 is
        // the wallpaper item and group 3 is share; group 2 is consumed with no action.
        boolean rv = false;

        int currentPosition = _pager.getCurrentItem();
        // -1 means the pager has no current page, so the item goes to the superclass.
        if (currentPosition != -1) {
            int id = item.getGroupId();
            switch (id) {
                case 1: // Set as Wallpaper
                    if (_wallpaperEnabled)
                        requestStoragePermission();
                    // The wallpaper item is consumed even when wallpaper is disabled, so it never
                    // reaches the superclass.
                    rv = true;
                    break;
                case 2:
                    rv = true;
                    break;
                case 3: // Share
                    if (_shareEnabled) {
                        Intent intent = createShareIntent(currentPosition);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    rv = true;
                break;
                default:
                    rv = super.onContextItemSelected(item);
            }
        } else
            rv = super.onContextItemSelected(item);
        return rv;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: the caption flag and imageLoader are set before the adapter is
        // attached, because fragments read both when they are built.
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery118624_activity_title);

        // Saved state wins over the default; a bundle without the key shows captions.
        if (savedInstanceState != null) {
            _captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            if (_captionsEnabledDefault)
                _captionsShown = true;
            else
                _captionsShown = false;
        }

        imageLoader = AsyncBitmapLoader.create(this);

        // When wallpaper changes, notify the user
        {
            IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
            // Registered for the whole life of the activity; onDestroy unregisters it.
            registerReceiver(_wallpaperChangedReceiver, filter);
        }

        _pagerAdapter = new SwipePhotoPagerAdapter(getSupportFragmentManager());
        _pager = findViewById(R.id.pager);

        // Set margin between pages when swiping in view
        {
            Resources r = getResources();
            // Converts 16 dp to pixels for the current screen, e.g. 32 px at density 2.0.
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    16, // DIP
                    r.getDisplayMetrics());
            _pager.setPageMargin(margin);
        }

        _pager.setAdapter(_pagerAdapter);
        // The listener is attached before the jump to the extras index, so that jump can also
        // report the selected page.
        _pager.setOnPageChangeListener(this);

        if (_restoreIndexFromExtras) {
            Bundle extras = getIntent().getExtras();
            // The caller can choose the first page with the "index_position" extra; -1 or a
            // missing extra keeps page 0, and ViewPager clamps an index past the end to the last
            // page.
            int descIndex = (extras != null) ? extras.getInt("index_position", -1) : -1;
            if (descIndex != -1)
                _pager.setCurrentItem(descIndex, false);
        }

        LinearLayout layout = findViewById(R.id.contentAdLayout);
        // Fills the contentAdLayout container from the photo_main layout with the content ad.
        AdLoader.loadAd(this, layout, AdSettingsHolder.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Group ids 1 and 3 are the values onContextItemSelected switches on; the item ids are all
        // 0 and are not used.
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (_wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (_shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // Captions and wallpaper items are in the menu resource and are removed here when
            // their feature is off.
            if (!_captionsEnabledDefault)
                menu.removeItem(R.id.captions);

            if (!_wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        if (_shareEnabled) {
            // Share is added in code, not from the resource, and shown as an always-visible
            // toolbar action with the share icon.
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        // Show the options menu from the superclass
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(_wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true so each case handled here reports the item as consumed; only the default
        // case asks the superclass.
        boolean rv = true;
        switch (item.getItemId()) {
            case R.id.share:
                Intent shareIntent = createShareIntent(_pager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                break;
            case R.id.set_as_wallpaper:
                // Goes through the same permission step as the context menu; the item is removed
                // from the menu when wallpaper is disabled.
                requestStoragePermission();
                break;
            case R.id.captions:
            {
                // Flips the caption state that onSaveInstanceState stores and new fragments are
                // created with.
                _captionsShown = !_captionsShown;

                // Refresh the current page, then the other pages still held by the adapter.
                int current = _pager.getCurrentItem();
                // Only the current page is refreshed with handleLayout true; the other live pages
                // get false.
                refreshPageFragment(current,_captionsShown,true);

                for (int i = 0; i < _pagerAdapter.getCount(); i++)
                {
                    // A position that was never shown has no entry, and a destroyed page's
                    // reference was cleared, so both give null and are skipped.
                    WeakReference<Fragment> ref = _pagerAdapter.fragmentReferences.get(i);
                    Fragment page = (ref != null) ? ref.get() : null;
                    if ((i != current) && (page != null))
                    {
                        // Every page comes from getItem, which creates only PhotoViewerFragment
                        // instances.
                        PhotoViewerFragment f = (PhotoViewerFragment) (page);
                        f.setCaptionVisible(_captionsShown,false);
                    }
                }
            }
            break;
            default:
                rv = super.onOptionsItemSelected(item);
        }
        return rv;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Matches the request code used in requestStoragePermission.
        switch (requestCode) {
            case PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(_pager.getCurrentItem());
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the same key and default as onCreate, so both restore paths agree.
            _captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saved under "CaptionState", the key onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", _captionsShown);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // The layout has to provide R.id.pager and R.id.contentAdLayout, which onCreate looks up.
        setContentView(R.layout.photo_main);
    }

    //region Helpers
    private Intent createShareIntent(int itemIndex) {
        Intent shareIntent = null;
        if (_shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");

            String assetPath = getPhotoPath(itemIndex);
            if (assetPath != "")
                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM,
                                Uri.parse("content://com.mivorio.dev678369.app719509.provider.FileAssetProvider/" + assetPath));
            else
                shareIntent = null;
        }

        if (shareIntent != null)
            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));

        return shareIntent;
    }

    private String getPhotoPath(int i) {
        // The array is read again on each call, and the result is "" for an index outside the
        // array or an empty entry, which callers test for.
        String[] photoStrings = getResources().getStringArray(R.array.Gallery118624_photo_files);
        String path = "";
        if ((i >= 0) && (i < photoStrings.length) && (!"".equals(photoStrings[i])))
            path = "Gallery118624/gallery_719509_678369_118624/" + photoStrings[i];
        return path;
    }

    // Sets asset i as the wallpaper in one of two ways. Below Gingerbread, when WallpaperFallback
    // reports no chooser support, the asset is streamed straight into WallpaperManager. Otherwise
    // the asset is copied to external storage, given a MediaStore content URI and offered to other
    // apps through an ACTION_ATTACH_DATA chooser, with WallpaperFallback or the direct stream used
    // when no app handles that action.
    private void setAsWallpaper(int i) {
        if (!_wallpaperEnabled)
            return;

        boolean useClassicWallpaperMethod = (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperFallback.supportsChooser();
        if (useClassicWallpaperMethod)
        {
            String path = getPhotoPath(i);
            if (path != "") {
                try {
                    // get a stream to the asset data
                    _wallpaperChangePending = true;
                    InputStream ins = getResources().getAssets().open(path);
                    try {
                        WallpaperManager.getInstance(this).setStream(ins);
                    } finally {
                        ins.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    // Cleared on failure so a later wallpaper change by another app does not show
                    // the success toast.
                    _wallpaperChangePending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        else
        {
            if (_wallpaperEnabled) {

                String path = getPhotoPath(i);
                if (path != "") {

                    // Prepare a persistent URI for the destination.
                    Uri destUri = prepareImageUri(i, _wallpaperEnabled);
                    if (destUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File destination = new File(destUri.getPath());
                    Uri contentUri = null;

                    String filePath = destination.getAbsolutePath();
                    // Looks up the MediaStore row whose DATA column equals the copy's absolute
                    // path; a match becomes a content URI such as .../images/media/42.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] { filePath }, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                    } else {
                        // The scan broadcast sent by prepareImageUri may not have been handled
                        // yet, so when the file exists but has no row, a row is inserted with its
                        // path.
                        if (destination.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    // The cursor is closed on both branches, after its id has been read.
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (contentUri != null)
                    {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");

                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chosen app open in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        try {
                            // The chooser itself always starts, so whether an app takes
                            // ACTION_ATTACH_DATA is asked first.
                            if (intent.resolveActivity(getPackageManager()) == null)
                                throw new android.content.ActivityNotFoundException();
                            startActivity(chooser);
                        } catch (android.content.ActivityNotFoundException e) {
                            // No activity can handle ACTION_ATTACH_DATA; fall back to another way
                            // of setting the wallpaper.
                            if (WallpaperFallback.isAvailable()) {
                                // With no app for ACTION_ATTACH_DATA, WallpaperFallback is tried
                                // before the direct stream.
                                WallpaperFallback.launch(this);
                            } else
                                {
                                try {

                                    if (path != "") {
                                        try {
                                            // get a stream to the asset data
                                            _wallpaperChangePending = true;
                                            InputStream ins = getResources().getAssets().open(path);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(ins);
                                            } finally {
                                                ins.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ie) {
                                            _wallpaperChangePending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ne) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    //endregion

    //region Helper - Refresh Page Fragment
    private void refreshPageFragment(int position, boolean captionsShown, boolean handleLayout)
    {
        // Ignore positions outside the adapter's range.
        if ((position < 0) || (position >= _pagerAdapter.getCount()))
            return;

        // Goes through the adapter's instantiateItem, which returns the fragment already held for
        // this position or builds one through getItem, and updates the weak reference map.
        PhotoViewerFragment pageFragment = (PhotoViewerFragment) _pagerAdapter.instantiateItem(_pager, position);
        if (pageFragment != null) {
            // handleLayout is passed through unchanged: true for the caption toggle's current
            // page, false while swiping.
            pageFragment.setCaptionVisible(captionsShown, handleLayout);
        }
    }
    //endregion

    //region Swipe Photo Pager Adapter
    public final class SwipePhotoPagerAdapter extends FragmentStatePagerAdapter {

        // Map of weak references to our fragments.  We do not keep references to
        // them to avoid *keeping* them alive if their associated pages are
        // removed from the ViewPager.
        Map<Integer,WeakReference<Fragment>> fragmentReferences = new HashMap<Integer,WeakReference<Fragment>>();

        public SwipePhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            // Clearing the reference stops the caption toggle from reaching a fragment whose page
            // is gone.
            WeakReference<Fragment> ref = fragmentReferences.get(position);
            if (ref != null)
                ref.clear();
        }

        @Override
        public final int getCount() {
            int result;
            // The page count is the length of the photo file array, so the titles and captions
            // arrays are indexed by the same positions.
            String[] stringArray = getResources().getStringArray(R.array.Gallery118624_photo_files);
            result = stringArray.length;
            return result;
        }

        @Override
        public final Fragment getItem(int position) {
            
            // Builds the page fragment from the asset path, title and caption at position, the
            // current caption flag and the shared loader. The titles and captions arrays need at
            // least as many entries as the file array, or indexing them throws.
            PhotoViewerFragment result = null;

            Resources r = getResources();
            if (r != null)
            {
                String[] photoStrings = getResources().getStringArray(R.array.Gallery118624_photo_files);
                String[] photoTitles = getResources().getStringArray(R.array.Gallery118624_photo_titles);
                String[] photoCaptions = getResources().getStringArray(R.array.Gallery118624_photo_captions);

                if ((photoStrings != null) && (photoTitles != null) && (photoCaptions != null))
                {
                    result = PhotoViewerFragment.newInstance(
                    "Gallery118624/gallery_719509_678369_118624/" + photoStrings[position],
                    photoTitles[position],photoCaptions[position],_captionsShown,
                    imageLoader);
                }
            }

            return result;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {

            // The superclass returns the fragment it already holds for this position or creates a
            // new one through getItem.
            Object object = super.instantiateItem(container,position);
            if (object != null)
            {
                PhotoViewerFragment pageFragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> weakFrag = fragmentReferences.get(position);
                if (weakFrag != null)
                {
                    // Any older reference for this position is cleared before the new fragment's
                    // reference replaces it, so each position maps to at most one live fragment.
                    weakFrag.clear();
                }
                fragmentReferences.put(position,new WeakReference<Fragment>(pageFragment));
            }
            return object;
        }
    }
    //endregion

}
