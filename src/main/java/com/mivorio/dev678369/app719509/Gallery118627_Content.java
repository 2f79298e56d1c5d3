/*
 * Shows the bundled asset photos in a swipeable pager, one page per entry of three parallel
 * string-array resources: file names, titles and captions. From the options and context menus the
 * user can toggle captions, share a photo or set it as wallpaper. The pager adapter keeps weak
 * references to the page fragments it has created, so a caption toggle can reach those pages as
 * well as the current one. The caption state is saved in the instance bundle and read back in
 * onCreate and onRestoreInstanceState. Setting a wallpaper first passes a storage permission
 * check, then copies the asset into the public Pictures directory, finds its media-store URI and
 * opens an attach-data chooser, falling back to WallpaperFallback or to writing the asset stream
 * directly.
 */
package com.mivorio.dev678369.app719509;

import android.Manifest.permission;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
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

public class Gallery118627_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Handles the system wallpaper-changed broadcast; the toast shows only while
	 * awaitingWallpaperResult is set, which happens just before this activity writes a wallpaper
	 * stream itself, so changes from elsewhere stay silent.
	 */
	private final class WallpaperChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (awaitingWallpaperResult) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				// Clearing the flag limits the success toast to one per direct write.
				awaitingWallpaperResult = false;
			}
		}
	}

	/**
	 * Adapter class for loading photos.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Maps each pager position to a weak reference to its fragment. instantiateItem fills the
		 * map and destroyItem clears the referent but keeps the entry, so readers must null-check
		 * both the reference and ref.get().
		 */
		Map<Integer,WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

		@Override
		public int getCount() {
			// The title and caption arrays are read at the same positions in getItem, so each must
			// have at least as many entries as this file-name array.
			return getResources().getStringArray(R.array.Gallery118627_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {

			Resources res = getResources();			
			if (res != null) {

				String[] photoFiles = res.getStringArray(R.array.Gallery118627_photo_files);
				String[] photoTitles = res.getStringArray(R.array.Gallery118627_photo_titles);
				String[] photoCaptions = res.getStringArray(R.array.Gallery118627_photo_captions);
				if (photoFiles != null && photoTitles != null && photoCaptions != null) {
					// Builds the same prefixed asset path that getPhotoAssetPath builds; passing
					// the current caption state and the shared loader makes a newly created page
					// match the pages already on screen.
					return PhotoViewerFragment.newInstance("Gallery118627/gallery_719509_678369_118627/" + photoFiles[position], 
							photoTitles[position],
							photoCaptions[position],
							captionsVisible, imageLoader);
				}
			}
			// Reached only if the resources or one of the three arrays is missing.
			return null;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

			WeakReference<Fragment> ref = fragmentRefs.get(position);
			if (ref != null) {
				ref.clear();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// The superclass returns the fragment the FragmentManager already holds for this
			// position, or calls getItem to create one.
			Object o = super.instantiateItem(container, position);

			if (o != null) {
				// The cast holds because getItem creates only PhotoViewerFragment pages.
				PhotoViewerFragment pvc = (PhotoViewerFragment)o;
				WeakReference<Fragment> ref = fragmentRefs.get(position);
				if (ref != null) {
					ref.clear();
				}
				// Replaces any earlier reference for this position, so each position maps to its
				// latest fragment.
				fragmentRefs.put(position, new WeakReference<Fragment>(pvc));
			}

			return o;
		}
	}

	/**
	 * Static, so one helper is shared by every instance; it is used only for the
	 * parent-reachability check.
	 */
	private static MivorioActivity.ActivityHelper navigationHelper = new MivorioActivity.ActivityHelper();

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;

	int pendingIndex = -1;

	/**
	 * When true, onCreate jumps to the page given by the "index_position" intent extra.
	 */
	private boolean applyIndexFromIntent = true;

	/**
	 * Gates both wallpaper menu entries and applyWallpaper itself.
	 */
	private boolean wallpaperSupported = !FeatureFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
	private boolean awaitingWallpaperResult = false;

	/**
	 * This initial value is overwritten in onCreate, from the saved bundle when there is one.
	 */
	private boolean captionsVisible = captionsEnabled;

	/**
	 * Created in onCreate before the adapter exists, because getItem hands this loader to every
	 * page.
	 */
	private AsyncBitmapLoader imageLoader = null;

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery118627_activity_title);

		if (savedInstanceState != null) {
			// Defaults to showing captions when the bundle lacks the key.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsVisible = captionsEnabled;
		}

		imageLoader = AsyncBitmapLoader.create(this);

		IntentFilter filter = new IntentFilter(android.content.Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with the unregisterReceiver call in onDestroy; the receiver lives for the whole
		// activity.
		registerReceiver(wallpaperReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = findViewById(R.id.pager);
		// Converts 16 dp to pixels for the gap between pages; at a density of 2.0 the gap is 32
		// px.
		int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		viewPager.setPageMargin(margin);
		viewPager.setAdapter(pagerAdapter);
		// The listener keeps caption visibility in step on every scroll and page selection.
		viewPager.setOnPageChangeListener(this);

		if (applyIndexFromIntent) {
			int index = -1;
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				index = extras.getInt("index_position", -1);
			}
			// A missing extra leaves -1, so the pager stays on its first page; the jump is not
			// animated.
			if (index != -1) {
				viewPager.setCurrentItem(index, false);
			}
		}

		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout, AdSettingsHolder.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; without it the activity's receiver would stay
		// registered after destruction.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}    

	@Override
	protected String getActivityTitleForAnalytics() {
		return this.getString(R.string.Gallery118627_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// Stored under the same "CaptionState" key that onCreate and onRestoreInstanceState
			// read.
			savedInstanceState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		if (savedInstanceState != null) {
			// Missing key falls back to visible captions, the same default onCreate uses.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() { 
		return navigationHelper.isParentReachable(this, "material");
	}    

	@Override
	protected boolean getHandleCustomWindowColor() {return false; }

	@Override
	protected boolean isToolbarEnabled() { return true; }

	@Override
	protected int getDetailOverridesResId() {
		// Maps each unpinned detail style to its pinned counterpart; any other style id is
		// returned unchanged.
		int id = super.getDetailOverridesResId();
		if (id == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			id = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (id == R.style.DetailOverrides_UnpinnedNoImage) {
			id = R.style.DetailOverrides_PinnedNoImage;
		}
		return id;
	}

	/**
	 * Returns the prefixed asset path for an index, or an empty string when the index is outside
	 * the file array or its entry is blank; with three entries, index 3 gives an empty string.
	 */
	private String getPhotoAssetPath(int index) {

		Resources res = getResources();
		String[] photoFiles = res.getStringArray(R.array.Gallery118627_photo_files);

		if (index >= 0 && index < photoFiles.length  && !"".equals(photoFiles[index])) {
			return "Gallery118627/gallery_719509_678369_118627/" + photoFiles[index];
		}
		return "";
	}

	/**
	 * Returns a chooser around an image/jpeg ACTION_SEND whose stream extra is a content URI made
	 * from the provider authority plus the asset path. It returns null when sharing is off or the
	 * index has no asset.
	 */
	private Intent createShareIntent(int index) {

		Intent shareIntent = null;
		if (shareEnabled) {
			Intent intent = null;
			intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("image/jpeg");

			String photoFile = getPhotoAssetPath(index);
			if (photoFile != "") {
				Uri imageUri = Uri.parse("content://com.mivorio.dev678369.app719509.provider.FileAssetProvider/" + photoFile);
				intent.putExtra(Intent.EXTRA_STREAM, imageUri);
			} else {
				intent = null;
			}
			if (intent != null) {
				shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
			}
		}
		return shareIntent;
	}

	private void updateFragmentCaptions(int index, boolean captionsVisible, boolean animate) {
		// Guards the position+1 call from onPageScrolled, which on the last page equals the count.
		if (index < 0 || index >= pagerAdapter.getCount()) {
			return;
		}

		// Fetches the existing fragment or creates one through getItem, and also refreshes that
		// position's entry in fragmentRefs.
		PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, index);
		if (fragment != null) {
			fragment.setCaptionVisible(captionsVisible, animate);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Do nothing
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a swipe both the page at position and the one coming in from the right are
		// visible, so both get the current state with no animation.
		updateFragmentCaptions(position, captionsVisible, false);
		updateFragmentCaptions(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int index) {

		viewPager.currentPageView = null;

		// Update the caption for the new page.
		updateFragmentCaptions(index, captionsVisible, false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		// The removals depend on the resource menu having been inflated first.
		if (menu != null) {
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}

			if (!wallpaperSupported) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		// Add a share item if sharing is enabled.
		if (shareEnabled) {
			// Share is added in code rather than from the menu resource, so it appears only when
			// shareEnabled is set, always as a toolbar action.
			MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		boolean result = true;
		switch (item.getItemId()) {

		case R.id.captions: {
			// Flips the shared flag first so that later getItem calls also build pages in the new
			// state; only the visible page animates.
			captionsVisible = !captionsVisible;
			int index = viewPager.getCurrentItem();
			updateFragmentCaptions(index, captionsVisible, true);

			// Also update the other cached ones.
			for (int i = 0; i < pagerAdapter.getCount(); i++) {

				// Entries may be absent or already cleared by destroyItem; the current index is
				// skipped because it was just updated with animation.
				WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
				PhotoViewerFragment fragment = (PhotoViewerFragment)((ref != null) ? ref.get() : null);

				if (i != index && fragment != null) {
					fragment.setCaptionVisible(captionsVisible, false);
				}
			}
		}
		break;

		case R.id.set_as_wallpaper: {
			// The wallpaper path always starts with the permission check; applyWallpaper runs only
			// once write access is granted.
			requestStoragePermission();
		}
		break;

		case R.id.share: {
			Intent shareIntent = createShareIntent(viewPager.getCurrentItem());
			if (shareIntent != null) {
				startActivity(shareIntent);
			}
		}
		break;

		default:
			// Other items, such as home navigation, go to the base activity, and its result is
			// returned.
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, 
			View v, ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);        

		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (wallpaperSupported) {
			// Both items use item id 0, so the group id (1 for wallpaper, 3 for share) is what
			// onContextItemSelected switches on.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		int index = viewPager.getCurrentItem();
		boolean result = true;
		if (index != -1) {
			switch (item.getGroupId()) {

			case 1:
				// Display or change picture as wallpaper
				if (wallpaperSupported) {
					requestStoragePermission();        			
				}
				break;

			case 2:
				break;

			case 3:
				// Share photo
				if (shareEnabled) {
					Intent shareIntent = createShareIntent(index);
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;

			default:
				// Unknown groups return the superclass result directly instead of going through
				// result.
				return super.onContextItemSelected(item);
			}
		} else {
			result = super.onContextItemSelected(item);
		}

		return result;
	}

 	/**
 	 * Streams the asset into the target file in 8 KB chunks and closes both streams in finally; an
 	 * IOException from copying or closing is printed and rethrown to the caller.
 	 */
 	private static void copyAsset(AssetFileDescriptor assetFile, File targetFile) throws IOException {
 		
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
        	
            byte[] buf = new byte[8192];
            bis = new BufferedInputStream(assetFile.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(targetFile));
            int len = 0;
            while((len = bis.read(buf)) != -1){
                bos.write(buf, 0, len);
            }
             
        } catch(IOException e) {
        	e.printStackTrace();
            throw e;
        } finally {
        	 
        	try {
	            if (bis != null) {
	            	bis.close();
	            }
	            if (bos != null) {
	            	bos.close();
	            }
        	} catch (IOException e) {
            	e.printStackTrace();
            	throw e;
            }
        }

	}
	
    private Uri copyImageToPictures(int index, boolean isWallpaper) {
		String photoFile = getPhotoAssetPath(index);
		Uri imageUri = null;

		if (photoFile != "") {
			// The asset path is parsed as a URI only so that its last path segment can serve as
			// the file name.
			imageUri = Uri.parse(photoFile);
		} else {
			return null;
		}

		if (imageUri != null) {

			// Create a File object from the image uri.
			String filename = imageUri.getLastPathSegment();
			// A file name with no dot takes the ".jpg" default.
			String extension = filename != null && filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : ".jpg";

			String baseName = filename;
			// Wallpaper copies are named "wallpaper" plus the asset's extension; for asset "x.png"
			// the first copy is wallpaper.png and the next is wallpaper1.png.
			if (isWallpaper) {
				baseName = "wallpaper";
				if (filename == null || !filename.contains(".")) {
					extension = ".jpg";
				} else {
					extension = filename.substring(filename.lastIndexOf("."));
				}
			} else if (filename == null || ("").equals(filename)) {
				baseName = "image";
				extension = ".jpg";
			}

			File targetFile = null;

			// getExternalStoragePublicDirectory needs API 8; the else branch builds the same
			// Pictures path by hand for older releases.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
				File mediaDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Scary Clown 3D Wallpaper");
				if (!mediaDirectory.exists()) {
					mediaDirectory.mkdirs();
				}

				String targetUriString = null;
				String mediaDirectoryName = mediaDirectory.getAbsolutePath();
				if (mediaDirectoryName != null) {
					targetUriString = uniqueFileUri(mediaDirectoryName, baseName, extension);						
				}

				if (targetUriString != null) {
					imageUri = Uri.parse(targetUriString);
					if (imageUri != null) {
						targetFile = new File(imageUri.getPath());
					}
				} else {
					imageUri = null;
				}

			} else {

				File mediaDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Scary Clown 3D Wallpaper");

				if (!mediaDirectory.exists()) {
					mediaDirectory.mkdirs();
				}

				String targetUriString = null;
				String mediaDirectoryName = mediaDirectory.getAbsolutePath();
				if (mediaDirectoryName != null) {
					targetUriString = uniqueFileUri(mediaDirectoryName, baseName, extension);						
				}

				if (targetUriString != null) {
					imageUri = Uri.parse(targetUriString);
					if (imageUri != null) {
						targetFile = new File(imageUri.getPath());
					}
				} else {
					imageUri = null;
				}
			}

			if (targetFile != null) {

				// Copy file to this new File object.
				try {
					// openFd works only on assets stored uncompressed; otherwise it throws an
					// IOException, which lands in the catch below and makes the method return
					// null.
					AssetFileDescriptor assetFile = getResources().getAssets().openFd(photoFile);
					copyAsset(assetFile, targetFile);
					
					// Make sure the image gets added to the media store so it can be viewed.
		            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));						
					
				} catch (IOException e) {
					e.printStackTrace();
					// A null result makes applyWallpaper show the failure toast.
					imageUri = null;
				}
			}
		}

		return imageUri;

    }

    private static String uniqueFileUri(String directory, String filename, String extension) {
		String candidate = filename + extension;
		File test = new File(directory, candidate);
	    int i = 0;
		String iString = "";
	    while (test.exists()) {
	        iString = Integer.toString(++i);
	        candidate = new StringBuilder().append(filename).append(iString).append(extension).toString();
	        test = new File(directory, candidate);
	    }
		return "file://" + directory + File.separator + candidate;
	}
	
	/**
	 * On API 9 or newer, or when WallpaperFallback supports a chooser, it copies the image,
	 * resolves a media-store URI and offers ACTION_ATTACH_DATA; otherwise it writes the asset
	 * stream straight to WallpaperManager.
	 */
	private void applyWallpaper(int index) {

		if (!wallpaperSupported) {
			return;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.supportsChooser()) {

			String photoFile = getPhotoAssetPath(index);
			if (photoFile != "") {

            	if (wallpaperSupported) {

            		Intent intent = null;

            		// Copy the wallpaper to the Pictures folder.
            		Uri imageUri = copyImageToPictures(index, wallpaperSupported);
            		if (imageUri == null) {
            			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            			return;
            		}

            		String filePath = new File(imageUri.getPath()).getAbsolutePath();

            		String[] projection = {BaseColumns._ID};
            		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
            				projection, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath} , null);

            		if (c != null && c.moveToFirst()) { // found the file
            			int id = c.getInt(c.getColumnIndex(BaseColumns._ID));
            			// Turns the row id into a content URI, for example .../images/media/42 for
            			// id 42.
            			imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            		} else { // file not scanned yet

            			// The scan request is asynchronous, so a freshly copied file may have no
            			// row yet; one is inserted directly when the file exists.
            			if (new File(filePath).exists()) { // add to the media store
            				ContentValues values = new ContentValues();
            				values.put(MediaStore.Images.Media.DATA, filePath);
            				imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            			} else {
            				imageUri = null;
            			}
            		}
            		if (c != null) {
            			c.close();
            		}

            		if (imageUri != null) {
            			intent = new Intent(Intent.ACTION_ATTACH_DATA);
            			
            			intent.setDataAndType(imageUri, "image/*");
            			// Sets the MIME type as an extra in addition to the data type.
            			intent.putExtra("mimeType", "image/*"); 
            			// The chooser itself always starts, so whether an app takes
            			// ACTION_ATTACH_DATA is asked first.
            			boolean attachHandled = intent.resolveActivity(getPackageManager()) != null;

            			intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            			// The chooser is started in a new task.
            			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            			getActivityTitleForAnalytics();
            			try {
            				if (!attachHandled)
            					throw new ActivityNotFoundException();
            				startActivity(intent);
            			} catch (ActivityNotFoundException anfe) {
            				
            				// Fallback order: WallpaperFallback's own screen when it is available,
            				// otherwise a direct write of the asset.
            				if (WallpaperFallback.isAvailable()) {
            					WallpaperFallback.launch(this);
            				} else {
                				try {
                					if (photoFile != "") {
                						try {
                							// Set before writing so that the broadcast that
                							// follows shows the success toast; cleared on failure
                							// so a later unrelated change raises none.
                							awaitingWallpaperResult = true;
                							InputStream stream = getResources().getAssets().open(photoFile);
                							try {
                								WallpaperManager.getInstance(this).setStream(stream);
                							} finally {
                								// Closes the stream whether setStream returns or
                								// throws.
                								stream.close();
                							}
                							getActivityTitleForAnalytics();
                						} catch (IOException e) {
                							awaitingWallpaperResult = false;
                							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                						}
                					}
                				} catch (NullPointerException e) {
                					// Ignored; the wallpaper is left unchanged.
                				}
            				}
            			}
            		}
            	}
			}
		} else {

			// Set the wallpaper directly from the asset.
			String photoFile = getPhotoAssetPath(index);
			if (photoFile != "") {
				try {
					awaitingWallpaperResult = true;
					InputStream stream = getResources().getAssets().open(photoFile);
					try {
						WallpaperManager.getInstance(this).setStream(stream);
					} finally {
						stream.close();
					}
					// Reached only when setStream returned, so the success toast comes from the
					// broadcast, not from here.
					getActivityTitleForAnalytics();
				} catch (IOException e) {
					awaitingWallpaperResult = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	/**
	 * If write access is granted it applies the wallpaper at once; otherwise it requests access
	 * with code 2, first showing a rationale dialog when the system asks for one. Cancel does
	 * nothing, because the listener handles only the positive button.
	 */
	private void requestStoragePermission() {
		
		// Kept in a field so the anonymous dialog listener can read it; it must match the case in
		// onRequestPermissionsResult.
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

			if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission.WRITE_EXTERNAL_STORAGE)) {

	            String message = getString(R.string.file_save_permission_request);
	            android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(this);
	            
	            DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
	
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    switch (which) {
	                        case DialogInterface.BUTTON_POSITIVE:
	                            // Ok button clicked. Continue with the permission request.
	                            ActivityCompat.requestPermissions(Gallery118627_Content.this, new String[]{permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
	                            break;
	                    }
	                }
	            };
	            alertBuilder.setMessage(message).setPositiveButton(android.R.string.ok, buttonListener).setNegativeButton(android.R.string.cancel, buttonListener).create().show();
	        } else {
	            // Uses the same request code 2 that the field holds.
	            ActivityCompat.requestPermissions(this, new String[]{permission.WRITE_EXTERNAL_STORAGE}, 2);
	        }
		} else {
			applyWallpaper(viewPager.getCurrentItem());
		}
	}
	
    private int permissionRequestCode;    
    
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 2: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {    
				// Applies to the page that is current when the result arrives.
				applyWallpaper(this.viewPager.getCurrentItem());
			}
			// Returns here so the superclass never sees this request code.
			return;
		}
		default: {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
