/*
 * Shows the bundled asset photos as a grid of square thumbnails in a RecyclerView, opens a detail
 * screen on tap, and offers set-as-wallpaper and share from a long-press context menu. A context
 * item carries its action in the group id (1 wallpaper, 3 share) and the photo's adapter position
 * in the item id. The wallpaper path first checks the storage permission with request code 2,
 * keeping the position in pendingItemId, which is saved across recreation. applyWallpaper then
 * either streams the asset straight to WallpaperManager or copies it to the public Pictures
 * folder, finds or inserts its MediaStore row and opens the system "set as" chooser. The
 * wallpaperPending flag is shared with a receiver, registered in onCreate and unregistered in
 * onDestroy, that shows the success toast when the wallpaper change broadcast arrives.
 */
package com.mivorio.dev678369.app719509;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery118627 extends MivorioActivity {
    // Storage for the activity helper
    private static ActivityHelper helper = new ActivityHelper();
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 just before asking for the storage permission and used as the request code by the
     * explanation dialog; onRequestPermissionsResult acts only on code 2.
     */
    int storagePermissionRequest;
    /**
     * Adapter position of the photo whose wallpaper action waits for the permission result; it
     * stays 0 until a wallpaper item is picked or a saved value is restored.
     */
    private int pendingItemId;
    /**
     * -1 means the theme has not been resolved yet; onCreate resolves it once.
     */
    int themeId = -1;
    private int selectedIndex = -1;
    /**
     * Fixed when the instance is built; it gates both the wallpaper menu entry and all work in
     * applyWallpaper.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * True only between this screen starting a wallpaper change and the receiver's toast, so
     * wallpaper changes made by other apps show no toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperReceiver();
    /**
     * Both values are computed in onCreate before the adapter exists, because ThumbnailHolder
     * reads thumbnailSize when each view is created.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid with spacing decoration; 0 and any other value give a plain vertical
     * list.
     */
    private int layoutMode = 1;

    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The flag is cleared after one toast, so a second broadcast for the same change shows
            // nothing.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private Uri copyAssetToPictures(int position, boolean forWallpaper) {
        Uri targetUri = null;
        File targetFile = null;
        String photoPath = getPhotoPath(position);
        if (photoPath != "") {
            Uri sourceUri = Uri.parse(photoPath);
            if (sourceUri != null) {
                String fileName = sourceUri.getLastPathSegment();
                // The extension keeps its dot and is taken from the last dot, so "a.b.png" gives
                // ".png"; a name without a dot falls back to ".jpg".
                String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : ".jpg";
                if (forWallpaper) {
                    if ((fileName != null) && (fileName.contains("."))) {
                        ext = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        ext = ".jpg";
                    }
                } else if ((fileName == null) || ("".equals(fileName))) {
                    fileName = "image";
                    ext = ".jpg";
                }

                String targetPath;
                // From FROYO on the platform supplies the public Pictures directory; older builds
                // assemble the same location from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    targetPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Scary Clown 3D Wallpaper";
                } else {
                    targetPath = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Scary Clown 3D Wallpaper";
                }

                File targetDirectory = new File(targetPath);
                // The result of mkdirs is not checked; if the folder cannot be made, the copy
                // below throws and null is returned.
                if (!targetDirectory.exists()) {
                    targetDirectory.mkdirs();
                }
                String path = targetDirectory.getAbsolutePath();
                if (path != null) {
                    path = uniqueFileUri(path, fileName, ext);
                }

                if (path != null) {
                    // Create actual file for copying the bytes
                    targetUri = Uri.parse(path);
                    if (targetUri != null) {
                        targetFile = new File(targetUri.getPath());
                    }
                }
                if (targetFile != null) {
                    // Got a file and a path to the file
                    try {
                        // openFd reads the asset through a file descriptor; an asset that cannot
                        // be opened this way raises an IOException, which ends in a null result.
                        copyAsset(getResources().getAssets().openFd(photoPath), targetFile);

                        // Create a broadcast to scan the new file
                        Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri);
                        sendBroadcast(mediaScannerIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        targetUri = null;
                    }
                }
            }
        }
        return targetUri;
    }

    /**
     * Builds the asset path from the fixed gallery folder and the entry at this index of the photo
     * file array, returning "" for an empty entry. Adapter positions are used as the index, so the
     * position must lie within this array.
     */
    private String getPhotoPath(int position) {
        String dstDir = "Gallery118627".concat("/gallery_719509_678369_118627/");
        String[] files = getResources().getStringArray(R.array.Gallery118627_photo_files);
        if (!"".equals(files[position])) {
            return dstDir.concat(files[position]);
        } else {
            return "";
        }
    }

    private static String uniqueFileUri(String path, String baseName, String ext) {
        String fileName = baseName + ext;

        // Check for an existing file
        File newFile = new File(path, fileName);
        int index = 0;
        while (newFile.exists()) {
            index++;
            fileName = baseName + index + ext;
            newFile = new File(path, fileName);
        }
        return "file://" + path + File.separator + fileName;
    }

    /**
     * Copies the asset into the file through buffered streams in 8 KB chunks; any read or write
     * error is printed and rethrown so the caller treats the copy as failed.
     */
    private static void copyAsset(AssetFileDescriptor src, File out) throws IOException {
        InputStream in = null;
        OutputStream os = null;
        byte[] buf = new byte[8192];

        //Create new file to copy into.
        try {
            in = new BufferedInputStream(src.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(out));
            int count = 0;
            // read returns -1 at the end of the asset, and only count bytes are written, so a
            // short final chunk is not padded with stale buffer data.
            while ((count = in.read(buf)) != -1) {
                os.write(buf, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the input first and then the output flushes the buffered bytes into the
            // file; a close error is rethrown like a copy error.
            if (in != null) {
                try {
                    in.close();
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }

    /**
     * Sets the photo at this position as wallpaper by one of two routes. Below GINGERBREAD, when
     * no in-app fallback exists, the asset is streamed straight to WallpaperManager. Otherwise the
     * asset is copied out, given a MediaStore content Uri and handed to the system "set as"
     * chooser, falling back to WallpaperFallback or a direct setStream when no app accepts it.
     */
    @SuppressWarnings("deprecation")
    private void applyWallpaper(int position) {
        if (wallpaperEnabled) {
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperFallback.isAvailable())) {
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    try {
                        // Set before setStream so the change broadcast that the call triggers
                        // finds the flag already true; the catch below clears it again on failure.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                            wallpaperManager.setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Failed to set wallpaper, show a toast message
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // Android 2.3+ support. First copy the file out of assets so it can be set
                if (wallpaperEnabled) {
                    String photoPath = getPhotoPath(position);
                    if (photoPath != "") {
                        // wallpaperEnabled is always true at this point, so the copy is named
                        // "wallpaper" plus a number if needed.
                        Uri fileUri = copyAssetToPictures(position, wallpaperEnabled);
                        if (fileUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File targetFile = new File(fileUri.getPath());
                        String filePath = targetFile.getAbsolutePath();

                        // Look up the copied file in the media store
                        ContentResolver cr = getContentResolver();
                        // Looks for an existing MediaStore row whose DATA column equals the copy's
                        // absolute path, asking only for its _ID.
                        Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.ImageColumns._ID},
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[]{filePath}, null);

                        Uri imageUri = null;
                        // A found row becomes a content Uri by appending its _ID to the external
                        // images Uri.
                        if (c != null && c.moveToFirst()) {
                            int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else {
                            // No row yet, which can happen when the scan requested in
                            // copyAssetToPictures has not finished; a row holding only the file
                            // path is inserted instead.
                            if (targetFile.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, filePath);

                                imageUri = getContentResolver().insert(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        if (c != null) {
                            c.close();
                        }
                        if (imageUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(imageUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The chooser itself always starts, so whether an app takes
                            // ACTION_ATTACH_DATA is asked first.
                            boolean attachHandled = intent.resolveActivity(getPackageManager()) != null;
                            intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chooser start as its own task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();

                            // Try to launch the Set As dialog
                            try {
                                // Throwing here sends the no-handler case into the same fallback
                                // as a failed start.
                                if (!attachHandled)
                                    throw new ActivityNotFoundException();
                                startActivity(intent);
                            } catch (ActivityNotFoundException activityNotFoundException) {
                                // Fallback order: the in-app wallpaper screen when available,
                                // otherwise setting the asset directly through WallpaperManager.
                                if (WallpaperFallback.isAvailable()) {
                                    // In-app wallpaper fallback
                                    WallpaperFallback.launch(this);
                                } else {
                                    // Set the wallpaper directly; the receiver shows the success toast.
                                    try {
                                        if (photoPath != "") {
                                            try {
                                                wallpaperPending = true;
                                                InputStream is = getResources().getAssets().open(photoPath);
                                                try {
                                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                    wallpaperManager.setStream(is);
                                                } finally {
                                                    is.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e) {
                                                // Failed to set wallpaper, show a toast message
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                        // ignore this exception
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Supplies the class names from the activity_000_classes resource array as this screen's
     * parents.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Activity title for analytics tracking
        return getString(R.string.Gallery118627_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed type label reported alongside the title for analytics.
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        // false leaves the window color to the base activity's default.
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The pressed photo waits for the permission result, which may reach a recreated screen.
        outState.putInt("pendingItemId", pendingItemId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh start there is no bundle and pendingItemId keeps its default 0.
        if (savedInstanceState != null)
            pendingItemId = savedInstanceState.getInt("pendingItemId");

        // Register for wallpaper changed event
        IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered on every creation and unregistered in onDestroy, so each instance owns
        // exactly one registration.
        registerReceiver(wallpaperChangedReceiver, wallpaperChangedFilter);

        // Try resolving the theme id
        if (themeId == -1) {
            // themeId starts at -1, so this runs on every new instance.
            themeId = ColorResolver.resolve(this);
        }

        // Setup the toolbar title
        setToolbarTitle(R.string.Gallery118627_activity_title);

        // Everything in a recycler view
        this.recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Size the thumbnails from the display dimensions
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // A third of the shorter display side is the first guess, then the column count is
            // rounded up and the size shrunk so the columns fill the width. For example, 1920x1080
            // gives min(640, 360) = 360, 1920/360 = 5, 5 < 5.33 so 6 columns, and 1920/6 = 320
            // pixels; 1080x1920 gives 360, 3 columns and 360 pixels.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (((double) display.getWidth()) / thumbnailSize)) {
                columnCount++;
            }
            thumbnailSize = display.getWidth() / columnCount;
            // Item size does not depend on the adapter's contents, so the RecyclerView can skip
            // re-measuring itself when items change.
            recyclerView.setHasFixedSize(true);

            // layoutMode is initialised to 1, so the grid with columnCount columns is used unless
            // the field is changed.
            switch (layoutMode) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // Setup the adapter
            this.adapter = new PhotoAdapter(this);

            // Spacing decoration belongs only to the grid layout.
            if (layoutMode == 1) {
                GridSpacingDecoration decoration = new GridSpacingDecoration(this);
                recyclerView.addItemDecoration(decoration);
            }
            recyclerView.setAdapter(adapter);
        }

        // Load the content ad
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }


    @Override
    protected boolean isParentReachable() {
        // Whether the parent screen can be reached is decided by the shared helper with the
        // "material" argument.
        return helper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        // The photo index layout must contain the R.id.recycler view that onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister the wallpaper changed event
        unregisterReceiver(wallpaperChangedReceiver);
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
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = super.onOptionsItemSelected(item);

        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id carries the photo's adapter position and the group id carries the action; an id
     * equal to NO_POSITION, which getAdapterPosition returns for a detached holder, is left to the
     * base class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();

        if (id != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    // Save wallpaper operation
                    if (wallpaperEnabled) {
                        // Check for the WRITE_EXTERNAL_STORAGE permission before saving the file
                        this.storagePermissionRequest = 2;
                        // The position is kept before asking, because the permission result
                        // arrives later in onRequestPermissionsResult, possibly in a recreated
                        // instance.
                        this.pendingItemId = id;
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Permission is missing,
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user; the permission is requested
                                // again when the user accepts it.

                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only OK asks for the permission; Cancel does nothing, so
                                        // the wallpaper is not set.
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery118627.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        Gallery118627.this.storagePermissionRequest);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                                builder.setMessage(message)
                                        .setPositiveButton(android.R.string.ok, onClickListener)
                                        .setNegativeButton(android.R.string.cancel, onClickListener)
                                        .create()
                                        .show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // Permission has already been granted
                            applyWallpaper(pendingItemId);
                        }
                    }
                    break;
                case 2:
                    // Group 2 has no action and consumes the item without doing anything.
                    break;
                case 3:
                    // Share operation
                    Intent intent = null;
                    if (shareEnabled) {
                        intent = new Intent(Intent.ACTION_SEND);
                        // The MIME type is fixed to JPEG whatever the asset's extension.
                        intent.setType("image/jpeg");

                        String photoPath = getPhotoPath(id);
                        if (photoPath != "") {
                            // The shared Uri points at the app's own file provider authority
                            // followed by the asset path, so the receiving app reads the photo
                            // through that provider rather than from storage.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                                    "content://com.mivorio.dev678369.app719509.provider.FileAssetProvider/" + photoPath));
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else {
                            // An empty asset path leaves no intent, so nothing is started.
                            intent = null;
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            // Handle item selection
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 2 is handled here; other codes go to the base class.
        switch (requestCode) {
            case 2:
                // An empty result array, as when the request is interrupted, counts as not granted
                // and leaves the wallpaper unset.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    applyWallpaper(pendingItemId);

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Adapter that shows the gallery thumbnails.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * Binds thumbnail positions to asset paths taken from the photo index array; positions are
         * the same indices used in the other photo arrays by getPhotoPath.
         */
        private Context context;
        private final LayoutInflater inflater;
        int photoArrayId = R.array.Gallery118627_photo_index_files;
        Resources resources = getResources();
        /**
         * Read once when the adapter is built; its length is the item count.
         */
        String[] photoNames = resources.getStringArray(photoArrayId);
        private AsyncBitmapLoader imageLoader = null;

        public PhotoAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            // Get the icon loader
            imageLoader = AsyncBitmapLoader.create(context);
        }

        @Override
        public final int getItemCount() {
            return photoNames.length;
        }

        /**
         * The view's tag is set to the path before loading; when the loader returns a bitmap at
         * once it is shown and the tag cleared, otherwise the tag keeps the path and the task is
         * left to fill the view.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if ((thumbnailHolder != null) && (thumbnailHolder.thumbnail != null)) {
                String path = "Gallery118627".concat("/gallery_719509_678369_118627/").concat(photoNames[position]);
                ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, path);
                thumbnailHolder.thumbnail.setTag(path);
                BitmapDrawable bitmap = imageLoader.load(path, task);
                if (bitmap != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(bitmap);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for correct layout params but not attached, since the
            // RecyclerView attaches the view itself.
            View thumbnail = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new ThumbnailHolder(thumbnail);
        }

        /**
         * <p>Provides a reference to the child views for each data item.</p>
         */
        public final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            /**
             * Null when the entry layout has no R.id.thumbnail view; onBindViewHolder then skips
             * loading.
             */
            ImageView thumbnail = null;

            public ThumbnailHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                // Without any enabled action no context menu listener is set, so a long press
                // shows no menu.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Every thumbnail is a square of the size computed in onCreate, which makes
                    // the grid columns fill the display width.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                // The holder's current adapter position is passed as "index_position" so the
                // detail screen can open the same photo.
                final int adapterPos = getAdapterPosition();
                // Open the selected item in the image viewer passing the adapter position
                Class<?> detailActivityClass = null;
                try {
                    // The detail class is looked up by name; if it cannot be found, the tap does
                    // nothing.
                    detailActivityClass = Class.forName("com.mivorio.dev678369.app719509.Gallery118627_Content");
                    Intent intent = new Intent(Gallery118627.this, detailActivityClass);
                    // CLEAR_TOP reuses an existing detail screen in the stack instead of stacking
                    // another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", adapterPos);
                    IntentLauncher.start(Gallery118627.this, intent);
                } catch (ClassNotFoundException e) {
                    // Couldn't find the class -- this is ok.
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each item's id and the action its group id (1 wallpaper, 3
                // share), which is how onContextItemSelected tells them apart.
                final int adapterPos = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    // Add menu item to set the wallpaper from the current photo
                    menu.add(1, adapterPos, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, adapterPos, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
