/*
 * Runs a swipeable photo viewer whose pages are built from a string array of asset file names,
 * with parallel arrays for titles and captions. From the options or context menu the user can
 * toggle captions, share the current photo through a content URI chooser, or set it as wallpaper.
 * To set a wallpaper, the code checks storage permission, then copies the asset into a public
 * Pictures folder under a free name. It then finds or inserts a MediaStore row and offers an
 * ACTION_ATTACH_DATA chooser, falling back to WallpaperManager. captionsVisible is shared between
 * the menu toggle, the page listeners and fragment creation, and wallpaperPending links a direct
 * wallpaper set to the receiver's success toast.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;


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
 * The activity is its own page-change listener; onCreate registers it with the pager so that
 * caption state follows swipes.
 */
public class Gallery118623_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
   PhotoPagerAdapter pagerAdapter;
   PhotoViewPager viewPager;
   int selectedIndex = -1;
   /**
    * When true, onCreate jumps to the page given by the "index_position" intent extra.
    */
   private boolean honorIntentIndex = true;
   /**
    * Read once when the activity is constructed; it gates the wallpaper menu entries and
    * setAsWallpaper.
    */
   private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
   private boolean shareEnabled = true;
   private boolean captionsEnabled = true;
   private final BroadcastReceiver wallpaperReceiver;
   /**
    * True only between starting a direct WallpaperManager set and the next wallpaper-changed
    * broadcast, so the success toast appears only for wallpapers set here.
    */
   private boolean wallpaperPending;
   /**
    * onCreate replaces this from saved state when there is any.
    */
   private boolean captionsVisible = captionsEnabled;
   
   /**
    * Created in onCreate and handed to every fragment that getItem builds.
    */
   private AsyncBitmapLoader imageLoader = null;
   private Uri saveImageForWallpaper(int index, boolean forWallpaper) {
	   Uri uri = null;
		String aPath = getPhotoPath(index);
		// An empty path means the index is out of range or its array entry is blank.
		if (aPath != "") {
			uri = Uri.parse(aPath);
			if (uri != null) {
				// For an asset path ending in "clown.png", the last segment is "clown.png" and ext
				// becomes ".png".
				String fileName = uri.getLastPathSegment();
				// A file name with no dot takes the ".jpg" default.
				String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName
						.lastIndexOf(".")) : ".jpg";
				String destFileName = fileName;
				// A wallpaper copy keeps the asset's extension but takes the base name
				// "wallpaper". For example, "clown.png" is saved as "wallpaper.png". Other copies
				// keep the original name.
				if (forWallpaper) {
					if ( fileName != null && fileName.contains(".")) {
						ext = fileName.substring(fileName
								.lastIndexOf("."));
						destFileName = "wallpaper";
					} else {
						destFileName = "wallpaper";
						ext = ".jpg";
					}
				} else {
					// Non-wallpaper copies with no usable name fall back to "image.jpg".
					if ( fileName == null || "".equals(fileName)) {
						destFileName = "image";
						ext = ".jpg";
					} 
				}
				// Save file to the public pictures directory
				File saveLocation;
				// FROYO is API 8, where getExternalStoragePublicDirectory first appears; older
				// builds assemble the same Pictures path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					saveLocation = new File(
							Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator
							+"Scary Clown 3D Wallpaper"
					);
				} else {
					saveLocation = new File(
							Environment
										.getExternalStorageDirectory()
									+File.separator
									+"Pictures"
									+File.separator
									+"Scary Clown 3D Wallpaper"
							
							);
					
				}
				// Builds the folder tree on first use so that the copy below can create its file.
				if (!saveLocation.exists()) {
					saveLocation.mkdirs();
				}
				String storageArea = saveLocation.getAbsolutePath();
				String newStringUri = null;
				File destFile = null;
				if (storageArea != null) {
					// newStringUri stays null only if the absolute path is null, and uniqueFileUri
					// never returns null.
					newStringUri = uniqueFileUri(storageArea, destFileName, ext);
				}
				if (newStringUri != null) {
					uri = Uri.parse(newStringUri);
					if (uri != null) {
						destFile = new File(uri.getPath());
					}
				} else {
					uri = null;
				}
				if (destFile != null) {
					try {
						// openFd works only on assets stored uncompressed in the package. A
						// compressed asset throws here. A failed copy is logged and gives null.
						copyStream(getResources().getAssets().openFd(aPath), destFile);
						// Asks the media scanner to index the new file so that the MediaStore
						// lookup in setAsWallpaper can find it.
						Intent scanMediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						sendBroadcast(scanMediaIntent);

					} catch (IOException e) {
						e.printStackTrace();
						uri = null;
					}
				}

			}
		}
		return uri;
   }

   /**
    * The receiver is built here because its field is final; nothing is pending yet.
    */
   public Gallery118623_Content()
   {
      wallpaperReceiver = new WallpaperSetReceiver();
      wallpaperPending = false;
   }

   private static String uniqueFileUri(String path, String aFileName, String anExt)
   {
      String anUniqueFileUri;
      int count = 0;
      String newFileName = aFileName + anExt;
      File newFile = new File(path, newFileName);
      while (newFile.exists()) {
         count++;
         newFileName = aFileName + count + anExt;
         newFile = new File(path, newFileName);
      }
      anUniqueFileUri = "file://"+path+File.separator+newFileName;
      return anUniqueFileUri;
   }


   
   /**
    * Set to 2 before a request; it must match the case in onRequestPermissionsResult.
    */
   private int permissionRequestCode;
   
   /**
    * When the permission is already granted, the current page is applied at once. Otherwise a
    * request is made, after a rationale dialog when the system asks for one. The outcome arrives
    * later in onRequestPermissionsResult.
    */
   private void checkStoragePermissionThenApply() {
	   // Request local file storage permissions at runtime
	   permissionRequestCode = 2;
	   int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	   if ( permissionCheck == PackageManager.PERMISSION_GRANTED) {
		   setAsWallpaper(viewPager.getCurrentItem());
		   return;
	   } else {
		   if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Show an explanation to the user *asynchronously* -- don't block
				// this thread waiting for the user's response! After the user
				// sees the explanation, try again to request the permission.

				String message = Gallery118623_Content.this.getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener mClickListener = new DialogInterface.OnClickListener() {
							   @Override
							   public void onClick(DialogInterface dialog,int which) {
								   // OK sends the permission request; Cancel only closes the
								   // dialog, and no wallpaper is set.
								   switch (which){
								   case DialogInterface.BUTTON_POSITIVE:
									   ActivityCompat.requestPermissions(Gallery118623_Content.this,
											   new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
											   permissionRequestCode);
									   break;
								   case DialogInterface.BUTTON_NEGATIVE:
									   break;
								   }
							   }
				};
				// Create and display the dialog 
				AlertDialog.Builder builder = new AlertDialog.Builder(Gallery118623_Content.this);
				builder.setMessage(message)
				.setPositiveButton(android.R.string.ok, mClickListener)
				.setNegativeButton(android.R.string.cancel, mClickListener);
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				// No explanation needed, we can request the permission. 
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
	   }
   }
   


   /**
    * The bounds check lets callers pass neighbours blindly, for example position+1 on the last
    * page, without a failed lookup.
    */
   private void updateFragmentCaptions(int index, boolean visible, boolean animate)
   {
      if (index >= 0 && index < pagerAdapter.getCount()) {
         // FragmentStatePagerAdapter returns the fragment it already holds for this position, or
         // makes one through getItem.
         PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, index);
         if (fragment != null) {
            fragment.setCaptionVisible(visible, animate);
         }
      }
   }

   /**
    * Copies in 8 KB chunks until read returns -1. Both buffered streams are closed in finally, and
    * every IOException is logged and rethrown.
    */
   private static void copyStream(AssetFileDescriptor in, File out)
      throws IOException
   {
      BufferedInputStream inputStream = null;
      BufferedOutputStream outputStream = null;
      try {
          byte buf[] = new byte[8192];
          inputStream = new BufferedInputStream(in.createInputStream());
          outputStream = new BufferedOutputStream(new FileOutputStream(out));
          while (true) {
              int c = inputStream.read(buf);
              if (c != -1) {
                  outputStream.write(buf, 0, c);
              } else {
                  break;
              }
          }
      } catch (IOException e) {
    	  e.printStackTrace();
          // Rethrowing lets saveImageForWallpaper catch the error and return null.
          throw e;  
      } finally {
    	  try {
    		  if (inputStream != null) {
    			  inputStream.close();
    		  }
    		  if (outputStream != null) {
    			  outputStream.close();
    		  }
    	  } catch (IOException e) {
    		  e.printStackTrace();
    		  throw e;
    	  }
      }
   }
   
   /**
    * Returns null when sharing is off or the index has no photo. Otherwise it returns a chooser
    * around ACTION_SEND whose stream is the provider authority followed by the asset path.
    */
   private Intent createShareIntent(int index) {
      Intent intent = null;
      if (shareEnabled) {
          intent = new Intent(Intent.ACTION_SEND);
          intent.setType("image/jpeg");
          String aPath = getPhotoPath(index);
          if (aPath != "") {
             intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev678369.app719509.provider.FileAssetProvider/"+aPath));
          } else {
    	        intent = null; 
          }
          if (intent != null) {
             intent = Intent.createChooser(intent, getString(R.string.share_using));
          }          
      }
      return intent;
   }

   /**
    * Maps an index to an asset path under the gallery folder. For example, index 0 with entry
    * "a.jpg" gives "Gallery118623/gallery_719509_678369_118623/a.jpg". An out-of-range or blank
    * entry gives "".
    */
   private String getPhotoPath(int idx)
   {
      String path = "";
      String[] files = getResources().getStringArray(R.array.Gallery118623_photo_files);
      if (idx >= 0 && idx < files.length && !"".equals(files[idx])) {
         path = "Gallery118623/gallery_719509_678369_118623/"+files[idx];
      }
      return path;
   }

   /**
    * On API 9 and up, or when WallpaperFallback.supportsChooser is true, the photo is exported and
    * offered to other apps. Otherwise the asset stream is written straight to WallpaperManager.
    */
   private void setAsWallpaper(int currentItem) {
	   if (wallpaperEnabled == true) {
		   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.supportsChooser() == true) {
			   if (wallpaperEnabled == true) {
				   String aPath = getPhotoPath(currentItem);
				   if (aPath != "") {
					   // wallpaperEnabled is true here, so the copy gets the base name
					   // "wallpaper".
					   Uri uriToImage = saveImageForWallpaper(currentItem, wallpaperEnabled);
					   if (uriToImage == null) {
						   Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						   return;
					   }
					   // get the media id
					   File newFile = new File(uriToImage.getPath());
					   Uri uriForFile = null;
					   int mediaId = -1;
					   String filePathName = newFile.getAbsolutePath();
					   ContentResolver contentResolver = getContentResolver();
					   // Looks up the image row whose DATA column equals the copy's absolute path.
					   // The scan request is only a broadcast, so the row may not exist yet.
					   Cursor cr = contentResolver.query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.ImageColumns._ID},MediaStore.Images.ImageColumns.DATA+"=? ",new String[] {filePathName}, null);
					   if (cr != null && cr.moveToFirst()) {
						   int mediaColIndex = cr.getColumnIndex(MediaStore.Images.ImageColumns._ID);
						   mediaId = cr.getInt(mediaColIndex);
						   // An _ID of 42, for example, gives EXTERNAL_CONTENT_URI with "/42"
						   // appended.
						   uriForFile = Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaId));
					   } else {
						   if (newFile.exists()) {
							   // Insert into media store
							   ContentValues values = new ContentValues();
							   values.put(MediaStore.Images.ImageColumns.DATA, filePathName);
							   // When the scanner has not added the file yet, the row is inserted
							   // directly; insert returns the new row's URI, or null.
							   uriForFile = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						   }
					   }
					   if (cr != null) {
						   cr.close();
					   }
					   if (uriForFile != null) {
						   // Set the desired image to the wallpaper
						   Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
						   setAsIntent.setDataAndType(uriForFile, "image/*");
						   setAsIntent.putExtra("mimeType", "image/*");

						   Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
						   // NEW_TASK lets the chosen app start in its own task.
						   chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						   getActivityTitleForAnalytics();
						   try {
							   // The chooser itself always starts, so whether an app takes
							   // ACTION_ATTACH_DATA is asked first.
							   if (setAsIntent.resolveActivity(getPackageManager()) == null)
								   throw new ActivityNotFoundException();
						       startActivity(chooserIntent);
						   } catch (ActivityNotFoundException ex) {
							   // There are two fallbacks, tried in order: WallpaperFallback.launch
							   // when WallpaperFallback.isAvailable is true, and otherwise the
							   // asset streamed into WallpaperManager.
							   if (WallpaperFallback.isAvailable() == true) {
								   WallpaperFallback.launch(Gallery118623_Content.this);
							   } else {
								   try {
									   if (aPath != "") {
										   try {
											   // Set before setStream so the wallpaper-changed
											   // broadcast that follows triggers the success toast;
											   // it is reset when the asset can't be opened or set.
											   wallpaperPending = true;
											   InputStream is = getResources().getAssets().open(aPath);

											   try {
												   WallpaperManager wpm = WallpaperManager.getInstance(Gallery118623_Content.this);
												   wpm.setStream(is);
											   } finally {
												   // Closing in finally releases the asset stream even
												   // when setStream throws.
												   is.close();
											   }
											   getActivityTitleForAnalytics();
										   } catch (IOException ex2) {
											   wallpaperPending = false;
											   Toast toast = Toast.makeText(Gallery118623_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
											   toast.show();
										   }


									   }
								   }
								   catch (final NullPointerException ex2) {}
							   }
						   }


					   }
				   }
			   }
		   } else {
			   // API level lower than 9, use set wallpaper API directly
			   if (wallpaperEnabled == true) {
				   // Same direct path as the fallback above, used where the chooser route is not
				   // taken.
				   String aPath = getPhotoPath(currentItem);
				   if (aPath != "") {
					   try {
						   wallpaperPending = true;
						   InputStream is = getResources().getAssets().open(aPath);

						   try {
							   WallpaperManager wpm = WallpaperManager.getInstance(this);
							   wpm.setStream(is);
						   } finally {
							   is.close();
						   }
						   getActivityTitleForAnalytics();
					   } catch (IOException ex) {
						   wallpaperPending = false;
						   Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
						   toast.show();
					   }
				   }
			   }
		   }
	   }
   }
   
   /**
    * Registered for ACTION_WALLPAPER_CHANGED in onCreate. Changes made through the chooser or by
    * other apps leave wallpaperPending false, so no toast is shown for them.
    */
   private class WallpaperSetReceiver extends BroadcastReceiver
   {
      @Override
      public void onReceive(Context context, Intent intent)
      {
         if (wallpaperPending) {
            Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
            toast.show();
            wallpaperPending = false;
         }
      }
   }

   @Override
   protected void onPause()
   {
      super.onPause();
   }

   @Override
   protected void onResume()
   {
      super.onResume();
   }

   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState)
   {
      // Reads the same "CaptionState" key that onCreate already read, defaulting to visible.
      if (savedInstanceState != null) {
         captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
      }
      super.onRestoreInstanceState(savedInstanceState);
   }

   @Override
   public void onSaveInstanceState(Bundle savedInstanceState)
   {
      super.onSaveInstanceState(savedInstanceState);
      if (savedInstanceState != null) {
         // Stored after super so it is saved with the rest of the activity state.
         savedInstanceState.putBoolean("CaptionState", captionsVisible);
      }
   }

   /**
    * The page count and contents come from the photo string arrays. fragmentRefs lets the caption
    * toggle reach every live fragment, not just the current one.
    */
   public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
   {
      /**
       * Weak references keep destroyed fragments collectable. Entries are cleared, not removed, so
       * a lookup may return a reference whose get yields null.
       */
      Map<Integer, WeakReference<Fragment>> fragmentRefs;

      public PhotoPagerAdapter(FragmentManager fm)
      {
         super(fm);
         fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object)
      {
         super.destroyItem(container, position, object);
         // Clear the fragmentRef at the specified position
         WeakReference<Fragment> wr = fragmentRefs.get(position);
         if (wr != null) {
            wr.clear();
         }
      }

      @Override
      public int getCount()
      {
         // Read from resources on every call, so the count always matches the files array.
         return getResources().getStringArray(R.array.Gallery118623_photo_files).length;
      }

      @Override
      public Fragment getItem(int position)
      {
         // Builds the fragment from the entries at the same index in three arrays. The titles and
         // captions arrays need at least as many entries as files, or indexing throws. The current
         // captionsVisible is passed in, so new pages match the toggle.
         Fragment mFragment = null;
         Resources resources = getResources();
         if (resources != null) {
            String[] files = resources.getStringArray(R.array.Gallery118623_photo_files);
            String[] titles = resources.getStringArray(R.array.Gallery118623_photo_titles);
            String[] captions = resources.getStringArray(R.array.Gallery118623_photo_captions);
            if (files != null) {
               if (titles != null) {
                  if (captions != null) {
                     mFragment = PhotoViewerFragment.newInstance("Gallery118623/gallery_719509_678369_118623/"+files[position], titles[position], captions[position], captionsVisible, imageLoader);
                  }
               }
            }
         }
         return mFragment;
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position)
      {
         // Each call replaces the stored weak reference with the fragment in use now.
         Fragment fragment = (Fragment) super.instantiateItem(container, position);
         if (fragment != null) {
            PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
            // Clear the old weak reference at the specified position
            WeakReference<Fragment> wr = fragmentRefs.get(position);
            if (wr != null) {
               wr.clear();
            }
            // Set a new weak reference at the specified position
            fragmentRefs.put(position, new WeakReference<Fragment>(photoFragment));
         }
         return fragment;
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      setToolbarTitle(R.string.Gallery118623_activity_title);

      // Caption state is settled before the adapter exists, so the first fragments are built with
      // it.
      if (savedInstanceState != null) {
         captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
      } else {
         captionsVisible = captionsEnabled;
      }
      imageLoader = AsyncBitmapLoader.create(this);

      IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
      // Paired with unregisterReceiver in onDestroy.
      registerReceiver(wallpaperReceiver, filter);

      pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
      viewPager = findViewById(R.id.pager);
      // Converts 16 dp to pixels; at a density of 2.0 that is 32 px.
      int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
      viewPager.setPageMargin(pageMargin);
      viewPager.setAdapter(pagerAdapter);
      viewPager.setOnPageChangeListener(this);
      // Navigate to the image index passed by the caller, if any
      if (honorIntentIndex) {
         Bundle extras = getIntent().getExtras();
         int index = -1;
         if (extras != null) {
            // -1 means no extra was given; a valid index jumps there without a smooth scroll.
            index = extras.getInt("index_position", -1);
         }
         if (index != -1) {
            viewPager.setCurrentItem(index, false);
         }
      }
      LinearLayout adLayout = findViewById(R.id.contentAdLayout);
      AdLoader.loadAd(this, adLayout, AdSettingsHolder.CONTENT);
   }

   @Override
   public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
   {
      super.onCreateContextMenu(menu, v, menuInfo);
      // Entries are told apart by group id, 1 for wallpaper and 3 for share, which
      // onContextItemSelected switches on.
      menu.setHeaderTitle(R.string.photo_context_menu_title);
      if (wallpaperEnabled) {
         menu.add(1, Menu.NONE, 0, R.string.photo_context_menu_wallpaper);
      }
      if (shareEnabled) {
         menu.add(3, Menu.NONE, 0, R.string.photo_context_menu_share);
      }
   }

   @Override
   public boolean onContextItemSelected(MenuItem item)
   {
      boolean handled = false;
      int currentItem = viewPager.getCurrentItem();
      // Group 2 is consumed without any action.
      if (currentItem != -1) {
         switch (item.getGroupId()) {
            case 1:
               if (wallpaperEnabled) {
            	   // The wallpaper is applied to whatever page is current once permission is
            	   // known.
            	   checkStoragePermissionThenApply();
               }
               handled = true;
               break;
            case 2:
               handled = true;
               break;
            case 3:
               if (shareEnabled) {
                  Intent intent = createShareIntent(currentItem);
                  if (intent != null) {
                     startActivity(intent);
                  }
               }
               handled = true;
               break;
            default:
               handled = super.onContextItemSelected(item);
               break;
         }
      } else {
         handled = super.onContextItemSelected(item);
      }
      return handled;
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      // Items for disabled features are removed from the inflated menu, and share is added in code
      // as an always-visible icon.
      MenuInflater inflater = getMenuInflater();
      inflater.inflate(R.menu.photo_viewer_options_menu, menu);
      if (menu != null) {
         if (!captionsEnabled) {
            menu.removeItem(R.id.captions);
         }
         if (!wallpaperEnabled) {
            menu.removeItem(R.id.set_as_wallpaper);
         }
      }
      if (shareEnabled) {
         MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
         if (shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
         }
      }
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public void onDestroy()
   {
      super.onDestroy();
      // Balances the registration in onCreate.
      unregisterReceiver(wallpaperReceiver);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      boolean handled = false;
      switch (item.getItemId()) {
         case R.id.captions:
            // Toggling here also changes what getItem passes to fragments built later.
            captionsVisible = !captionsVisible;
            // Update the current fragment with animation,
            // and every other existing fragment without animation
            {
               int currentItem = viewPager.getCurrentItem();
               updateFragmentCaptions(currentItem, captionsVisible, true);
               // Only positions with a live fragment reference are updated; pages built later read
               // captionsVisible in getItem.
               for (int i = 0; i < pagerAdapter.getCount(); i++) {
                  WeakReference<Fragment> wr = pagerAdapter.fragmentRefs.get(i);
                  PhotoViewerFragment fragment = (PhotoViewerFragment) ((wr != null) ? wr.get() : null);
                  if (i != currentItem && fragment != null) {
                     fragment.setCaptionVisible(captionsVisible, false);
                  }
               }
            }
            handled = true;
            break;
         case R.id.share:
            Intent shareIntent = createShareIntent(viewPager.getCurrentItem());
            if (shareIntent != null) {
               startActivity(shareIntent);
            }
            handled = true;
            break;
         case R.id.set_as_wallpaper:
            checkStoragePermissionThenApply();
            handled = true;
            break;
         default:
            handled = super.onOptionsItemSelected(item);
            break;
      }
      return handled;
   }

   @Override
   protected void setContentView()
   {
      super.setContentView(R.layout.photo_main);
   }

   @Override
   protected int getDetailOverridesResId()
   {
       int detailOverridesResId = super.getDetailOverridesResId();
       // Unpinned detail styles map to their pinned counterparts, and any other style is returned
       // unchanged.
       switch (detailOverridesResId) {
           case R.style.DetailOverrides_UnpinnedWithBackgroundImage:
               return R.style.DetailOverrides_PinnedWithBackgroundImage;
           case R.style.DetailOverrides_UnpinnedNoImage:
               return R.style.DetailOverrides_PinnedNoImage;
           default:
        	   return detailOverridesResId;
       }
   }

   @Override
   protected boolean isToolbarEnabled()  {
      return true;
   }

   @Override
   protected boolean isDetailActivity()  {
      return true;
   }

   @Override
   protected boolean isParentReachable() {
      // The static helper is shared by every instance of this activity.
      return helper.isParentReachable(this, "material");
   }


   @Override
   protected boolean getHandleCustomWindowColor() {
      return false;
   }


   @Override
   protected String getActivityTitleForAnalytics() {
      return getString(R.string.Gallery118623_activity_title);
   }

   @Override
   protected String getActivityTypeForAnalytics() {
      return "Photo";
   }



   private static MivorioActivity.ActivityHelper helper = new MivorioActivity.ActivityHelper();

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

   @Override
   public void onPageScrollStateChanged(int position)
   {
      // No action
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
   {
      // Both the page leaving and the page entering during a swipe get the current caption state
      // without animation.
      updateFragmentCaptions(position, captionsVisible, false);
      updateFragmentCaptions(position+1, captionsVisible, false);
   }

   @Override
   public void onPageSelected(int position)
   {
      viewPager.currentPageView = null;
      // The newly selected page is brought in line with the caption toggle.
      updateFragmentCaptions(position, captionsVisible, false);
   }

   @Override
   public void onBackPressed()
   {
      super.onBackPressed();
   }

   @Override
   public void onRequestPermissionsResult(int requestCode,
		   String[] permissions, int[] grantResults) {
	   switch (requestCode) {
	   // An empty results array means the request was cancelled. Only a grant applies the
	   // wallpaper, to the page that is current when the result arrives.
	   case 2:
	   {
		   // If request is cancelled, the result arrays are empty.
		   if (grantResults.length > 0
				   && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			   setAsWallpaper(viewPager.getCurrentItem());
		   }
		   return;
	   }
	   default:
		   super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		   break;
	   }
   }
}
