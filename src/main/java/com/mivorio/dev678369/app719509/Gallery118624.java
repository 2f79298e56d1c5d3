/*
 * Shows a grid of photo thumbnails from bundled assets and lets the user open, share or set a
 * photo as the wallpaper. onCreate sizes square thumbnails to the screen and attaches a
 * PhotoAdapter, which reads file names from a string array and loads them through an asynchronous
 * bitmap loader. A long press builds a context menu whose group id picks the action and whose item
 * id carries the adapter position. onContextItemSelected sends that to sharing or, once storage
 * write permission is held, to setAsWallpaper. The waiting position lives in pendingItemId, kept
 * across recreation until onRequestPermissionsResult resumes the flow. setAsWallpaper either
 * streams the asset into WallpaperManager or copies it to the pictures folder, registers it with
 * MediaStore and offers a set-as chooser.
 */
package com.mivorio.dev678369.app719509;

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
import java.io.OutputStream;

public class Gallery118624 extends MivorioActivity {

  /**
   * Shared by all instances of this screen and used here only to answer isParentReachable with the
   * "material" key.
   */
  private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();

  /**
   * -1 means no theme has been resolved yet; onCreate fills it from ColorResolver once.
   */
  int themeId = -1;
  private int selectedPosition = -1;
  /**
   * Read once per instance; when false, the wallpaper menu entry is never added and setAsWallpaper
   * does nothing.
   */
  private boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
  private boolean canShare = true;
  /**
   * Set just before a direct WallpaperManager.setStream call and cleared on failure or by the
   * receiver, so the success toast belongs to the direct route and not the chooser route.
   */
  private boolean wallpaperSetPending = false;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

  /**
   * Pixel edge of each square thumbnail and the grid column count, both computed in onCreate
   * before the adapter creates any holder.
   */
  private int thumbnailSize = 0;
  private int columnCount = 0;
  /**
   * 1 selects a grid with spacing decoration; 0 or any other value selects a vertical list.
   */
  private int layoutMode = 1;
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  PhotoAdapter adapter;

  /**
   * Code sent with the storage permission request and matched in onRequestPermissionsResult;
   * pendingItemId is the adapter position waiting for that answer.
   */
  int permissionRequestCode;
  private int pendingItemId;

  /**
   * Shows the success toast when the system reports a wallpaper change while a direct set is
   * pending, then clears the flag so later changes stay silent.
   */
  private final class WallpaperReceiver extends BroadcastReceiver
  {
    @Override
    public final void onReceive(Context context, Intent intent)
    {
      if (wallpaperSetPending)
      {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperSetPending = false;
      }
    }
  }

  @Override
  protected String getActivityTitleForAnalytics()
  {
    return getString(R.string.Gallery118624_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics()
  {
    return "Photo Index";
  }

  @Override
  protected boolean getHandleCustomWindowColor()
  {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray()
  {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity()
  {
    return false;
  }

  @Override
  protected boolean isParentReachable()
  {
      return activityHelper.isParentReachable(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled()
  {
    return true;
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
  }

  /**
   * Group id chooses the action (1 wallpaper, 3 share) and item id is the adapter position stored
   * by onCreateContextMenu. NO_POSITION (-1) and unknown groups go to the base class; group 2 is
   * consumed with no action.
   */
  @Override
  public boolean onContextItemSelected(MenuItem item)
  {
    boolean handled = true;
    int itemId = item.getItemId();
    if (itemId == RecyclerView.NO_POSITION)
    {
      handled = super.onContextItemSelected(item);
    }
    else
    {
      switch (item.getGroupId())
      {
        case 1:
          if (canSetWallpaper)
          {
              // Request code and position are stored before asking, because the answer arrives
              // later in onRequestPermissionsResult, which reads pendingItemId rather than this
              // local itemId.
              permissionRequestCode = 2;
              pendingItemId = itemId;

            // 0 is PackageManager.PERMISSION_GRANTED, so this branch runs only while storage write
            // access is not yet held.
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0)
            {

              // When a rationale is due, the request is made only after the user presses OK;
              // Cancel leaves pendingItemId set but unused.
              if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
              {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
                {
                  @Override
                  public final void onClick(DialogInterface dialog, int which)
                  {
                    switch (which)
                    {
                      case DialogInterface.BUTTON_POSITIVE:
                        ActivityCompat.requestPermissions(Gallery118624.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, permissionRequestCode);
                        break;

                      default:
                        // Ignore
                        break;
                    }
                  }
                };
                (new android.support.v7.app.AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();

              } else
              {
                // Request the permission without showing a rationale
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
              }
            }
            else
            {
              // Permission already held, so the wallpaper flow starts at once with the stored
              // position.
              setAsWallpaper(pendingItemId);
            }


          }

          break;

        case (2):
          break;

        case (3):
          if (canShare)
          {
            Intent intent;
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            String assetPath = getPhotoAssetPath(itemId);
            // An empty path means the photo has no shareable asset; the intent is dropped and
            // nothing starts.
            if (assetPath == "")
            {
              intent = null;
            } else
            {
              // The stream URI is the provider authority followed by the asset path, e.g.
              // .../FileAssetProvider/Gallery118624/gallery_719509_678369_118624/a.jpg.
              intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev678369.app719509.provider.FileAssetProvider/"
                  + assetPath));
              intent = Intent.createChooser(intent, getString(R.string.share_using));
            }
            if (intent != null)
            {
              startActivity(intent);
            }
          }
          break;

        default:
          handled = super.onContextItemSelected(item);
          break;
      }
    }
    return handled;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // The pressed photo waits for the permission result, which may reach a recreated screen.
    outState.putInt("pendingItemId", pendingItemId);
  }

  @Override
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    // Restores the position saved in onSaveInstanceState so a permission result that reaches a
    // recreated screen still targets the pressed photo.
    if (bundle != null)
      pendingItemId = bundle.getInt("pendingItemId");

    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered here and unregistered in onDestroy; the two calls must stay paired, since
    // unregistering a receiver that was never registered throws.
    registerReceiver(wallpaperReceiver, filter);

    // Set color theme
    if (themeId == -1)
    {
      themeId = ColorResolver.resolve(this);
    }

    // Set the title
    setToolbarTitle(R.string.Gallery118624_activity_title);


    recyclerView = findViewById(R.id.recycler);
    if (recyclerView != null)
    {
      // Size thumbnails so that whole columns fill the screen width
      WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
      Display display = windowManager.getDefaultDisplay();
      // The edge starts as a third of the shorter side, columns are rounded up to cover the width,
      // then the edge is recomputed. Example 1000x1920: 1000/3=333 and 1920/3=640 give 333;
      // 1000/333=3, but 3 < 3.003 so 4 columns; final edge 1000/4=250.
      int w = display.getWidth() / 3;
      int h = display.getHeight() / 3;
      thumbnailSize = Math.min(w, h);
      columnCount = display.getWidth() / thumbnailSize;
      // The floating quotient exceeds the integer one only when there is a remainder, and any
      // remainder adds a column so no partial gap is left.
      if (columnCount < (double)display.getWidth() / thumbnailSize)
      {
        columnCount++;
      }
      // columnCount is at least 3 whenever the width is at least 3 pixels, because the edge is at
      // most a third of the width; leftover pixels from integer division stay unused.
      thumbnailSize = display.getWidth() / columnCount;

      // Items come from a fixed resource array, so adapter changes never alter the list's own
      // size.
      recyclerView.setHasFixedSize(true);

      // Layout
      switch (layoutMode)
      {
          case 0:
              layoutManager = new LinearLayoutManager(this);
              break;
          case 1:
              layoutManager = new GridLayoutManager(this, columnCount);
              break;
          default:
              layoutManager = new LinearLayoutManager(this);
      }
      recyclerView.setLayoutManager(layoutManager);

      // Data adapter
      adapter =  new PhotoAdapter(this);
      // Spacing decoration is added only for the grid layout.
      if (1 == layoutMode)
      {
        recyclerView.addItemDecoration(new GridSpacingDecoration(this));
      }
      recyclerView.setAdapter(adapter);
    }

    // Load ads into the content ad layout
    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults)
  {
    switch (permsRequestCode)
    {

      case 2:

        // An empty grantResults array means the request was interrupted; it and a denial both drop
        // the request with no feedback.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
          // success!
          setAsWallpaper(pendingItemId);

        }

        // Returns without calling super, so code 2 is consumed here; other codes go to the base
        // class.
        return;

      default:
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
    }

  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }

  @Override
  protected void onStart()
  {
    super.onStart();
  }

  @Override
  protected void onStop()
  {
    super.onStop();
  }

  @Override
  protected void setContentView()
  {
    setContentView(R.layout.photo_index_main);
  }

  /**
   * Binds one square thumbnail per entry of Gallery118624_photo_index_files; the item count is
   * that array's length and positions index it directly.
   */
  public final class PhotoAdapter extends RecyclerView.Adapter
  {
    private AsyncBitmapLoader imageCache = null;
    private Context context;
    private final LayoutInflater inflater;
    int fileArrayId = R.array.Gallery118624_photo_index_files;
    Resources resources = getResources();
    String[] photoFiles = resources.getStringArray(fileArrayId);


    public PhotoAdapter(Context context)
    {
      this.context = context;
      inflater = LayoutInflater.from(context);
      // One loader per adapter, used by onBindViewHolder to hand back a ready drawable at once or
      // start an ImageLoadTask.
      imageCache = AsyncBitmapLoader.create(context);
    }

    /**
     * Every cell opens its photo on tap; the long-press menu is attached only when wallpaper or
     * share is enabled.
     */
    public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnCreateContextMenuListener
    {
      ImageView thumbnail = null;

      public PhotoViewHolder(View targetView)
      {
        super(targetView);
        targetView.setOnClickListener(this);

        if (canSetWallpaper || canShare)
        {
          targetView.setOnCreateContextMenuListener(this);
        }

        thumbnail = targetView.findViewById(R.id.thumbnail);
        if (thumbnail != null)
        {
          // Forces each thumbnail to the square edge from onCreate, so thumbnailSize must be set
          // before the adapter inflates any cell.
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
        }

      }

      @Override
      public final void onClick(View targetView)
      {
        // getAdapterPosition can be NO_POSITION (-1) while the holder is unbound; the value is
        // passed unchanged as the index_position extra.
        int position = getAdapterPosition();

        try
        {
          // Loaded by name at runtime; if the class is absent the tap does nothing.
          Class contentActivityClass = Class.forName("com.mivorio.dev678369.app719509.Gallery118624_Content");

          Intent intent = new Intent(Gallery118624.this, contentActivityClass);
          // If the content screen is already in the task, the screens above it are closed and the
          // intent goes to that instance.
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.putExtra("index_position", position);
          IntentLauncher.start(Gallery118624.this, intent);
        } catch (ClassNotFoundException e)
        {
        }
      }

      @Override
      public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
      {
        int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (canSetWallpaper)
        {
          // The adapter position becomes the item id, which onContextItemSelected reads back as
          // the photo index; group ids 1 and 3 pick the action.
          menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        }

        if (canShare)
        {
          menu.add(3, position, 0, R.string.photo_context_menu_share);
        }
      }
    }

    @Override
    public final int getItemCount()
    {
      return photoFiles.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
      PhotoViewHolder photoViewHolder =  (PhotoViewHolder) holder;
      if (photoViewHolder != null && photoViewHolder.thumbnail != null)
      {
        // Entries are relative to the gallery asset folder, e.g. "a.jpg" becomes
        // Gallery118624/gallery_719509_678369_118624/a.jpg.
        String thumbnailAssetLocation = "Gallery118624/gallery_719509_678369_118624/" + photoFiles[position];

        ImageLoadTask imageTask = new ImageLoadTask(photoViewHolder.thumbnail, thumbnailAssetLocation);
        // The tag marks the view as waiting for this path; when the loader returns a drawable
        // immediately it is shown and the tag cleared.
        photoViewHolder.thumbnail.setTag(thumbnailAssetLocation);
        BitmapDrawable loadedDrawable = imageCache.load(thumbnailAssetLocation, imageTask);
        if (loadedDrawable != null)
        {
          photoViewHolder.thumbnail.setImageDrawable(loadedDrawable);
          photoViewHolder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      View target = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.index_grid_entry, parent, false);
    return new PhotoViewHolder(target);
    }
  }

  /**
   * Uses Gallery118624_photo_files, a different array from the one the adapter counts, so a grid
   * position must also be valid here or the array access throws. An empty entry yields an empty
   * string.
   */
  private String getPhotoAssetPath(int index)
  {
    String[] photoAssetPaths = getResources().getStringArray(R.array.Gallery118624_photo_files);

    if (!"".equals(photoAssetPaths[index]))
    {
        return "Gallery118624/gallery_719509_678369_118624/" + photoAssetPaths[index];
    }
    return "";
  }

  private static String uniqueFilePath(String path, String name, String extension)
  {
    String fullName = name + extension;
    File file = new File(path, fullName);
    int n = 0;
    while (file.exists())
    {
      fullName = name + (++n) + extension;
      file = new File(path, fullName);
    }
    return("file://" + path + File.separator + fullName);
  }

  /**
   * Copies the whole asset into outputFile in 8192-byte chunks, overwriting existing content; I/O
   * errors are logged and rethrown, and the streams are closed in finally.
   */
  private static void copyStream(AssetFileDescriptor assetFd, File outputFile) throws IOException
  {
    byte[] buffer = new byte[8192];
    int len;
    InputStream inputStream = null;
    OutputStream outputStream = null;
    try {
      inputStream = new BufferedInputStream(assetFd.createInputStream());
      outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

      while ((len = inputStream.read(buffer)) != -1)
      {
        outputStream.write(buffer, 0, len);
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      throw e;
    }
    finally
    {
      try
      {
        if (inputStream != null) inputStream.close();
        if (outputStream != null) outputStream.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
        throw e;
      }
    }
  }

  // Return null when the photo has no usable asset path
  private Uri copyPhotoToPictures(int position, boolean forWallpaper)
  {
    String assetPath = getPhotoAssetPath(position);
    if (assetPath == "")
      return null;

    // Get source asset path uri and extract name & suffix
    Uri assetUri = Uri.parse(assetPath);
    if (assetUri == null)
      return null;

    String fullFileName = assetUri.getLastPathSegment();
    // The extension is taken from the last dot, e.g. photo.png gives .png; with no dot it defaults
    // to .jpg.
    String fileExtension = fullFileName != null && fullFileName.contains(".") ? fullFileName.substring(fullFileName.lastIndexOf(".")) : ".jpg";

    String fileName;
    // setAsWallpaper passes canSetWallpaper, which is true on that path, so its copies are named
    // wallpaper plus the source extension and numbered by uniqueFilePath.
    if (forWallpaper)
    {
      if (fullFileName == null || !fullFileName.contains("."))
      {
        fileName = "wallpaper";
        fileExtension = ".jpg";
      }
      else
      {
        fileExtension = fullFileName.substring(fullFileName.lastIndexOf("."));
        fileName = "wallpaper";
      }
    }
    else
    {
      if (fullFileName == null  || "".equals(fullFileName))
      {
        fileName = "image";
        fileExtension = ".jpg";
      }
      else
      {
        fileName = fullFileName;
      }
    }

    // Create the output directory in the public pictures folder
    File outputDirectory = null;
    // FROYO and later use the platform public pictures directory; older versions build the same
    // location under external storage by hand.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
    {
      outputDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Scary Clown 3D Wallpaper");
    }
    else
    {
      outputDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Scary Clown 3D Wallpaper");
    }

    if (!outputDirectory.exists())
    {
      // If the directory cannot be made, the copy below fails with an IOException and the method
      // returns null.
      outputDirectory.mkdirs();
    }

    String candidateUriStr = outputDirectory.getAbsolutePath();
    if (null != candidateUriStr)
    {
      candidateUriStr = uniqueFilePath(candidateUriStr, fileName, fileExtension);
    }

    Uri fileUri = null;
    File outputFile = null;
    if (null != candidateUriStr)
    {
      fileUri = Uri.parse(candidateUriStr);
      if (null != fileUri)
      {
        outputFile = new File(fileUri.getPath());
      }
    }

    // Copy data from resource stream to local output stream
    if (outputFile != null)
    {
      // An IOException here returns null. setAsWallpaper checks that the file exists before
      // inserting a MediaStore row.
      try
      {
        copyStream(getResources().getAssets().openFd(assetPath), outputFile);
        // The scan broadcast is sent only after copyStream returns, so the media scanner sees a
        // complete file.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
      } catch (IOException e)
      {
        e.printStackTrace();
        fileUri = null;
      }
    }
    return fileUri;
  }

  /**
   * Two routes: before GINGERBREAD without chooser support the asset is streamed into
   * WallpaperManager; otherwise it is copied to storage, given a MediaStore content URI and
   * offered to a set-as chooser. Nothing happens when wallpaper setting is disabled or the asset
   * path is empty.
   */
  private void setAsWallpaper(int position)
  {
    Uri fileUri = null;

    if (canSetWallpaper)
    {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.supportsChooser())
      {
        String assetPath = getPhotoAssetPath(position);
        if (assetPath != "")
        {
          try
          {
            // The flag is set before setStream so the wallpaper-changed broadcast shows the
            // success toast; it is reset if the asset cannot be opened or set.
            wallpaperSetPending = true;
            InputStream resourceStream = getResources().getAssets().open(assetPath);
            try
            {
              WallpaperManager.getInstance(this).setStream(resourceStream);
            }
            finally
            {
              resourceStream.close();
            }
            getActivityTitleForAnalytics();
          }
          catch (IOException e)
          {
            wallpaperSetPending = false;
            Toast.makeText(Gallery118624.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
      else
      {
        String assetPath = getPhotoAssetPath(position);
        if (assetPath != "")
        {
          // Copy asset to SDCard
          fileUri = copyPhotoToPictures(position, canSetWallpaper);
          if (fileUri == null)
          {
            Toast.makeText(Gallery118624.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
          }
          File outputFile = new File(fileUri.getPath());
          String filePath = outputFile.getAbsolutePath();

          // Register uri with media store
          ContentResolver cr = getContentResolver();
          // Looks up a MediaStore row by file path; the scan broadcast may already have indexed
          // the file, and reusing that row avoids inserting a second one.
          Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                  new String[] { MediaStore.Images.ImageColumns._ID },
                  MediaStore.Images.ImageColumns.DATA + "=? ",
                  new String[] { filePath }, null);
          if (cur != null && cur.moveToFirst())
          {
            int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
            // The content URI is the images collection URI with the row id appended, e.g. id 42
            // gives .../images/media/42.
            fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
          }
          else if (outputFile.exists())
          {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            // insert returns null when no row is added, which skips the chooser and ends with no
            // message.
            fileUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
          }
          if (cur != null)
          {
            cur.close();
          }

          // Ask user to select an activity to set as wallpaper
          if (fileUri != null)
          {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(fileUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // The chooser itself always starts, so whether an app takes ACTION_ATTACH_DATA is
            // asked first.
            boolean attachHandled = intent.resolveActivity(getPackageManager()) != null;
            intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            // NEW_TASK starts the chosen app in its own task instead of this screen's.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            // Fallback order when no activity handles ACTION_ATTACH_DATA: first the fallback
            // wallpaper activity, then setting the stream directly through WallpaperManager.
            try
            {
              if (!attachHandled)
                throw new ActivityNotFoundException();
              startActivity(intent);
            } catch (ActivityNotFoundException anfe)
            {
              // No handler for ACTION_ATTACH_DATA: use the fallback activity if there is one,
              // otherwise set the wallpaper directly
              if (WallpaperFallback.isAvailable())
              {
                WallpaperFallback.launch(this);
              }
              else
              {
                try
                {
                  // Set via wallpaper manager (less user friendly)
                  if (assetPath != "")
                  {
                    try
                    {
                      // Same direct route as the pre-GINGERBREAD branch: the flag ties the
                      // broadcast to the success toast and is cleared on an I/O failure.
                      wallpaperSetPending = true;
                      InputStream resourceStream = getResources().getAssets().open(assetPath);
                      try
                      {
                        WallpaperManager.getInstance(this).setStream(resourceStream);
                      }
                      finally
                      {
                        resourceStream.close();
                      }
                      getActivityTitleForAnalytics();
                    }
                    catch (IOException e)
                    {
                      wallpaperSetPending = false;
                      Toast.makeText(Gallery118624.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                  }
                }
                catch (NullPointerException npe)
                {
                }
              }
            }
          }
        }
      }
    }
  }
}
