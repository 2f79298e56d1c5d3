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
import android.support.v7.app.AlertDialog;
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

/**
 * Photo index screen showing thumbnails in a grid; tapping a thumbnail opens the full-screen photo.
 */
public class Gallery118625 extends MivorioActivity {
	private static MivorioActivity.ActivityHelper sharedHelper = new MivorioActivity.ActivityHelper();

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;

	private int pendingItemId;
	int permissionRequestCode;
	int themeId = -1;

	private int selectedPosition = -1;

	private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;
	// Set while a wallpaper change is pending, so the receiver can confirm it to the user
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperReceiver();
	
	private int thumbnailSize = 0;
	private int columnCount = 0; //number of cols
	private int layoutMode = 1; //0 = list, 1 = grid

	/**
	 * Copies a photo from the APK assets into the public Pictures folder and asks the media scanner to index it.
	 *
	 * @param position     Adapter index of the photo to copy
	 * @param forWallpaper <code>true</code> if the photo will be used to set the system wallpaper; otherwise <code>false</code>
	 * @return Android Uri referencing the generated file
	 */
	private Uri copyPhotoToPictures(int position, boolean forWallpaper)
	{
		File destFile = null;
		Uri destUri = null;

		// The source is read from the APK assets, never from storage.
		String sourceFilePath = getPhotoAssetPath(position);
		if (sourceFilePath != "") {
			Uri sourceUri = Uri.parse(sourceFilePath);
			if (sourceUri != null) {
				String sourceFileName = sourceUri.getLastPathSegment();
				String inputBase = "image";
				// The extension keeps its leading dot, e.g. "photo.png" gives ".png".
				String fileExt = sourceFileName != null && sourceFileName.contains(".") ? sourceFileName.substring(sourceFileName.lastIndexOf(".")) : ".jpg";

				if (forWallpaper) {
					inputBase = "wallpaper";
					if (sourceFileName != null && sourceFileName.contains(".")) {
						fileExt = sourceFileName.substring(sourceFileName.lastIndexOf("."));
						inputBase = "wallpaper";
					} else {
						// Fall back on defaults
						inputBase = "wallpaper";
						fileExt = ".jpg";
					}
				} else {
					if (sourceFileName != null && !"".equals(sourceFileName)) {
						// We're saving this photo as a loose file in the external storage directory
						inputBase = sourceFileName;
					} else {
						// Fall back on defaults
						inputBase = "image";
						fileExt = ".jpg";
					}
				}

				// Get the Pictures dir without deleting existing contents
				File gallery;
				// Puts files in a named subfolder of the shared Pictures directory. Existing files
				// there are kept; uniqueFileUri picks a free name.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					gallery = new File(
							Environment.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_PICTURES
							)
							, File.separator
							+ "Scary Clown 3D Wallpaper"
					);
				} else {
					// getExternalStoragePublicDirectory is not available before API 8
					gallery = new File(Environment.getExternalStorageDirectory()
							+ File.separator
							+ "Pictures"
							+ File.separator
							+ "Scary Clown 3D Wallpaper"
					);
				}
				if (!gallery.exists()) {
					// Create target photo directory
					gallery.mkdirs();
				}

				String destName = gallery.getAbsolutePath();
				if (destName != null) {
					// Pick a file name that is not taken yet
					destName = uniqueFileUri(destName, inputBase, fileExt);
				}
				if (destName != null) {
					destUri = Uri.parse(destName);
					if (destUri != null) {
						destFile = new File(destUri.getPath());
					}
				}

				if (destFile != null) {
					try {
						AssetFileDescriptor sourceFd = getResources().getAssets().openFd(sourceFilePath);

						copyAssetToFile(sourceFd, destFile);
						// Asks the media scanner to index the new file so it appears in gallery
						// apps and MediaStore.
						sendBroadcast(
								new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
										, destUri
								)
						);
					} catch (IOException e) {
						// A failed copy returns null.
						e.printStackTrace();
						destUri = null;
					}
				}
			}
		}
		return destUri;
	}

	/**
	 * Returns the asset path of a photo.
	 *
	 * @param itemId Item index into resource arrays containing photo configuration data
	 * @return Asset file path, or an empty string if the photo has no file
	 */
	private String getPhotoAssetPath(int itemId)
	{
		final String assetFilePathBase = "Gallery118625/gallery_719509_678369_118625/";

		// Get parallel array of photo file name paths
		String[] sourceFiles = getResources().getStringArray(R.array.Gallery118625_photo_files);
		// itemId indexes the photo-file array directly and must lie within its bounds.
		return (!"".equals(sourceFiles[itemId]) ? (assetFilePathBase + sourceFiles[itemId]): "");
	}

	private static String uniqueFileUri(String outputDir, String filenameBase, String extension) {
		String path = outputDir;
		String filename = filenameBase + extension;
		File f = new File(path, filename);
		int i = 0;
		// Appends an increasing counter until the name is free: wallpaper.jpg, then
		// wallpaper1.jpg, wallpaper2.jpg.
		while (f.exists()) {
			filename = filenameBase + Integer.toString(++i) + extension;
			f = new File(path, filename);
		}
		return ("file://" + outputDir + File.separator + filename);
	}

	/**
	 * Copies a file from APK to the file system.
	 *
	 * @param source Asset to copy
	 * @param to     Destination file. Must be on a writable file system.
	 * @throws IOException If the file can't be written
	 */
	private static void copyAssetToFile(AssetFileDescriptor source, File to) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(source.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(to));

			int read;
			// Copies in 8 KB chunks until read() returns -1 at end of stream.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			out.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			// Rethrown so the caller skips the media scanner broadcast for a file that was not
			// fully written.
			throw ex;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Sets the photo as wallpaper, either directly or through the system "set as" chooser.
	 *
	 * @param itemId Content index of the photo to use
	 */
	private void setAsWallpaper(int itemId) {
		Uri contentUri = null;
		if (wallpaperEnabled) {
			// Before API 9 the wallpaper is set directly unless the chooser is preferred
			boolean useWallpaperManager = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.supportsChooser();

			if (useWallpaperManager) {
				String sourceFilePath = getPhotoAssetPath(itemId);

				if (sourceFilePath != "") {
					try {
						// The flag is raised before setStream so the ACTION_WALLPAPER_CHANGED
						// broadcast that follows shows the success toast.
						wallpaperPending = true;
						InputStream in = getResources().getAssets().open(sourceFilePath);
						try {
							WallpaperManager.getInstance(this).setStream(in);
						} finally {
							in.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						// The asset could not be read or the wallpaper could not be written
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}

			} else {
				if (wallpaperEnabled) {
					String sourceFilePath = getPhotoAssetPath(itemId);
					if (sourceFilePath != "") {

						// The photo is copied into the public Pictures folder so that other apps
						// receiving the chooser Uri have a real file to read.
						Uri sourceBackgroundUri = copyPhotoToPictures(itemId, wallpaperEnabled);
						if (sourceBackgroundUri == null) {
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}
						File imageFile = new File(sourceBackgroundUri.getPath());
						String filePath = imageFile.getAbsolutePath();
						Cursor imageCursor = getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[]{MediaStore.Images.Media._ID},
								MediaStore.Images.Media.DATA + "=? ",
								new String[]{filePath}, null);
						if (imageCursor != null && imageCursor.moveToFirst()) {
							int id = imageCursor.getInt(imageCursor
									.getColumnIndex(MediaStore.MediaColumns._ID));
							contentUri = Uri.withAppendedPath(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									String.valueOf(id));

						} else if (imageFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);
							contentUri = getContentResolver().insert(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									values);
						}
						if (imageCursor != null) {
							imageCursor.close();
						}

						if (contentUri != null) {
							Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							attachIntent.setDataAndType(contentUri, "image/*"); //Uri apply here

							attachIntent.putExtra("mimeType", "image/*");

							Intent chooser = Intent.createChooser(
									attachIntent,
									getString(R.string.set_as_chooser_title)
							);
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();
							try {
								// The chooser itself always starts, so whether an app takes
								// ACTION_ATTACH_DATA is asked first.
								if (attachIntent.resolveActivity(getPackageManager()) == null)
									throw new ActivityNotFoundException();
								startActivity(chooser);
							} catch (ActivityNotFoundException e) {
								//suggest alternate option
								if (WallpaperFallback.isAvailable()) {
									WallpaperFallback.launch(this);
								} else {
									// As a last resort the wallpaper is written directly with
									// WallpaperManager, as on the pre-API 9 path.
									try {
										if (sourceFilePath != "") {
											try {
												wallpaperPending = true;
												InputStream in = getResources().getAssets().open(sourceFilePath);
												try {
													WallpaperManager.getInstance(this).setStream(in);
												} finally {
													in.close();
												}
												getActivityTitleForAnalytics();
											} catch (IOException e2) {
												// The asset could not be read or the wallpaper could not be written
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException npe2) {
										//ignore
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
		return getString(R.string.Gallery118625_activity_title);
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
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return sharedHelper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int key = item.getItemId();
		boolean result = false;
		// The item id carries the adapter position set in onCreateContextMenu. -1
		// (RecyclerView.NO_POSITION) means the holder was no longer bound, so the base class
		// handles it.
		if (key != RecyclerView.NO_POSITION) {
			// Group ids match onCreateContextMenu: 1 is set-as-wallpaper and 3 is share.
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperEnabled) {
						// This request code must equal the case handled in
						// onRequestPermissionsResult.
						permissionRequestCode = 2;
						// The position is kept in a field because a permission grant arrives
						// later, in onRequestPermissionsResult.
						pendingItemId = key;

						int permissionCheck = ContextCompat.checkSelfPermission(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE);

						if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
							// Should we show an explanation?
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String message = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery118625.this,
														new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
														permissionRequestCode);
										}
									}
								};

								new AlertDialog.Builder(this)
									.setMessage(message)
									.setPositiveButton(android.R.string.ok, listener)
									.setNegativeButton(android.R.string.cancel, listener)
									.create()
									.show();

							} else {

								// No explanation needed, we can request the permission.
								ActivityCompat.requestPermissions(this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
							}
						} else {
							setAsWallpaper(pendingItemId);
						}
					}
					result = true;
					break;
				case 2:
					result = true;
					break;
				default:
					result = super.onContextItemSelected(item);
					break;
				case 3:
					Intent share = null;
					if (this.shareEnabled){

						share = new Intent(Intent.ACTION_SEND);
						share.setType("image/jpeg");

						String sourceFilePath = getPhotoAssetPath(key);
						if (sourceFilePath != "") {

							// Shares the asset through this content provider authority with
							// the asset path appended, so nothing is copied to storage and no
							// storage permission is requested.
							Uri shareUri = Uri.parse("content://com.mivorio.dev678369.app719509.provider.FileAssetProvider/" + sourceFilePath);

							share.putExtra(Intent.EXTRA_STREAM, shareUri);

							// Allow user to choose between their installed apps
							share = Intent.createChooser(
									share,
									getString(R.string.share_using)
							);
						} else {
							share = null;
						}
					}
					if (share != null) startActivity(share);
					result = true;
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
		outState.putInt("pendingItemId", pendingItemId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			pendingItemId = savedInstanceState.getInt("pendingItemId");

		// Register a listener for wallpaper confirmations
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered in onCreate and unregistered in onDestroy. The two calls must stay paired, or
		// the receiver leaks or unregistering throws.
		registerReceiver(this.wallpaperChangedReceiver, intentFilter);
		// -1 means the theme has not been resolved yet.
		if (this.themeId == -1) {
			this.themeId = ColorResolver.resolve(this);		
		}		
		setToolbarTitle(R.string.Gallery118625_activity_title);		

		// Set up a RecyclerView to power the grid
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
		
			Display display = ((WindowManager) 
					getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Thumbnails start at a third of the shorter screen side. For a 1000x2000 display:
			// min(333, 666) = 333.
			thumbnailSize =  Math.min(display.getWidth() / 3, display.getHeight() / 3);			
			//determine appropriate number of cols
			columnCount = display.getWidth() / thumbnailSize;
			// Rounds the column count up whenever integer division dropped a remainder. With 1000
			// / 333 = 3 but 1000 / 333.0 ≈ 3.003, the grid gets 4 columns instead of 3.
			if(columnCount < (double)display.getWidth() / thumbnailSize) {
				columnCount++;
			}
			// Recomputes the size so the columns span the full width. Continuing the example, 1000
			// / 4 = 250 px per square thumbnail.
			thumbnailSize = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true); //We do have a fixed size
			// Pick the layout manager for the layout mode
			switch (layoutMode){
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, this.columnCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
				break;
			}
			recyclerView.setLayoutManager(layoutManager);	
			// The adapter is created after thumbnailSize is final, because every view holder reads
			// it when sizing its image.
			adapter = new PhotoAdapter(this);		
			
			// Spacing decoration is applied only in grid mode (layoutMode 1).
			if (layoutMode==1) {
			recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}
			recyclerView.setAdapter(adapter);	
		
		}
		
		LinearLayout container = findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, container);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Clean up our listener
		unregisterReceiver(this.wallpaperChangedReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = super.onOptionsItemSelected(item);
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}	


	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pendingItemId);
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
		setContentView(R.layout.photo_index_main);
	}

	// Intercept wallpaper notifications and give the user some feedback
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Wallpaper changes not started from this screen do not trigger the toast. Clearing
			// the flag makes each pending change confirm at most once.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	
	public final class PhotoAdapter extends RecyclerView.Adapter  {
		private AsyncBitmapLoader thumbnailCache = null;
		int arrayResId = R.array.Gallery118625_photo_index_files;
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(arrayResId);
		private final LayoutInflater inflater;
		private Context context;
		
		
		// Holds the thumbnail view of one grid entry
		public final class PhotoViewHolder extends RecyclerView.ViewHolder 
				implements View.OnClickListener, View.OnCreateContextMenuListener {
			
			ImageView thumbnail=null;
	
			public PhotoViewHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				// The long-press menu is attached only when at least one of its actions is
				// enabled.
				if (wallpaperEnabled || shareEnabled) {
					// Long-press menu based on current user config
					itemView.setOnCreateContextMenuListener(this);
				}
				this.thumbnail = itemView.findViewById(R.id.thumbnail);		
				
				if (this.thumbnail != null) {
					// Manual resize to fit configuration
					this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}	
			}
				
			// Launch fullscreen payload on single tap					
			@Override
			public final void onClick(View view) {
				int position = getAdapterPosition();
				Class targetActivity;
				try {
					// The full-screen activity is looked up by name. If the class is absent, the
					// tap does nothing.
					targetActivity = Class.forName("com.mivorio.dev678369.app719509.Gallery118625_Content");
					Intent intent = new Intent(Gallery118625.this, targetActivity);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The position can be -1 if the holder was unbound when tapped.
					intent.putExtra("index_position", position);
					IntentLauncher.start(Gallery118625.this, intent);
				} catch (ClassNotFoundException e) {
				}
			}
	
			@Override
			public final void onCreateContextMenu(ContextMenu menu
				, View view,
				ContextMenu.ContextMenuInfo menuInfo) {
					// The adapter position becomes the menu item id, which onContextItemSelected
					// uses as the photo index.
					int position = getAdapterPosition();

					menu.setHeaderTitle(R.string.photo_context_menu_title);
					if (wallpaperEnabled) {
						menu.add(1
							, position
							, 0
							, R.string.photo_context_menu_wallpaper
						);
					}

					if (shareEnabled) {
						menu.add(3
							, position
							, 0
							, R.string.photo_context_menu_share
						);
					}
			}		
		}
		
		public PhotoAdapter(Context context) {
			this.context = context;

			// Cache a local view LayoutInflater
			this.inflater = LayoutInflater.from(context);		
			
			this.thumbnailCache = AsyncBitmapLoader.create(context);
		}
		
		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}	
		
		// Called to fill up an item view
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder,
				int position) {
			// Load the thumbnail from the cache or in the background
			
			PhotoAdapter.PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
			
			if (viewHolder != null && null != viewHolder.thumbnail) {
				
				String assetFilePath = "Gallery118625/gallery_719509_678369_118625/" + photoFiles[position];
				ImageLoadTask imageLoadTask = new ImageLoadTask(viewHolder.thumbnail, assetFilePath);

				// Tag the view with the path it should show before the cache lookup
				viewHolder.thumbnail.setTag(assetFilePath);
	
				BitmapDrawable drawableFromCache = this.thumbnailCache.load(assetFilePath, imageLoadTask);
	
				if (drawableFromCache != null) {
					viewHolder.thumbnail.setImageDrawable(drawableFromCache);
					// On a cache hit the image is shown at once, and the tag is cleared because no
					// background load is pending for this view.
					viewHolder.thumbnail.setTag(null);
				}		
  			
			}
		}
	
		// It's up to adapter to create new views upon request from a layout mgr
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(
				ViewGroup viewGroup, int viewType) {
				
				PhotoAdapter.PhotoViewHolder viewHolder = null;
				
				View view = LayoutInflater.from(viewGroup.getContext())
		                .inflate(R.layout.index_grid_entry, viewGroup, false);				
					viewHolder = new PhotoViewHolder(view);
					return viewHolder;
			
		}
	
	} // END ADAPTERCLASS
} // END MAIN CLASS
