/*
 * Shows the app's bundled photos as a grid of square thumbnails. Tapping a thumbnail opens a
 * detail screen, and a long press opens a context menu to set the photo as wallpaper or share it.
 * onCreate sizes the thumbnails from the display and attaches a GalleryAdapter. Each holder builds
 * the context menu with the action as group id and the adapter position as item id, and
 * onContextItemSelected acts on that choice. For wallpaper, the position waits in pendingItemId
 * through the storage permission request; setAsWallpaper then copies the asset to public Pictures,
 * registers it with MediaStore and opens a "Set as" chooser, or streams it into WallpaperManager.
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

public class Gallery118623 extends MivorioActivity
{

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	GalleryAdapter adapter;

	/**
	 * Only wallpaper changes made while wallpaperPending is true show the toast, so changes from
	 * other apps or from the chooser path stay silent. Clearing the flag keeps it to one toast per
	 * direct set.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(wallpaperPending == true)
			{
				Toast.makeText( context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG ).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * -1 means not resolved yet; onCreate resolves it once.
	 */
	int themeId = -1;
	private int placeholderIndex = -1;
	/**
	 * Read once when the activity is constructed. It gates the menu entry, the menu handler and
	 * setAsWallpaper.
	 */
	private boolean wallpaperSupported = !FeatureFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;
	/**
	 * Set just before a direct WallpaperManager stream. It is cleared by the receiver's toast or
	 * when that stream fails with an IOException.
	 */
	private boolean wallpaperPending = false;

	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

	/**
	 * Static, so one helper is shared by every instance of this screen.
	 */
	private static MivorioActivity.ActivityHelper appHelper = new MivorioActivity.ActivityHelper();

	private int thumbnailSize = 0; // The thumbnail image size
	private int columnCount = 0; // The number of thumbnail columns
	private int layoutType = 1; // The layout used to display thumbnails (1 = Grid)

	/**
	 * Adapter position of the photo whose wallpaper request is waiting on the permission result.
	 * It is saved in onSaveInstanceState.
	 */
	private int pendingItemId;
	/**
	 * Set to 2 before the rationale dialog reads it. The direct request and
	 * onRequestPermissionsResult use the same literal 2.
	 */
	int permissionRequestCode;

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery118623_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected boolean isParentReachable()
	{
		return appHelper.isParentReachable(this,"material");
	}

	@Override
	protected boolean getHandleCustomWindowColor(){ return false; }

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

	@Override
	public String [] getParentClassNamesArray()
	{
	    return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isToolbarEnabled() { return true; }

	@Override
	protected void onStart()
	{
		super.onStart();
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
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in onCreate; the receiver stays registered for the whole
		// life of the screen.
		unregisterReceiver(wallpaperChangeReceiver);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The pressed photo waits for the permission result, which may reach a recreated screen.
		outState.putInt("pendingItemId", pendingItemId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// If the key is missing, getInt returns 0.
		if (savedInstanceState != null)
			pendingItemId = savedInstanceState.getInt("pendingItemId");

		final IntentFilter filter = new IntentFilter( Intent.ACTION_WALLPAPER_CHANGED );
		registerReceiver(wallpaperChangeReceiver, filter);

		if( themeId == -1)
			themeId = ColorResolver.resolve(this);

		// Initialise Toolbar

		setToolbarTitle(R.string.Gallery118623_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null)
		{
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			final int phoneWidth = display.getWidth();
			final int phoneHeight = display.getHeight();

			// Example 1080x1920: min(360, 640) = 360, columns = 3 with no remainder, size stays
			// 360. Example 1920x1080: min(640, 360) = 360, 1920/360 = 5.33, so columns becomes 6
			// and size 1920/6 = 320.
			thumbnailSize = Math.min((phoneWidth / 3),(phoneHeight / 3));
			columnCount = phoneWidth / thumbnailSize;

			// Rounds the column count up when the width is not an exact multiple, so the
			// recomputed thumbnails shrink to fill the row instead of leaving a gap.
			if(columnCount < (((double)phoneWidth) / ((double)thumbnailSize)))
				columnCount += 1;

			// Integer division can still leave up to columnCount-1 pixels unused.
			thumbnailSize = phoneWidth / columnCount;

			recyclerView.setHasFixedSize(true);

			// layoutType is fixed at 1, so the grid branch runs. The list and default branches
			// build the same linear layout.
			switch(layoutType)
			{
				case 0: // List
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1: // Grid
					layoutManager = new GridLayoutManager(this,columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}

			recyclerView.setLayoutManager(layoutManager);
			adapter = new GalleryAdapter(this);

			// Spacing is added only for the grid layout.
			if( layoutType == 1)
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));

			recyclerView.setAdapter(adapter);
		}

		// Load Banner Ad
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		boolean result = super.onCreateOptionsMenu(menu);
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	/**
	 * GalleryAdapter adds wallpaper items with group 1 and share items with group 3, carrying the
	 * adapter position as item id. Group 2 is consumed and returns true without doing anything.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean result = true;
		int itemId = item.getItemId();
		// RecyclerView.NO_POSITION is -1. An item with that id is passed to the superclass.
		if (itemId != RecyclerView.NO_POSITION) // comes from GalleryAdapter
		{
			switch (item.getGroupId())
			{
				case 1: // Set Wallpaper pressed
				{
					if( Gallery118623.this.wallpaperSupported == true)
					{
						// Both values are stored before any asynchronous request, so the dialog
						// listener and the permission callback can read them later.
						permissionRequestCode = 2;
						pendingItemId = itemId;

						if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
						{
							// Should we show an explanation?
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
							{
								// Both dialog buttons share one listener, and only the positive
								// button requests the permission. Cancel just closes the dialog
								// and leaves pendingItemId as it is.
								String message = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
								{
									public final void onClick(DialogInterface dialog, int which)
									{
										switch (which)
										{
											case DialogInterface.BUTTON_POSITIVE :
												ActivityCompat.requestPermissions(Gallery118623.this,new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
																				  permissionRequestCode);
										}
									}
								};
								new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
							}
							else
							{
								// No explanation needed, we can request the permission.
								ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
							}
						}
						else
						{
							// Permission is already granted, so the wallpaper is set at once.
							setAsWallpaper(pendingItemId);
						}
					}
					break;
				}
				case 2:
					break;
				case 3: // Share Photo pressed
				{
					if( shareEnabled == true)
					{

						Intent shareIntent = null;

						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");

						// The shared URI appends the asset-relative path to the FileAssetProvider
						// authority. An empty path means no intent is started.
						final String selectedImagePath = getImageAssetPath(itemId);
						if( selectedImagePath != "")
						{
							final Uri shareUri = Uri.parse("content://com.mivorio.dev678369.app719509.provider.FileAssetProvider/" + selectedImagePath);
							shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
							// The chooser lets the user pick the receiving app.
							shareIntent = Intent.createChooser(shareIntent,getString(R.string.share_using));
						}
						else
							shareIntent = null;

						if( shareIntent != null)
							startActivity(shareIntent);
					}

					break;
				}
				default:
					result = super.onContextItemSelected(item);
					break;
			}
		}
		else
			result = super.onContextItemSelected(item);
		return result;
	}

	/**
	 * Only request code 2 is handled here. A denied or cancelled request does nothing, and the
	 * pending photo is simply dropped.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int [] grantResults)
	{
		switch(requestCode)
		{
			case 2: // WallPaper_Context_Menu_ID
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					setAsWallpaper(pendingItemId);
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private Uri saveImageToGallery(int position,boolean forWallpaper)
	{
		File dir = null;
		File imageFile = null;

		final String assetUriFile = getImageAssetPath(position);
		Uri fileUri = null;

		if( assetUriFile != "")
		{
			Uri assetUri = Uri.parse(assetUriFile);
			if( assetUri != null)
			{
				final String filePath = assetUri.getLastPathSegment();
				String saveFilePath = null;
				String fileExt = null;

				if( forWallpaper)
				{
					if( (filePath != null) && (filePath.contains(".")) )
					{
						saveFilePath = "wallpaper";
						fileExt = filePath.substring(filePath.lastIndexOf("."));
					}
					else
					{
						saveFilePath = "wallpaper";
						fileExt = ".jpg";
					}
				}
				else
				{
					if( (filePath != null) && (filePath.contains(".")) )
					{
						saveFilePath = filePath;
						fileExt = filePath.substring(filePath.lastIndexOf("."));
					}
					else
					{
						saveFilePath = "image";
						fileExt = ".jpg";
					}
				}

				// From Froyo on, the platform gives the public Pictures folder. Older builds build
				// the same path from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Scary Clown 3D Wallpaper");
				}
				else
				{
					dir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Scary Clown 3D Wallpaper");
				}

				// The folder is created on the first save.
				if (dir.exists() == false)
					dir.mkdirs();

				String fullSavePath = dir.getAbsolutePath();

				if(fullSavePath != null)
					fullSavePath = findFreeFilePath(fullSavePath,saveFilePath,fileExt);

				if( fullSavePath != null)
				{
					fileUri = Uri.parse(fullSavePath);
					if( fileUri != null)
						imageFile = new File(fileUri.getPath());
					else
						imageFile = null;
				}

				if( imageFile != null)
				{
					try
					{
						// AssetManager.openFd only works for assets stored uncompressed. Otherwise
						// it throws, which skips the copy and the media scan and returns null.
						AssetFileDescriptor descriptor = getResources().getAssets().openFd(assetUriFile);
						InputStream in = null;
						BufferedOutputStream out = null;
						try
						{
							in = new BufferedInputStream(descriptor.createInputStream());
							out = new BufferedOutputStream(new FileOutputStream(imageFile));

							// Copies the data in 8 KB chunks.
							byte[] buffer = new byte[8192];
							int len;

							while ((len = in.read(buffer))!= -1)
							{
								out.write(buffer, 0, len);
							}
						}
						catch (IOException e)
						{
							e.printStackTrace();
							// Rethrown so the outer catch turns any read, write or close error
							// into a null result.
							throw e;
						}
						finally
						{
							try
							{
								if (in !=null)
									in.close();
								if (out !=null)
									out.close();
							}
							catch (IOException e)
							{
								e.printStackTrace();
								throw e;
							}
						}

						// The media scanner broadcast makes the new file visible to gallery apps,
						// which lets the MediaStore lookup in setAsWallpaper find it.
						this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
					}
					catch (IOException e)
					{
						e.printStackTrace();
						fileUri = null;
					}
				}
			}
		}

		return fileUri;
	}

	/**
	 * Maps a position to an asset-relative path through the photo_files array, and an empty entry
	 * yields "". An index outside the array throws ArrayIndexOutOfBoundsException.
	 */
	private String getImageAssetPath(int index)
	{
		String fileName = "";

		String [] imageFiles = getResources().getStringArray(R.array.Gallery118623_photo_files);

		if( !"".equals(imageFiles[index]))
			fileName = "Gallery118623/" + "gallery_719509_678369_118623/" + imageFiles[index];

		return fileName;
	}

	/**
	 * Probes names until one does not exist: wallpaper.jpg, then wallpaper1.jpg, wallpaper2.jpg
	 * and so on. It only checks; it creates no file.
	 */
	private static String findFreeFilePath(String basePath,String fileName,String fileExt)
	{
		int count=0;
		String filePath;
		String dirPath = basePath;
		String freeName = fileName + fileExt;

		File f = new File(dirPath, freeName);

		while (f.exists())
		{
			count++;
			freeName = fileName + count + fileExt;
			f = new File(dirPath, freeName);
		}

		filePath = "file://" + dirPath + File.separator + freeName;

		return filePath;
	}

	/**
	 * On API 9+ or where WallpaperFallback allows it, the photo is copied and handed to a "Set as"
	 * chooser. Otherwise the asset is streamed straight into WallpaperManager.
	 */
	private void setAsWallpaper(int itemId)
	{
		if( wallpaperSupported == true)
		{
			Uri savedImageURI = null;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.supportsChooser() == true)
			{
				if( wallpaperSupported == true)
				{
					final String selectedImagePath = getImageAssetPath(itemId);

					if( selectedImagePath != "")
					{
						// wallpaperSupported is true inside this branch, so the copy always takes
						// the "wallpaper" base name.
						savedImageURI = saveImageToGallery(itemId, wallpaperSupported);
						if( savedImageURI == null)
						{
							Toast.makeText( Gallery118623.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show();
							return;
						}
						final File imageFile = new File(savedImageURI.getPath());

						String filePath = imageFile.getAbsolutePath();
						Cursor cursor = getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[] {
										MediaStore.Images.Media._ID},
								MediaStore.Images.Media.DATA + "=? ",
								new String[] { filePath }, null);

						if (cursor != null && cursor.moveToFirst())
						{
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							savedImageURI = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						}
						else if (imageFile.exists())
						{
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);
							savedImageURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null)
							cursor.close();

						if( savedImageURI != null)
						{
							// ACTION_ATTACH_DATA with an image type is the "Set as" request other
							// apps answer. The mimeType extra repeats the type.
							final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(savedImageURI,"image/*");
							intent.putExtra("mimeType", "image/*");
							Intent wallpaperIntent = Intent.createChooser(intent,getString(R.string.set_as_chooser_title));
							// Added because the chooser is started with a flag that puts it in a
							// new task.
							wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();

							try
							{
								// The chooser itself always starts, so whether an app takes
								// ACTION_ATTACH_DATA is asked first.
								if (intent.resolveActivity(getPackageManager()) == null)
									throw new ActivityNotFoundException();
								// Reached only when some app handles ACTION_ATTACH_DATA.
								startActivity(wallpaperIntent);
							}
							catch(ActivityNotFoundException exp)
							{
								// This is what we do when there's no 'Set As' activity
								if(WallpaperFallback.isAvailable() == true)
								{
									// Only when no app takes the request does the code hand over
									// to WallpaperFallback or stream the asset itself.
									WallpaperFallback.launch(this);
								}
								else
								{
									InputStream in = null;

									try
									{
										if( selectedImagePath != "")
										{
											try
											{
												// The flag is set before setStream because the
												// change broadcast arrives asynchronously and must
												// find it already true.
												wallpaperPending = true;
												in = getResources().getAssets().open(selectedImagePath);
												try
												{
													WallpaperManager.getInstance(this).setStream(in);
												}
												finally
												{
													in.close();
												}
												getActivityTitleForAnalytics();
											}
											catch (IOException e)
											{
												wallpaperPending = false;
												Toast.makeText( Gallery118623.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show();
											}
										}
									}
									catch(NullPointerException npe)
									{
										// Ignore
									}
								}
							}
						}
					}
				}
			}
			else
			{
				// On builds before Gingerbread without chooser support, no file is copied. The
				// asset is streamed straight into WallpaperManager, and the receiver toast
				// confirms it.
				final String selectedImagePath = getImageAssetPath(itemId);
				InputStream in = null;
				if( selectedImagePath != "")
				{
					try
					{
						wallpaperPending = true;
						in = getResources().getAssets().open(selectedImagePath);
						try
						{
							WallpaperManager.getInstance(this).setStream(in);
						}
						finally
						{
							in.close();
						}
						getActivityTitleForAnalytics();
					}
					catch (IOException e)
					{
						wallpaperPending = false;
						Toast.makeText( Gallery118623.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show();
					}
				}
			}
		}
	}

	/**
	 * One item for each entry of the photo index array. Thumbnails come through AsyncBitmapLoader,
	 * sized by the enclosing screen's thumbnailSize.
	 */
	public final class GalleryAdapter extends RecyclerView.Adapter
	{
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry,
					parent, false);
			return new ThumbnailViewHolder(view);
		}

		public GalleryAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);
			this.context = context;
			imageCache = AsyncBitmapLoader.create(context);
		}

		@Override
		public int getItemCount()
		{
			// Positions index this array and also the photo_files array used by getImageAssetPath,
			// so the two arrays must line up entry for entry.
			return photoFiles.length;
		}

		public final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;

			@Override
			public void onClick(View v)
			{
				// The position goes as "index_position" to the detail activity, which is found by
				// class name. If that class is missing, the tap does nothing. CLEAR_TOP brings an
				// existing instance in the back stack to the front instead of stacking another.
				int position = getAdapterPosition();

				try
				{
					// Launch content activity
					Class<?> clazz = Class.forName("com.mivorio.dev678369.app719509.Gallery118623_Content");
					Intent intent = new Intent(Gallery118623.this, clazz);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position",position);
					IntentLauncher.start(Gallery118623.this,intent);
				}
				catch (ClassNotFoundException exp)
				{
					// Ignore errors
				}
			}

			@Override
			public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo)
			{
				// Item id carries the position and group id the action (1 wallpaper, 3 share),
				// matching the switch in onContextItemSelected.
				int position = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if( wallpaperSupported == true)
					menu.add(1,position,0,R.string.photo_context_menu_wallpaper);

				if( shareEnabled == true)
					menu.add(3,position,0,R.string.photo_context_menu_share);
			}

			public ThumbnailViewHolder(View view)
			{
				super(view);
				view.setOnClickListener(this);

				// With neither action enabled, no listener is set and a long press shows no menu.
				if(wallpaperSupported == true || shareEnabled == true)
					view.setOnCreateContextMenuListener(this);

				thumbnail = view.findViewById(R.id.thumbnail);
				// Each thumbnail is made a square of the size computed in onCreate.
				if( thumbnail != null)
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
			}
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			ThumbnailViewHolder thumbnailHolder = (ThumbnailViewHolder)holder;

			if( (thumbnailHolder != null) && (thumbnailHolder.thumbnail != null) )
			{
				// Built from the photo index array, which is separate from the photo_files array
				// used for wallpaper and share.
				final String imagePath = "Gallery118623/gallery_719509_678369_118623/" + photoFiles[position];

				ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, imagePath);
				// The tag records which path the view is waiting for. A cache hit sets the image
				// at once and clears the tag; otherwise the task passed to load is left to fill
				// the view.
				thumbnailHolder.thumbnail.setTag(imagePath);

				BitmapDrawable itemImage = imageCache.load(imagePath, task);
				if (itemImage != null)
				{
					thumbnailHolder.thumbnail.setImageDrawable(itemImage);
					thumbnailHolder.thumbnail.setTag(null);
				}
			}
		}

		private Context context;
		private final LayoutInflater inflater;
		private AsyncBitmapLoader imageCache = null;

		/**
		 * Field initializers run before the constructor body, using the enclosing activity's
		 * resources, so the adapter must be built after onCreate has started, as it is.
		 */
		int photoFilesArrayId = R.array.Gallery118623_photo_index_files;
		Resources resources = getResources();
		String [] photoFiles = resources.getStringArray(photoFilesArrayId);
	}

}
