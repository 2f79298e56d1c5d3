/*
 * Shows a grid of photo thumbnails read from a bundled asset folder, and lets the user open a
 * photo, set it as wallpaper or share it from a long-press menu. onCreate works out the thumbnail
 * size and column count from the screen size, and the adapter's holders read them. A wallpaper
 * request first passes a storage permission check: the chosen position is kept in
 * selectedPosition, saved across recreation, and handed to setAsWallpaper when the permission
 * result arrives. setAsWallpaper either streams the asset straight into WallpaperManager, or
 * copies it to the public pictures folder, registers it with the media store and offers it to
 * other apps through a chooser. The wallpaperSetPending flag links a direct set to the broadcast
 * receiver, which shows a success message only while the flag is up.
 */
package com.mivorio.dev678369.app719509;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

public class Gallery118622 extends MivorioActivity {
    /**
     * Static, so all instances share it; only isParentReachable uses it.
     */
    private static ActivityHelper parentChecker = new ActivityHelper();
    PhotoAdapter adapter;
    /**
     * Set to 2 before each wallpaper permission request so the result is routed to case 2 of
     * onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * -1 means not resolved yet; onCreate fills it once through ColorResolver.
     */
    int themeId = -1;
    private int cachedIndex = -1;
    /**
     * Read once per instance; gates the wallpaper menu entry, the long-press listener and
     * setAsWallpaper itself.
     */
    private boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    private boolean canShare = true;
    /**
     * Raised just before WallpaperManager.setStream and lowered either on failure or when the
     * receiver reports the change.
     */
    private boolean wallpaperSetPending = false; // see setAsWallpaper()
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the activity's whole
     * lifetime.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Adapter position of the long-pressed photo, kept until the asynchronous permission result
     * comes back.
     */
    private int selectedPosition;
    /**
     * Both are computed in onCreate before the adapter is created; each holder sizes its thumbnail
     * square from thumbSize.
     */
    private int thumbSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value gives a vertical list.
     */
    private int layoutType = 1;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    private Uri copyToPictures(int position, boolean forWallpaper) {
        File file = null;
        String photoPath = getPhotoPath(position);
        if (photoPath != "") {
            Uri photoUri = Uri.parse(photoPath);
            if (photoUri != null) {
                String name = photoUri.getLastPathSegment();
                // The extension starts at the last dot, so "a.b.jpg" gives ".jpg"; a name with no
                // dot falls back to ".jpg".
                String ext = name != null && name.contains(".") ? name.substring(name.lastIndexOf(".")) : ".jpg";
                if (forWallpaper) {
                    if (name == null || !name.contains(".")) {
                        // no filename or no extension; just use a default name
                        name = "wallpaper";
                        ext = ".jpg";
                    }
                    else {
                        // Only the extension of the asset survives; every wallpaper copy shares
                        // the base name "wallpaper".
                        ext = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    }
                }
                else {
                    if (name == null || "".equals(name)) {
                        name = "image";
                        ext = ".jpg";
                    }
                }

                // To be safe, you should check that the SDCard is mounted
                // using Environment.getExternalStorageState() before doing this.
                File path;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Scary Clown 3D Wallpaper");
                }
                else {
                    // Android SDK < 2.2 doesn't have Environment.getExternalStoragePublicDirectory
                    path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Scary Clown 3D Wallpaper");
                }
                // Creates the whole folder chain on first use; later calls find it already
                // present.
                if (!path.exists()) path.mkdirs();

                String absolutePath = path.getAbsolutePath();
                if (absolutePath != null) {
                    absolutePath = uniqueFileUri(absolutePath, name, ext);
                }

                Uri fileUri;
                if (absolutePath != null) {
                    fileUri = Uri.parse(absolutePath);
                    if (fileUri != null) {
                        file = new File(fileUri.getPath());
                    }
                } else {
                    fileUri = null;
                }

                if (file != null) {
                    try {
                        // openFd works only on assets stored uncompressed; otherwise it throws an
                        // IOException. After a failed copy null is returned.
                        copyAsset(getResources().getAssets().openFd(photoPath), file);

                        // The scan broadcast lets the media store index the new file;
                        // setAsWallpaper later looks the file up there by its path.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        sendBroadcast(mediaScanIntent);
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                        // A failed copy turns the whole result into null, which callers treat as
                        // failure.
                        fileUri = null;
                    }
                }

                return fileUri;
            }
        }

        return null;
    }

    /**
     * Maps an adapter position to an asset path from the photo_files array; an empty array entry
     * yields "". The adapter indexes a different array with the same position, so both arrays must
     * list the photos in the same order and be at least as long as each other.
     */
    private String getPhotoPath(int position) {
        String photoPath = "";

        String[] assets = getResources().getStringArray(R.array.Gallery118622_photo_files);

        String imageFile = assets[position];
        if (!"".equals(imageFile)) {
            photoPath = "Gallery118622/gallery_719509_678369_118622/" + imageFile;
        }

        return photoPath;
    }

    private static String uniqueFileUri(String dir, String baseName, String ext) {
        String newName = baseName + ext;
        int counter = 0;
        File file = new File(dir, newName);

        while (file.exists()) {
            counter++;
            newName = baseName + counter + ext;
            file = new File(dir, newName);
        }
        return  "file://" + dir + File.separator + newName;
    }

    /**
     * Streams the asset into the target file in 8192-byte chunks. Any IOException is logged and
     * rethrown, so copyToPictures can turn it into a null result.
     */
    private static void copyAsset(AssetFileDescriptor assetFile, File path) throws IOException {
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        try {
            byte[] buff = new byte[8192];
            in = new BufferedInputStream(assetFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(path));

            int read = 0;

            // read returns -1 at the end of the stream; only the bytes actually read are written,
            // since the last chunk is usually shorter than the buffer.
            while ((read = in.read(buff)) != -1) {
                out.write(buff, 0, read);
            }

        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    // Closing the buffered output flushes its last partial buffer; without this
                    // the tail of the image would be missing from the file.
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Does nothing unless canSetWallpaper is true. Below Gingerbread, when no fallback chooser
     * exists, it streams the asset straight into WallpaperManager. Otherwise it copies the asset
     * to public storage, finds or creates its media store row and offers it through an
     * ACTION_ATTACH_DATA chooser. When no app accepts that action, it uses WallpaperFallback or
     * streams the asset directly instead.
     */
    private void setAsWallpaper(int position) {
        Uri photoUri = null;
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.supportsChooser()) {
                // set the wallpaper directly from the asset
                try {
                    String photoPath = getPhotoPath(position);

                    if (photoPath != "") {
                        // Raised before setStream so the WALLPAPER_CHANGED broadcast that follows
                        // counts as this activity's request.
                        wallpaperSetPending = true; // checked by the wallpaper receiver
                        InputStream ims = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(ims);
                        } finally {
                            ims.close();
                        }
                        getActivityTitleForAnalytics();
                    }
                } catch (IOException e) {
                    // Lowered so a later wallpaper change made elsewhere shows no success message.
                    wallpaperSetPending = false;

                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            } else {
                if (canSetWallpaper) {
                    String photoPath = getPhotoPath(position);
                    if (photoPath != "") {
                        // copy the image to external storage so it can be handed to another app
                        Uri fileUri = copyToPictures(position, canSetWallpaper);
                        if (fileUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }

                        // The absolute path is what the media store keeps in its DATA column, so
                        // it is the key for the lookup below.
                        File photoFile = new File(fileUri.getPath());
                        String realPath = photoFile.getAbsolutePath();
                        // Looks for a media row whose DATA equals the copied file's path and reads
                        // only its _ID column.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[]{realPath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            // For an _ID of 42, this builds the images content Uri with "/42"
                            // appended.
                            photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (photoFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.ImageColumns.DATA, realPath);
                            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // Closed on both the found and the not-found paths; a null cursor is
                        // skipped.
                        if (cursor != null) {
                            cursor.close();
                        }

                        // If no content Uri could be found or created, nothing is launched and the
                        // user sees no message.
                        if (photoUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(photoUri, "image/*");
                            intent.putExtra("mimeType", "image/*");

                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // Needed for the chooser to start its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                // The chooser itself always starts, so whether an app takes
                                // ACTION_ATTACH_DATA is asked first.
                                if (intent.resolveActivity(getPackageManager()) == null)
                                    throw new ActivityNotFoundException();
                                startActivity(chooserIntent);

                            }
                            catch (ActivityNotFoundException e) {
                                // Reached both when no app resolves ACTION_ATTACH_DATA and when
                                // startActivity itself throws ActivityNotFoundException.
                                if (WallpaperFallback.isAvailable()) {
                                    WallpaperFallback.launch(this);
                                }
                                else {
                                    try {
                                        if (photoPath != "") {
                                            try {
                                                // Same direct path as the pre-Gingerbread branch,
                                                // with the same flag handshake with the receiver.
                                                wallpaperSetPending = true; // checked by the wallpaper receiver
                                                InputStream ims = getResources().getAssets().open(photoPath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(ims);
                                                } finally {
                                                    ims.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e2) {
                                                wallpaperSetPending = false;

                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException ex) {
                                        // ignored
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
		// The same string resource also sets the toolbar title in onCreate.
		return getString(R.string.Gallery118622_activity_title);
	}

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Class names come from a shared string array resource rather than being built here.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared helper with the fixed key "material".
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
	
    /**
     * Handles the long-press menu built by ThumbnailHolder: the item id carries the adapter
     * position and the group id the action (1 for wallpaper, 3 for share). Returns true for those
     * groups, and hands any other group or an item without a position to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;

        int n = item.getItemId();
        // NO_POSITION (-1) comes from a holder that was no longer bound when the menu opened.
        if (n != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1: // set as wallpaper
                    if (canSetWallpaper) {
                        permissionRequestCode = 2;
                        // Stored because the permission callback does not carry the position;
                        // onSaveInstanceState also keeps it across recreation.
                        selectedPosition = n;

                        // The permission is needed because copyToPictures writes into the public
                        // pictures folder.
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Permission is not granted
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                    // Only the positive button requests the permission; cancel
                                    // leaves the wallpaper unset and shows nothing.
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // Passes the field's current value, which is 2
                                                // whenever this dialog was opened from this branch.
                                                ActivityCompat.requestPermissions(Gallery118622.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };

                                String message = getString(R.string.file_save_permission_request);
                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, onClickListener)
                                        .setNegativeButton(android.R.string.cancel, onClickListener)
                                        .create()
                                        .show();

                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                            }
                        } else {
                            // With the permission already held, the wallpaper is set at once, with
                            // no callback round trip.
                            setAsWallpaper(n);
                        }
                    }
                    break;
                case 2: // save photo
                    break;
                case 3: // share
                    if (canShare) {
                        Intent shareIntent = null;
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        // The MIME type is always image/jpeg, whatever extension the asset has.
                        intent.setType("image/jpeg");
                        String photoPath = getPhotoPath(n);
                        if (photoPath != "") {
                            // The asset path is appended after the app's own asset provider
                            // authority, so the receiving app reads the image from that provider
                            // rather than from a copied file.
                            Uri uri = Uri.parse("content://com.mivorio.dev678369.app719509.provider.FileAssetProvider/" + photoPath);
                            intent.putExtra(Intent.EXTRA_STREAM, uri);

                            shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
                        }

                        // An empty asset path leaves shareIntent null, so nothing starts.
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }

                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The pressed photo waits for the permission result, which may reach a recreated screen.
        outState.putInt("pendingItemId", selectedPosition);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without saved state the field keeps its default 0 until a long-press sets it.
        if (savedInstanceState != null)
            selectedPosition = savedInstanceState.getInt("pendingItemId");

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The filter matches only wallpaper changes; registration pairs with the unregister call
        // in onDestroy.
        registerReceiver(wallpaperReceiver, filter);

        if (themeId == -1)  {
            themeId = ColorResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery118622_activity_title);

        // If the layout has no recycler id, the grid and adapter are skipped, but the ad is still
        // loaded below.
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The thumbnail size starts at a third of the shorter side, and the columns are
            // rounded up so that whole squares fill the width. For a 1000x1800 screen: min(333,
            // 600) = 333, 1000/333 = 3, 3 < 3.003 so 4 columns, and thumbSize = 250. For 1080x1920
            // the division is exact, giving 3 columns of 360.
            thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbSize;
            if (columnCount < (double) display.getWidth() / thumbSize) ++columnCount;
            thumbSize = display.getWidth() / columnCount;

            // The item count comes from a fixed resource array and does not change while the
            // screen is shown.
            recyclerView.setHasFixedSize(true);

            // pick the layout manager for the layout type
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    // Uses the column count computed above, so each cell is as wide as thumbSize.
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // specify an adapter
            adapter = new PhotoAdapter(this);

            // add spacing between grid items if needed
            if (layoutType == 1) {
                // Spacing is only added for the grid layout, not for the list.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }

            recyclerView.setAdapter(adapter);
        }

        final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // The ad container is looked up separately and does not depend on the recycler being
        // present.
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Must match the registration in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * A request code of 2 comes from the wallpaper menu entry; if it was granted, the wallpaper is
     * set for the stored position. A denial or an empty result array does nothing. Other codes go
     * to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // This layout supplies the recycler and contentAdLayout ids that onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * As an inner class it reads and clears the activity's flag, so each requested change produces
     * at most one success message.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // only report a wallpaper change that this activity requested
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Reads the index array of photo names once and shows one thumbnail per entry, loading bitmaps
     * through AsyncBitmapLoader. Positions here are the same positions that getPhotoPath resolves
     * for wallpaper and sharing.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * This index array is separate from the photo_files array that getPhotoPath reads.
         */
        int photoArrayId = R.array.Gallery118622_photo_index_files;
        String[] photoNames;
        private Context context;
        private AsyncBitmapLoader imageCache = null;
        private final LayoutInflater inflater;
        Resources resources;

        public PhotoAdapter(Context context) {
            // Resources come from the enclosing activity, not from the context argument.
            this.resources = getResources();
            this.photoNames = resources.getStringArray(photoArrayId);
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            imageCache = AsyncBitmapLoader.create(context);
        }

        @Override
        public final int getItemCount() {
            return photoNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbHolder = (ThumbnailHolder)holder;
            if (thumbHolder != null && thumbHolder.thumbnail != null) {
                // Built with the same folder prefix as getPhotoPath, but from the index array's
                // entry.
                String photoName = "Gallery118622/gallery_719509_678369_118622/" + photoNames[position];
                // load thumbnail
                ImageLoadTask task = new ImageLoadTask(
                        thumbHolder.thumbnail, photoName);
                // to fix image recycling caused by scrolling
                thumbHolder.thumbnail.setTag(photoName);
                // A non-null result is already available, so it is shown right away and the
                // pending tag is cleared.
                BitmapDrawable bmp = imageCache.load(photoName, task);
                if (bmp != null) {
                    thumbHolder.thumbnail.setImageDrawable(bmp);
                    // to fix image recycling caused by scrolling
                    thumbHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for layout parameters but not attached; RecyclerView
            // attaches it itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            ThumbnailHolder holder = new ThumbnailHolder(v);
            return holder;
        }

        /**
         * A click opens the detail screen for the item's position; a long-press builds the context
         * menu that onContextItemSelected handles.
         */
        public final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            public ThumbnailHolder(View view) {
                super(view);
                view.setOnClickListener(this);

                // With both actions disabled, no listener is set and a long-press shows no menu.
                if (canSetWallpaper || canShare) {
                    // this fires if there's a long-press on the whole thumbnail
                    view.setOnCreateContextMenuListener(this);
                }

                // get thumbnail view and set to square size
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // The thumbnail is square, with thumbSize on each side, so that the columns
                    // computed in onCreate fill the width.
                    thumbnail.setLayoutParams(
                            new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View v) {
                // Read at click time, so it reflects the holder's current position in the adapter.
                final int position = getAdapterPosition();
                try {
                    // The detail activity is loaded by class name; if it cannot be found, the
                    // click does nothing.
                    Class contentPage = Class.forName("com.mivorio.dev678369.app719509.Gallery118622_Content");
                    Intent i = new Intent(Gallery118622.this, contentPage);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The detail screen receives the position under the "index_position" key.
                    i.putExtra("index_position", position);
                    IntentLauncher.start(Gallery118622.this, i);
                }
                catch (ClassNotFoundException ex) {
                    return;
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Each entry stores the position as its item id and the action as its group id (1
                // for wallpaper, 3 for share), the two values that onContextItemSelected reads
                // back.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
	}
