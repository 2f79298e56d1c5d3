/*
 * Shows a swipeable pager of photos bundled as app assets, with titles and captions, and lets the
 * user toggle captions, share the current photo or set it as wallpaper. Three resource string
 * arrays (files, titles, captions) are read at the same page position, and asset paths are built
 * from the files array. Caption visibility is one activity field: it is saved across recreation
 * and pushed into page fragments through refreshFragment and the adapter's weak map. Wallpaper
 * requests first pass a storage permission check. They then either stream the asset straight into
 * WallpaperManager, or export it to the public Pictures folder, register it with MediaStore and
 * open an attach-data chooser.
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
import android.content.res.AssetManager;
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
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery118625_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * One static instance shared by every instance of this activity; here it only answers
	 * isParentReachable.
	 */
	private static ActivityHelper helper = new ActivityHelper();

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;
	int initialIndex = -1;

	/**
	 * Set to 2 before each permission request and sent as the request code from the rationale
	 * dialog; onRequestPermissionsResult matches that same literal 2.
	 */
	private int permissionRequestCode;

	/**
	 * When true, onCreate reads the "index_position" extra to choose the first page shown.
	 */
	private boolean applyIndexExtra = true;
	/**
	 * Read once when the instance is built; it gates the wallpaper context item, the options item
	 * and setAsWallpaper itself.
	 */
	private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();
	/**
	 * Set true just before a direct WallpaperManager write, so the receiver shows one success
	 * toast; cleared by the receiver or when the write fails.
	 */
	private boolean wallpaperPending = false;

	private boolean captionsVisible = captionsEnabled;

	/**
	 * Built in onCreate and handed to every page fragment, so the adapter must not create pages
	 * before onCreate assigns it.
	 */
	private AsyncBitmapLoader imageLoader = null;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery118625_activity_title);
    }

	@Override
	protected String getActivityTypeForAnalytics() {
  		return "Photo";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return helper.isParentReachable(this, "material");
	}
	
	@Override
	protected boolean isToolbarEnabled() {
			return true;
	}

	/**
	 * Maps the two unpinned detail styles to their pinned counterparts; any other style id passes
	 * through unchanged.
	 */
	@Override
	protected int getDetailOverridesResId() {
		int detailOverridesResId = super.getDetailOverridesResId();
		if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			detailOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
			detailOverridesResId = R.style.DetailOverrides_PinnedNoImage;
		}
		return detailOverridesResId;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery118625_activity_title);

		// A saved state wins over the default, and a missing key reads as visible (true).
		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		else {
			captionsVisible = captionsEnabled;
		}

		imageLoader = AsyncBitmapLoader.create(this);

		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, intentFilter);
		
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = findViewById(R.id.pager);
		// Converts 16 dp to pixels for the gap between pages, e.g. 32 px at a density of 2.0.
		int margin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
						.getDisplayMetrics());
		viewPager.setPageMargin(margin);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		
		// -1 means no jump requested, leaving the pager on whatever page it starts on.
		int indexOverride = -1;
		if (applyIndexExtra) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				indexOverride = extras.getInt("index_position", -1);
			}
		}

		if (indexOverride != -1) {
			// The false argument jumps without a smooth-scroll animation.
			viewPager.setCurrentItem(indexOverride, false);
		}

		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdSettingsHolder.CONTENT);
	}

	private Uri exportPhotoFile(int index, boolean forWallpaper){
		File destinationFile = null;
		Uri destinationUri;

		String photoFile = getPhotoAssetPath(index);
		if (photoFile != "") {

			Uri newPhotoUri = Uri.parse(photoFile);
			if (newPhotoUri != null) {
				String fileName =  newPhotoUri.getLastPathSegment();
				String extension = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : ".jpg";

				//change file name
				if (forWallpaper && (fileName == null || !fileName.contains("."))) {
					fileName = "wallpaper";
					extension = ".jpg";
				}
				else if (fileName == null || "".equals(fileName)) {
					fileName = "image";
					extension = ".jpg";
				}
				else if (forWallpaper) {
					extension = fileName.substring(fileName.lastIndexOf("."));
					fileName = "wallpaper";
				}

				File exportDir;

				// Newer API levels ask the platform for the public Pictures directory; older ones
				// build the same path by hand from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Scary Clown 3D Wallpaper");
				} else {
					exportDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator +  "Scary Clown 3D Wallpaper");
				}

				// mkdirs also creates any missing parent directories.
				if(!exportDir.exists()) {
					exportDir.mkdirs();
				}

				String fileUrl = exportDir.getAbsolutePath();
				if (fileUrl != null) {
					fileUrl = uniqueFileUrl(fileUrl, fileName, extension);
				}

				destinationUri = null;
				if (fileUrl != null) {
					destinationUri = Uri.parse(fileUrl);
					if(destinationUri != null) {
						destinationFile = new File(destinationUri.getPath());
					}
				}
				if(destinationFile != null){
					try {
						// AssetManager.openFd only works for assets stored uncompressed in the
						// package; otherwise it throws an IOException, and this method then
						// returns null.
						copyStream(getResources().getAssets().openFd(photoFile), destinationFile);

						// Tell the media scanner about the new file so that it is
						// immediately available to the user.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri);
						sendBroadcast(mediaScanIntent);

						return destinationUri;
					}catch(IOException e){
						e.printStackTrace();
						return null;
					}
				}
				else {
					destinationUri = null;
				}
				return destinationUri;
			}
		}
		return null;
	}

	private static String uniqueFileUrl(String storageDirPath, String fileName, String extension) {
		String name = fileName + extension;
		File file = new File(storageDirPath, name);
		for(int i = 0; file.exists(); file = new File(storageDirPath, name)){
			i++;
			name = fileName + i + extension;
		}
		return "file://" + storageDirPath + File.separator + name;
	}

	/**
	 * If storage write access is already granted, this goes straight to setAsWallpaper for the
	 * current page. Otherwise it requests access, showing a rationale dialog first when the
	 * platform advises one. A grant arrives later through onRequestPermissionsResult.
	 */
	private void checkStoragePermissionThenSave() {
		permissionRequestCode = 2;
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

			// Permission is not granted
			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Show an explanation to the user; the permission is requested
				// again once the user accepts it.

				String privacyRationale = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener permissionListener = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						// Only the positive button triggers the request; cancel just dismisses the
						// dialog, and nothing is saved.
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery118625_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
								break;
						}
					}
				};

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
						.setMessage(privacyRationale)
						.setPositiveButton(android.R.string.ok, permissionListener)
						.setNegativeButton(android.R.string.cancel, permissionListener);

				alertDialog.create().show();

			} else {

				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);

			}

		}
		else {
			setAsWallpaper(viewPager.getCurrentItem());
		}
	}

	/**
	 * Items are told apart by group id (1 for wallpaper, 3 for share); every item id is 0, so
	 * onContextItemSelected switches on getGroupId.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = true;
		int viewPagerPosition = viewPager.getCurrentItem();
		Intent sendIntent;
		if (viewPagerPosition != -1) {
			switch (item.getGroupId()) {
			case 1: // wallpaper
				if (wallpaperEnabled) {
					checkStoragePermissionThenSave();
				}
				break;
			// Group 2 is consumed with no action, and no item in that group is added here.
			case 2:
				break;
			case 3: // share
				if (shareEnabled) {
					sendIntent = createShareIntent(viewPagerPosition);
					if (sendIntent != null) {
						startActivity(sendIntent);
					}
				}
				break;
			default:
				handled = super.onContextItemSelected(item);
				break;
			}
		}
		else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	/**
	 * Removes inflated items whose feature is switched off, and adds share in code as an
	 * always-visible toolbar action with an icon.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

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
			MenuItem share = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (share != null) {
				share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				share.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
				
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Written under "CaptionState", the same key that onCreate and onRestoreInstanceState read.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putBoolean("CaptionState", captionsVisible);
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
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	/**
	 * Wraps an ACTION_SEND intent in a chooser, with a content Uri made of the provider authority
	 * followed by the asset path. Returns null when sharing is off or the position has no asset.
	 * The MIME type is always image/jpeg.
	 */
	private Intent createShareIntent(int position) {
		Intent intent = null;
		if (shareEnabled) {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("image/jpeg");

			String photoFile = getPhotoAssetPath(position);
			if (photoFile != "") {
				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
						"content://com.mivorio.dev678369.app719509.provider.FileAssetProvider/" + photoFile));
			}
			else {
				sendIntent = null;
			}
			
			if (sendIntent != null) {
				intent = Intent.createChooser(sendIntent, getString(R.string.share_using));
			}
		}
		return intent;
	}

	/**
	 * Returns "" for a position outside the array or a blank entry; for example, position 3 in a
	 * 3-entry array gives "". Callers compare against "" before using the path.
	 */
	private String getPhotoAssetPath(int position) {
		String[] photoFiles = getResources().getStringArray(R.array.Gallery118625_photo_files);
		String photoUrl;
		if (position >= 0 && position < photoFiles.length && !"".equals(photoFiles[position])) {
			photoUrl =  "Gallery118625/gallery_719509_678369_118625/" + photoFiles[position];
		}
		else {
			photoUrl = "";
		}
		return photoUrl;
	}
	
	/**
	 * One page per entry in the files array. The titles and captions arrays are read at the same
	 * index, so they must be at least as long.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Maps each position to the last fragment created for it, weakly held, so the caption
		 * toggle can reach off-screen pages without keeping them alive.
		 */
		Map<Integer, WeakReference<Fragment>> photoFragments;
		
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
			photoFragments = new HashMap<Integer, WeakReference<Fragment>>();
		}

		@Override
		public Fragment getItem(int position) {
			Resources resources = getResources();

			Fragment pageFragment = null;

			if(resources != null) {
				String[] photoFiles = resources.getStringArray(R.array.Gallery118625_photo_files);
				String[] photoTitles = resources.getStringArray(R.array.Gallery118625_photo_titles);
				String[] photoCaptions = resources.getStringArray(R.array.Gallery118625_photo_captions);

				if(photoFiles != null && photoTitles != null && photoCaptions != null) {
					// The page starts with the caption state current at creation; later toggles
					// reach it through setCaptionVisible.
					pageFragment = PhotoViewerFragment.newInstance(
							"Gallery118625/gallery_719509_678369_118625/" + photoFiles[position],
							photoTitles[position], photoCaptions[position], captionsVisible, imageLoader);
				}
			}
			return pageFragment;
		}

		@Override
		public int getCount() {
			return getResources().getStringArray(R.array.Gallery118625_photo_files).length;
		}

		// The following method allows us to return the PhotoFragment
		// for a displayed page
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment already attached for this position if there is
			// one, which is why refreshFragment can call this to look up live pages. The cast
			// assumes every page is a PhotoViewerFragment.
			Object item = super.instantiateItem(container, position);
			if (item != null) {
				PhotoViewerFragment f = (PhotoViewerFragment) item;

				WeakReference<Fragment> oldRef = photoFragments.get(position);
				if (oldRef != null) {
					oldRef.clear();
				}
				photoFragments.put(position, new WeakReference<Fragment>(f));
			}
			return item;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// The map entry stays in place but its reference is cleared, so later lookups get null
			// from get().
			WeakReference<Fragment> oldRef = photoFragments.get(position);
			if (oldRef != null) {
				oldRef.clear();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.captions:
			// The current page is refreshed with resizeCaption true; other live pages get false.
			captionsVisible = !captionsVisible;

			int currentPage = viewPager.getCurrentItem();
			
			refreshFragment(currentPage, captionsVisible, true);
			// Positions never instantiated have no map entry and are skipped through the null
			// checks.
			for(int i = 0; i < pagerAdapter.getCount(); i++) {
				WeakReference<Fragment> photoFragmentRef = pagerAdapter.photoFragments.get(i);
				PhotoViewerFragment photoFragment = (PhotoViewerFragment) (photoFragmentRef != null ? photoFragmentRef.get() : null);
				if (i != currentPage) {
					if (photoFragment != null) {
						photoFragment.setCaptionVisible(captionsVisible, false);
					}
				}
			}
			break;

			case R.id.share:
				Intent sendIntent = createShareIntent(viewPager.getCurrentItem());
				if (sendIntent != null) {
					startActivity(sendIntent);
				}
				break;
			case R.id.set_as_wallpaper:
				checkStoragePermissionThenSave();
				break;

			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The flag is restored before super so that any fragment work triggered by the restore
		// sees the saved value.
		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * On old API levels without chooser support, the asset is streamed straight into
	 * WallpaperManager. Otherwise the photo is exported, matched to or inserted as a MediaStore
	 * row, and offered to ACTION_ATTACH_DATA handlers. If none resolves, it falls back to
	 * WallpaperFallback or a direct write.
	 */
	private void setAsWallpaper(int viewPagerPosition) {
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.supportsChooser()) {
				// Set the wallpaper directly from the bundled asset
				String photoFile = getPhotoAssetPath(viewPagerPosition);
				if (photoFile != "") {
					wallpaperPending = true;

					setWallpaperFromAssetFile(photoFile);
				}
			} else {
				String photoFile = getPhotoAssetPath(viewPagerPosition);
				if (photoFile != "") {
					// wallpaperEnabled is true here, so the export is named wallpaper with the
					// asset's extension.
					Uri imageUri = exportPhotoFile(viewPagerPosition, wallpaperEnabled);
					if (imageUri == null) {
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return;
					}

					File fImage = new File(imageUri.getPath());

					String absoluteFilePath = fImage.getAbsolutePath();

					// Looks up an existing media row by file path so its id is reused, e.g. id 42
					// gives .../images/media/42; otherwise a new row is inserted for the file.
					Cursor cur = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String [] {MediaStore.Images.Media._ID},
							MediaStore.Images.Media.DATA + "=? ", new String[] {absoluteFilePath}, null);
					if (cur != null && cur.moveToFirst()) {
						int photoId = cur.getInt(cur.getColumnIndex(MediaStore.Images.Media._ID));

						imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(photoId));
					} else if (fImage.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, absoluteFilePath);
						imageUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}else {
						imageUri = null;
					}
					if (cur != null) {
						cur.close();
					}
					if(imageUri != null) {
						Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
						setAsIntent.setDataAndType(imageUri, "image/*");
						setAsIntent.putExtra("mimeType", "image/*");
						// The chooser itself always starts, so whether an app takes
						// ACTION_ATTACH_DATA is asked first.
						boolean attachHandled = setAsIntent.resolveActivity(getPackageManager()) != null;
						setAsIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
						// Launches the chooser in a new task.
						setAsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
							
						try {
							if (!attachHandled)
								throw new ActivityNotFoundException();
							startActivity(setAsIntent);
						} catch (ActivityNotFoundException e) {
							// The direct-write fallback is used only when WallpaperFallback
							// reports it is not available.
							if (WallpaperFallback.isAvailable()) {
								WallpaperFallback.launch(this);
							} else {
								try {

									photoFile = getPhotoAssetPath(viewPagerPosition);
									if (photoFile != "") {
										wallpaperPending = true;

										setWallpaperFromAssetFile(photoFile);
									} 
								} catch(NullPointerException ex) {
								}
							}
						}
					}

				}

			}
		}
	}

	/**
	 * Streams the asset into WallpaperManager.setStream and closes the stream in finally, even if
	 * setStream throws. The success toast is not shown here: it comes from the receiver when the
	 * wallpaper-changed broadcast arrives. On IOException the pending flag is cleared and a
	 * failure toast is shown.
	 */
	private void setWallpaperFromAssetFile(String photoFile) {
		try {
			AssetManager assetManager = getResources().getAssets();
			InputStream ims = assetManager.open(photoFile);
			try {
				WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
				wallpaperManager.setStream(ims);
			} finally {
				ims.close();
			}
			getActivityTitleForAnalytics();
		}
		catch (IOException e) {
			wallpaperPending = false;
			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		}
	}



	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a drag, position is the page on the left and position+1 the one sliding in; both
		// get the current caption state, and refreshFragment's bounds check ignores position+1
		// past the last page.
		refreshFragment(position, captionsVisible, false);
		refreshFragment(position+1, captionsVisible, false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageSelected(int position) {
		viewPager.currentPageView = null;
		refreshFragment(position, captionsVisible, false);
	}

	/**
	 * Positions outside 0..count-1 are ignored. instantiateItem returns the fragment already
	 * attached, or creates one, before the caption state is applied.
	 */
	private void refreshFragment(int position, boolean visible, boolean resizeCaption) {
		if (position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment photoFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
			if(photoFragment != null) {
				photoFragment.setCaptionVisible(visible, resizeCaption);
			}
		}
	}

	/**
	 * Copies through an 8 KB buffer until read returns -1, and closes both streams in finally. Any
	 * IOException is logged and rethrown to the caller.
	 */
	private static void copyStream (AssetFileDescriptor inputAssetFd, File outputFile) throws IOException {
		OutputStream out = null;
		InputStream in = null;
		try
		{
			final int EOF = -1;
			final int DEFAULT_BUFFER_SIZE = 1024 * 8;
			byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
			in = new BufferedInputStream(inputAssetFd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outputFile));
			// A 20 KB asset, for example, is read as 8192, 8192 and 4096 bytes, then -1 ends the
			// loop.
			for (int n = 0; EOF != (n = in.read(buffer)); out.write(buffer, 0, n)) {};
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		}finally{
			try{
				if(in != null)
					in.close();
				if(out != null)
					out.close();
			}catch(IOException ioe){
				ioe.printStackTrace();
				throw ioe;
			}
		}
	}
	
	/**
	 * Toasts only while wallpaperPending is set, so changes made elsewhere, or through the chooser
	 * path, which never sets the flag, show nothing.
	 */
	private final class WallpaperResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
											 String permissions[], int[] grantResults) {
		// Case 2 matches both request sites in checkStoragePermissionThenSave; any other code is
		// passed to the superclass.
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED)  {

					// Permission was granted, set the wallpaper.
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
