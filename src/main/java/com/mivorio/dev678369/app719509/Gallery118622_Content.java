/*
 * Shows a swipeable pager of photos whose asset file names, titles and captions come from parallel
 * string-array resources, and lets the user toggle captions, share a photo or set it as wallpaper.
 * Captions state lives in captionsVisible: it is restored from the "CaptionState" bundle key,
 * handed to each new page fragment, and pushed to live fragments through the adapter's weak
 * references. Setting a wallpaper runs from a menu item through ensureStoragePermissionThenSet (or
 * onRequestPermissionsResult after a grant) into setAsWallpaper. That method either streams the
 * asset straight into WallpaperManager or copies it under Pictures, finds or inserts its
 * MediaStore row and offers an ACTION_ATTACH_DATA chooser. wallpaperPending is raised before a
 * direct set and cleared by the receiver registered in onCreate, which shows a success toast on
 * ACTION_WALLPAPER_CHANGED.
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

public class Gallery118622_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	int selectedIndex = -1;
	/**
	 * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
	 */
	private boolean useIntentIndex = true;
	/**
	 * Fixed when the activity is constructed; it gates the context menu entry, the options menu
	 * item and all of setAsWallpaper.
	 */
	private boolean wallpaperSupported = !FeatureFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Raised just before a direct WallpaperManager.setStream and lowered on IOException or once
	 * WallpaperSetReceiver reports the change, so only a pending set produces the success toast.
	 */
	private boolean wallpaperPending = false;
	PhotoPagerAdapter pagerAdapter;
	/**
	 * Overwritten in onCreate and onRestoreInstanceState from the saved bundle, flipped by the
	 * captions menu item, and passed to every fragment getItem builds.
	 */
	private boolean captionsVisible = captionsEnabled;
	PhotoViewPager pager;
	/**
	 * Created in onCreate and shared by every page fragment the adapter builds.
	 */
	private AsyncBitmapLoader imageLoader = null;
	/**
	 * Set to 2 before any request; the rationale dialog's OK button reads it, and
	 * onRequestPermissionsResult matches the literal 2.
	 */
	private int permissionRequestCode;

	/**
	 * Static, so one helper serves every instance of this activity; here it answers
	 * isParentReachable.
	 */
	private static MivorioActivity.ActivityHelper helper = new MivorioActivity.ActivityHelper();

	private Uri copyAssetToPictures(int position, boolean forWallpaper)
	{
		String assetPath = getPhotoAssetPath(position);
		if (assetPath != "")
		{
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null)
			{
				String lastSegment = assetUri.getLastPathSegment();
				// For an asset segment "beach.png" this gives ".png"; a segment without a dot
				// falls back to ".jpg".
				String extension = lastSegment != null && lastSegment.contains(".") ? lastSegment.substring(lastSegment.lastIndexOf(".")) : ".jpg";
				String filename;
				// With forWallpaper true the copy takes the base name "wallpaper". Otherwise it keeps the
				// asset's own last path segment as the base name.
				if (forWallpaper)
				{
					// Example: "beach.png" becomes base "wallpaper" with ".png"; a segment without
					// a dot gives "wallpaper.jpg".
					if ((lastSegment == null) || (!lastSegment.contains(".")))
					{
						filename = "wallpaper";
						extension = ".jpg";
					}
					else
					{
						filename = "wallpaper";
						extension = lastSegment.substring(lastSegment.lastIndexOf("."));
					}
				}
				else
				{
					// A null or empty segment falls back to the name "image.jpg".
					if ((lastSegment == null) || ("".equals(lastSegment)))
					{
						filename = "image";
						extension = ".jpg";
					}
					else
					{
						filename = lastSegment;
					}
				}
				File destinationFolder = null;
				// From FROYO on, the public Pictures directory comes from the platform; earlier
				// releases build it as "Pictures" under the external storage root. Both then use
				// the same app subfolder.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					destinationFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), java.io.File.separator + "Scary Clown 3D Wallpaper");

				} else
				{
					destinationFolder = new File(Environment.getExternalStorageDirectory() + java.io.File.separator + "Pictures" + java.io.File.separator + "Scary Clown 3D Wallpaper");
				}
				if (!destinationFolder.exists())
				{
					// mkdirs also creates missing parents; if it fails, the FileOutputStream in
					// copyAssetToFile throws FileNotFoundException, an IOException caught below.
					destinationFolder.mkdirs();
				}
				String targetFileName = destinationFolder.getAbsolutePath();
				if (targetFileName != null)
				{
					targetFileName = uniqueFileUri(targetFileName, filename, extension);
				}
				Uri targetUri = null;
				File targetFile = null;
				if (targetFileName != null)
				{
					targetUri = Uri.parse(targetFileName);
					if (targetUri != null)
					{
						targetFile = new File(targetUri.getPath());
					}
				}
				if (targetFile != null)
				{
					try
					{
						// openFd works only on assets stored uncompressed in the package;
						// otherwise it throws IOException, which lands in the catch and makes this
						// method return null.
						copyAssetToFile(getResources().getAssets().openFd(assetPath), targetFile);
						// Asks the media scanner to index the new file. The scan is asynchronous,
						// so setAsWallpaper may still find no MediaStore row and insert one
						// itself.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
					} catch (IOException e1)
					{
						e1.printStackTrace();
						targetUri = null;
					}
				}
				// A failed copy returns null. setAsWallpaper checks targetFile.exists() before
				// inserting a MediaStore row.
				return targetUri;
			}
		}
		return null;
	}

	private static String uniqueFileUri(String destDir, String filename, String extension)
	{
		String candidate = filename + extension;
		File testFile = new File(destDir, candidate);
		int id = 0;
		while (testFile.exists())
		{
			id++;
			candidate = filename + id + extension;
			testFile = new File(destDir, candidate);
		}
		return "file://" + destDir + File.separator + candidate;
	}

	/**
	 * With the storage permission held, sets the current page as wallpaper right away. Otherwise
	 * it shows a rationale dialog or requests the permission directly, and the grant resumes the
	 * work in onRequestPermissionsResult under request code 2.
	 */
	private void ensureStoragePermissionThenSet()
	{
		final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 2;
		permissionRequestCode = PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE;

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				// Explain to the user why we need to write to the device's storage
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						switch (which)
						{
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery118622_Content.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode
								);
								break;

							case DialogInterface.BUTTON_NEGATIVE:
								// Cancel just closes the dialog; no request is made and nothing is
								// set.
								break;
						}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
			} else
			{
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE
				);
			}
		} else
		{
			// Reads the page from the pager at this moment; the position a context-menu caller
			// captured is not passed in.
			setAsWallpaper(pager.getCurrentItem());
		}
	}

	/**
	 * Builds a PhotoViewerFragment per photo and keeps weak references to the live ones by
	 * position, so the captions toggle can reach them without keeping destroyed pages alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Entries are cleared when a page is destroyed but never removed, so a lookup can return a
		 * reference whose get() is null.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);
			WeakReference<Fragment> wvf = fragmentRefs.get(Integer.valueOf(position));
			if (wvf != null)
			{
				// Clearing the reference keeps the captions toggle from reaching a fragment the
				// pager has already dropped.
				wvf.clear();
			}
		}

		@Override
		public int getCount()
		{
			// The page count is the length of the file-name array, read again from resources on
			// each call.
			return getResources().getStringArray(R.array.Gallery118622_photo_files).length;
		}

		@Override
		public Fragment getItem(int position)
		{
			PhotoViewerFragment fragment = null;
			Resources ourRes = getResources();
			if (ourRes != null)
			{
				String[] names = ourRes.getStringArray(R.array.Gallery118622_photo_files);
				String[] titles = ourRes.getStringArray(R.array.Gallery118622_photo_titles);
				String[] captions = ourRes.getStringArray(R.array.Gallery118622_photo_captions);
				if ((names != null) && (titles != null) && (captions != null))
				{
					// The asset prefix must match the one in getPhotoAssetPath. titles and
					// captions must have at least as many entries as the file array, since they
					// are indexed by the same position.
					fragment = PhotoViewerFragment.newInstance("Gallery118622/gallery_719509_678369_118622/" + names[position], titles[position], captions[position], captionsVisible, imageLoader);
				}
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// FragmentStatePagerAdapter returns the fragment already held for this position or
			// builds one through getItem; the reference stored below always points to the newest
			// instance.
			Object object = super.instantiateItem(container, position);
			if (object != null)
			{
				// The cast holds because getItem only ever produces PhotoViewerFragment.
				PhotoViewerFragment frag = (PhotoViewerFragment) object;
				WeakReference<Fragment> wvf = fragmentRefs.get(Integer.valueOf(position));
				if (wvf != null)
				{
					wvf.clear();
				}
				fragmentRefs.put(Integer.valueOf(position), new WeakReference<Fragment>(frag));
			}
			return object;
		}
	}

	// Builds a chooser intent for sharing the image at position
	private Intent createShareIntent(int position)
	{
		Intent result = null;
		// Returns null when sharing is off or the position has no asset, so callers start an
		// activity only on a non-null result.
		if (shareEnabled)
		{
			Intent intent = null;
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");
			String assetPath = getPhotoAssetPath(position);
			if (assetPath != "")
			{
				// Exposes the asset through the app's own content provider by appending the asset
				// path to its authority. The MIME type stays image/jpeg whatever the file
				// extension is.
				Uri uri = Uri.parse("content://com.mivorio.dev678369.app719509.provider.FileAssetProvider/" + assetPath);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
			} else
			{
				intent = null;
			}
			if (intent != null)
			{
				result = Intent.createChooser(intent, getString(R.string.share_using));
			}
		}
		return result;
	}

	/**
	 * Returns the full asset path, or "" when position is outside the array or the entry is blank;
	 * callers treat "" as "no photo here".
	 */
	private String getPhotoAssetPath(int position)
	{
		String[] files = getResources().getStringArray(R.array.Gallery118622_photo_files);
		String source = "";
		if ((position >= 0) && (position < files.length))
		{
			if (!"".equals(files[position]))
			{
				source = "Gallery118622/gallery_719509_678369_118622/" + files[position];
			}
		}
		return source;
	}

	/**
	 * Does nothing unless wallpaper is supported. It writes the asset through WallpaperManager
	 * directly only on releases before GINGERBREAD with no chooser fallback. Otherwise it copies
	 * the file and hands a MediaStore URI to an ACTION_ATTACH_DATA chooser, falling back when no
	 * app handles it.
	 */
	private void setAsWallpaper(int position)
	{
		if (wallpaperSupported)
		{
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
					&& !WallpaperFallback.supportsChooser()
					)
			{
				String assetPath = getPhotoAssetPath(position);
				if (assetPath != "")
				{
					try
					{
						// Raised before setStream so the ACTION_WALLPAPER_CHANGED broadcast this
						// set triggers produces the success toast.
						wallpaperPending = true;
						InputStream stream = getResources().getAssets().open(assetPath);
						try
						{
							WallpaperManager wmgr = WallpaperManager.getInstance(this);
							wmgr.setStream(stream);
						} finally
						{
							stream.close();
						}
						// The returned title is not used here.
						getActivityTitleForAnalytics();
					} catch (IOException e1)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else
			{
				String assetPath = getPhotoAssetPath(position);
				if (assetPath != "")
				{
					// wallpaperSupported is true inside this branch, so the copy is named
					// "wallpaper" plus its extension and a counter if needed.
					Uri uri = copyAssetToPictures(position, wallpaperSupported);
					if (uri == null)
					{
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return;
					}
					File targetFile = new File(uri.getPath());
					String path = targetFile.getAbsolutePath();
					Uri uriTarget = null;
					// Looks for an existing MediaStore row whose DATA column equals the copy's
					// absolute path, so an indexed file is reused rather than inserted again.
					Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]{MediaStore.Images.Media._ID},
							MediaStore.Images.Media.DATA + "=? ",
							new String[]{path}, null
					);

					if (imageCursor != null && imageCursor.moveToFirst())
					{
						int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));
						uriTarget = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else
					{
						// Inserts a row only for a file that is actually on disk; without one
						// uriTarget stays null and nothing further happens.
						if (targetFile.exists())
						{
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, path);
							uriTarget = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
					}
					if (imageCursor != null)
					{
						imageCursor.close();
					}
					if (uriTarget != null)
					{
						// ACTION_ATTACH_DATA with the MediaStore content URI lets the user pick
						// which app applies the image.
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(uriTarget, "image/*");
						intent.putExtra("mimeType", "image/*");
						Intent contentIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						// NEW_TASK lets the chooser's target run in its own task.
						contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						try
						{
							// The chooser itself always starts, so whether an app takes
							// ACTION_ATTACH_DATA is asked first.
							if (intent.resolveActivity(getPackageManager()) == null)
								throw new ActivityNotFoundException();
							startActivity(contentIntent);
						} catch (ActivityNotFoundException e1)
						{
							// With no app for the image, the platform fallback is preferred; only
							// without it does the asset go straight to WallpaperManager.
							if (WallpaperFallback.isAvailable())
							{
								WallpaperFallback.launch(this);
							} else
							{
								try
								{
									if (assetPath != "")
									{
										try
										{
											wallpaperPending = true;
											InputStream stream = getResources().getAssets().open(assetPath);
											try
											{
												WallpaperManager wmgr = WallpaperManager.getInstance(this);
												wmgr.setStream(stream);
											} finally
											{
												stream.close();
											}
											getActivityTitleForAnalytics();
										} catch (IOException e2)
										{
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException e2)
								{
									// ignored
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	protected boolean isParentReachable()
	{
		return helper.isParentReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Maps the two unpinned detail styles to their pinned versions; any other style id passes
	 * through unchanged.
	 */
	@Override
	protected int getDetailOverridesResId()
	{
		int result = super.getDetailOverridesResId();
		if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			result = R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if (result == R.style.DetailOverrides_UnpinnedNoImage)
			result = R.style.DetailOverrides_PinnedNoImage;
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery118622_activity_title);
		if (savedInstanceState != null)
		{
			// A bundle without the key counts as captions shown.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else
		{
			captionsVisible = captionsEnabled;
		}
		imageLoader = AsyncBitmapLoader.create(this);
		IntentFilter wallpaperSetFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerReceiver(wallpaperReceiver, wallpaperSetFilter);
		// The adapter reads captionsVisible and imageLoader when it builds pages, so both are set
		// before it is attached.
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		pager = findViewById(R.id.pager);
		// Converts 16 dp to pixels for the current screen; at density 2.0 the margin between pages
		// is 32 px.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		if (useIntentIndex)
		{
			// set the page based on the "index_position" extra value
			Bundle extras = getIntent().getExtras();
			int positionIndex = -1;
			if (extras != null)
			{
				positionIndex = extras.getInt("index_position", -1);
			}
			if (positionIndex != -1)
			{
				// false jumps straight to the page without a scroll animation.
				pager.setCurrentItem(positionIndex, false);
			}
		}

		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		// Loads the content ad into the layout slot reserved for it.
		AdLoader.loadAd(this, adLayout, AdSettingsHolder.CONTENT);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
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
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		// Group ids matter: onContextItemSelected dispatches on group 1 for wallpaper and 3 for
		// share, not on item ids.
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperSupported)
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);

		if (shareEnabled)
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem)
	{
		boolean result = true;
		// The target page comes from the pager, not from the menu info.
		final int position = pager.getCurrentItem();
		if (position != -1)
		{
			switch (menuItem.getGroupId())
			{
				case 1: // wallpaper
					if (wallpaperSupported) ensureStoragePermissionThenSet();
					break;
				case 2:
					break;
				case 3: // Share
					if (shareEnabled)
					{
						final Intent intent = createShareIntent(position);
						if (intent != null)
						{
							startActivity(intent);
						}
					}
					break;
				default:
					result = super.onContextItemSelected(menuItem);
					break;
			}
		} else
		{
			result = super.onContextItemSelected(menuItem);
		}
		return result;
	}

	/**
	 * Drops the captions and wallpaper items when those features are off, and adds the share item
	 * in code with an icon, always shown as an action.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null)
		{
			if (!captionsEnabled) menu.removeItem(R.id.captions);
			if (!wallpaperSupported) menu.removeItem(R.id.set_as_wallpaper);
		}
		if (shareEnabled)
		{
			MenuItem shareMenu = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (shareMenu != null)
			{
				shareMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareMenu.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Handle permission requests
	 *
	 * @param requestCode  was the request identifier
	 * @param permissions  is passed on for other requests
	 * @param grantResults was the array of results for the group
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String[] permissions,
	                                       int[] grantResults)
	{
		// Request code 2 is the one ensureStoragePermissionThenSet uses; other codes go to the
		// superclass.
		switch (requestCode)
		{
			case 2:
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					// Uses whatever page is current when the grant arrives, which may differ from
					// the page shown when it was asked for.
					setAsWallpaper(pager.getCurrentItem());
				}
				break;
			}
			default:
			{
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
		}
	}

	/**
	 * Applies a visibility change to a viewer fragment instance, if present.
	 */
	private void applyCaptionsToPage(int pageIndex, boolean visible, boolean animate)
	{
		if ((pageIndex >= 0) && (pageIndex < pagerAdapter.getCount()))
		{
			PhotoViewerFragment ivf;
			ivf = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, pageIndex);
			if (ivf != null)
			{
				ivf.setCaptionVisible(visible, animate);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId())
		{
			case R.id.share:
				final Intent shareIntent = createShareIntent(pager.getCurrentItem());
				if (shareIntent != null)
				{
					startActivity(shareIntent);
				}
				break;
			case R.id.captions:
				// The current page changes with animation; other live pages reached through the
				// weak references change at once, and pages built later get the new value from
				// getItem.
				captionsVisible = !captionsVisible;
				int currentPage = pager.getCurrentItem();
				applyCaptionsToPage(currentPage, captionsVisible, true);
				for (int i = 0; i < pagerAdapter.getCount(); i++)
				{
					WeakReference<Fragment> wvf = pagerAdapter.fragmentRefs.get(Integer.valueOf(i));
					Fragment fragment = wvf != null ? wvf.get() : null;
					if (i != currentPage)
					{
						if (fragment != null)
						{
							PhotoViewerFragment ivf = (PhotoViewerFragment) fragment;
							if (ivf != null)
							{
								ivf.setCaptionVisible(captionsVisible, false);
							}
						}
					}
				}
				break;

			case R.id.set_as_wallpaper:
				ensureStoragePermissionThenSet();
				break;

			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		if (savedInstanceState != null)
		{
			// Stored under the key onCreate and onRestoreInstanceState read back.
			savedInstanceState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			// Read before super so the value is in place when the superclass restores state.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_main);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery118622_activity_title);
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}


	// ****************************************************************************************
	// OnPageChangeListener implementation
	// ****************************************************************************************

	@Override
	public void onPageSelected(int position)
	{
		pager.currentPageView = null;
		// Reapplies the shared caption state to a newly selected page, in case it was built before
		// the last toggle.
		applyCaptionsToPage(position, captionsVisible, false);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// During a swipe both visible pages, position and position+1, get the current state; past
		// the last page the range check in applyCaptionsToPage skips position+1.
		applyCaptionsToPage(position, captionsVisible, false);
		applyCaptionsToPage(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Streams the asset into targetFile in 8 KB chunks, logs and rethrows any IOException, and
	 * closes both streams in the finally block.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFile, File targetFile) throws IOException
	{
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try
		{
			byte[] buffer = new byte[8192];
			int read;
			in = new BufferedInputStream(assetFile.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(targetFile));
			// read returns -1 at end of stream; writing only read bytes keeps a short final chunk
			// from adding stale buffer data.
			while ((read = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, read);
			}
		} catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		} finally
		{
			try
			{
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Fires on every wallpaper change, whoever makes it, but shows the toast only while
	 * wallpaperPending is set and then lowers it.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
