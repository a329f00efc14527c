/*
 * Shows the photos of one gallery as a grid of asset thumbnails, opens a detail activity when one
 * is tapped, and lets a long press set a photo as wallpaper or share it. Wallpaper requests pass
 * through a storage-permission check that stores the position in selectedPosition until
 * onRequestPermissionsResult resumes it. setAsWallpaper then either streams the asset straight to
 * WallpaperManager or copies it into the public Pictures folder, registers it with MediaStore and
 * offers it through an ACTION_ATTACH_DATA chooser. The wallpaperPending flag links a direct
 * wallpaper set to the broadcast receiver, which onCreate registers and onDestroy unregisters.
 */
package com.garvalio.luminous.flowers.wallpapers;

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

public class Gallery94972 extends AndromoActivity implements PhotoClickListener
{
	/**
	 * Set once in the static initializer and shared by all instances; the static nested adapter
	 * and holder read these too, to decide which context-menu entries to offer.
	 */
	private static boolean wallpaperEnabled;
	private static boolean shareEnabled;
	private static AndromoActivity.ParentChecker parentChecker;
	
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;
	
	/**
	 * Both values are computed in onCreate from the screen size; layoutType 1 selects the grid
	 * layout and its spacing decoration.
	 */
	private int columnWidth = 0;
	private int spanCount = 0;
	private int layoutType = 1;
	
	/**
	 * -1 means not resolved yet; onCreate resolves it only in that case.
	 */
	int categoryId = -1;
	
	private static final String sharedFolderPrefix = "Gallery94972";
	/**
	 * Remembers the long-pressed position while a permission request is in flight, so
	 * onRequestPermissionsResult can act on it.
	 */
	private int selectedPosition;
	
	private int pendingIndex = -1;
	/**
	 * True only between the start of a direct WallpaperManager set and the next wallpaper-changed
	 * broadcast, so wallpaper changes made elsewhere show no success toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
	/**
	 * Used as the permission request code from the rationale dialog; it is set to 2 to match the
	 * case handled in onRequestPermissionsResult.
	 */
	int pendingAction;
	
	/**
	 * Shows the success toast once per pending direct set and clears the flag; broadcasts arriving
	 * with no pending set are ignored.
	 */
	final class WallpaperChangedReceiver extends BroadcastReceiver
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

	//Copy the photo from the asset folder to the public pictures folder
	private Uri copyPhotoToStorage(int photoIndex, boolean isWallpaper)
	{
		String photoPath = getPhotoPath(photoIndex);
		Uri shareUri = null;
		File applicationStorageFile = null;
		if (photoPath != "")
		{
			Uri assetUri = Uri.parse(photoPath);
			if (assetUri != null)
			{
				// The file name is the last asset path segment; for example
				// "Gallery94972/gallery_0/flower.png" gives "flower.png" and the extension ".png".
				String namePrefix = assetUri.getLastPathSegment();
				String extension = namePrefix.substring(namePrefix.lastIndexOf("."));
				// Wallpaper copies keep the extension but are renamed, so "flower.png" becomes
				// "wallpaper.png", and uniqueFileName may make it "wallpaper1.png" if that name is
				// taken.
				if (isWallpaper)
				{
					if (namePrefix != null && !"".equals(namePrefix))
					{
						extension = namePrefix.substring(namePrefix.lastIndexOf("."));
						namePrefix = "wallpaper";
					}
					else
					{
						namePrefix = "wallpaper";
						extension = ".jpg";
					}
				}
				else
				{
					if (namePrefix == null || "".equals(namePrefix))
					{
						namePrefix = "image";
						extension = ".jpg";
					}
				}

				String sd;
				// From API 8 the public Pictures directory is asked for; older builds assemble the
				// same path by hand from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					sd = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Luminous Flowers Wallpaper").getAbsolutePath();
				}
				else
				{
					sd = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator
							+ "Luminous Flowers Wallpaper";
				}
				File pictureDirectory = new File(sd);
				// Creates missing parent folders too; if the folder still can't be made, the
				// FileOutputStream in copyAssetToFile throws an IOException that the catch below
				// handles.
				if (!pictureDirectory.exists())
					pictureDirectory.mkdirs();

				String applicationStorageUri = pictureDirectory.getAbsolutePath();
				if (applicationStorageUri != null)
				{
					applicationStorageUri = uniqueFileName(applicationStorageUri, namePrefix, extension);
				}

				if (applicationStorageUri != null)
				{
					shareUri = Uri.parse(applicationStorageUri);
					if (shareUri != null)
					{
						applicationStorageFile = new File(shareUri.getPath());
					}
				}
				if (applicationStorageFile != null) //We need to have the file in order to write it. 
				{
					try
					{
						// openFd only works for assets stored uncompressed in the APK; otherwise
						// it throws FileNotFoundException, an IOException caught below.
						AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);
						copyAssetToFile(afd, applicationStorageFile);
						// Asks the media scanner to index the new file so gallery apps and
						// MediaStore can see it.
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shareUri);
						sendBroadcast(intent);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						// Removes the partial file, so findOrInsertMediaUri later finds no file
						// and returns null.
						applicationStorageFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		// The Uri is returned whenever a target name was chosen. If the copy threw an IOException,
		// the partial file is deleted, so no MediaStore entry is found or made for it.
		return shareUri;
	}

	/**
	 * Looks up the MediaStore content Uri of the given file, inserting the file
	 * into the MediaStore if it exists but is not known yet.
	 * 
	 * @param context
	 *            The context.
	 * @param applicationStorageFile
	 *            The file to look up.
	 * @return The content Uri, or null if none could be found or created.
	 */
	private static Uri findOrInsertMediaUri(Context context, File applicationStorageFile)
	{
		Uri contentUri = null;

		String applicationStorageFileString = applicationStorageFile.getAbsolutePath();
		// Matches the DATA column against the absolute path; a hit with _ID 42 yields
		// EXTERNAL_CONTENT_URI with "/42" appended.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { applicationStorageFileString }, null);

		if (cursor != null && cursor.moveToFirst())
		{
			final int image_id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(image_id));
		}
		else
		{
			// Inserts only an existing file, so a copy that failed leads to a null Uri and no
			// chooser.
			if (applicationStorageFile.exists())
			{
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, applicationStorageFileString);
				contentUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
		}
		if (cursor != null)
		{
			cursor.close();
		}
		return contentUri;

	}

	private static String uniqueFileName(String path, String namePrefix, String extension)
	{
		String name = namePrefix + extension;
		File file = new File(path, name);
		int number = 0;
		while (file.exists())
		{
			number++;
			name = namePrefix + number + extension;
			file = new File(path, name);
		}
		return "file://" + path + File.separator + name;

	}

	/**
	 * Streams the asset in 8 KB chunks; both streams are closed in finally, and read, write or
	 * close errors are rethrown so copyPhotoToStorage can delete the file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor in, File outputFile) throws IOException //copies the asset into the given file
	{
		InputStream inputStream = null;
		OutputStream outputStream = null;

		try
		{
			byte[] buffer = new byte[1024 * 8];
			int length;
			inputStream = new BufferedInputStream(in.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

			while ((length = inputStream.read(buffer)) != -1)
			{
				outputStream.write(buffer, 0, length);
			}
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
			throw ioe;
		}

		finally
		{
			try
			{
				if (inputStream != null)
				{
					inputStream.close();
				}
				if (outputStream != null)
				{
					outputStream.close();
				}
			}
			catch (IOException e)
			{
				// Failed to close the stream
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Builds the asset path "Gallery94972/gallery_0/<name>" from the photo_files array, or returns
	 * "" when the entry is empty; photoIndex must lie inside the array.
	 */
	private String getPhotoPath(int photoIndex)
	{
		String photoPath = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery94972_photo_files); // String Array with the Assets/Resources file names
		if (!"".equals(photoFiles[photoIndex]))
		{
			photoPath = sharedFolderPrefix + "/gallery_0" + "/" + photoFiles[photoIndex];
		}
		return photoPath;
	}
	
	/**
	 * Before API 9, when WallpaperChooser reports no preferred chooser, the asset is set directly;
	 * every other case goes through the copy-and-chooser route.
	 */
	private void setAsWallpaper(int photoIndex)
	{
		if (wallpaperEnabled)
		{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperChooser.isSetAsPreferred())
			{
				setWallpaper(photoIndex);
			}
			else
			{
				setPictureAs(photoIndex);
			}
		}
	}

	private void setWallpaper(int photoIndex)
	{
		String picturePath = getPhotoPath(photoIndex);
		if (picturePath != "")
		{
			try
			{
				// Set before setStream so the wallpaper-changed broadcast finds it true; the catch
				// resets it when opening or setting fails.
				wallpaperPending = true;
				InputStream in = getResources().getAssets().open(picturePath);

				try
				{
					WallpaperManager.getInstance(this).setStream(in);
				}
				finally
				{
					in.close();
				}

				getActivityTitleForAnalytics();
				AnalyticsTracker.trackEventWithLabel("Photo", "Set as wallpaper",
						picturePath);
				AnalyticsTracker.trackEvent("Photo", "Set as wallpaper");
			}
			catch (IOException e)
			{
				wallpaperPending = false;
				Toast.makeText(Gallery94972.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Copies the photo to public storage, resolves its MediaStore Uri and offers it to apps that
	 * accept ACTION_ATTACH_DATA; nothing is shown when no media Uri could be found or made.
	 */
	private void setPictureAs(int index)
	{
		if (wallpaperEnabled)
		{
			String picturePath = getPhotoPath(index); // get name of picture for
														// purpose of saving it
			if (picturePath != "")
			{
				// Passing wallpaperEnabled, which is true inside this branch, names the copy
				// "wallpaper" plus the original extension.
				Uri applicationStorageUri = copyPhotoToStorage(index, wallpaperEnabled); //copies the file to the public pictures folder
				Uri mediaUri = findOrInsertMediaUri(this, new File(applicationStorageUri.getPath()));

				if (mediaUri != null)
				{
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(mediaUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// The grant flags let the chosen app read and write the media Uri without
					// holding storage permission itself.
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					AnalyticsTracker.trackEventWithLabel("Photo", "Set picture as", picturePath);
					AnalyticsTracker.trackEvent("Photo", "Set picture as");
					try
					{
						startActivity(chooserIntent);
					}
					catch (ActivityNotFoundException e)
					{
						// With no app to handle the chooser, a fallback picker is tried first and
						// the direct WallpaperManager set last.
						if (WallpaperChooser.hasFallbackPicker())
						{
							WallpaperChooser.openFallbackPicker(Gallery94972.this);
						}
						else
						{
							try
							{
								setWallpaper(index);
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



	/**
	 * Loads the detail activity class by name and passes the tapped adapter position as
	 * "index_position"; CLEAR_TOP brings an existing instance forward, and a missing class makes
	 * the tap do nothing.
	 */
	@Override
	public final void onPhotoClicked(int position)
	{
		String classWithPackageName = "com.garvalio.luminous.flowers.wallpapers." + "Gallery94972_Content";
		Intent intent;
		Class<?> c;
		try
		{
			c = Class.forName(classWithPackageName);
			intent = new Intent(this, c);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityStarter.start(this, intent);
		}
		catch (ClassNotFoundException e)
		{
			// Currently does not do anything if cant find the class.
		}
	}

	/**
	 * Runs once when the class is loaded, so a device restriction read here applies until the
	 * process ends.
	 */
	static
	{
		wallpaperEnabled = !DeviceRestrictions.isWallpaperBlocked();
		shareEnabled = true;
		parentChecker = new AndromoActivity.ParentChecker();
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery94972_activity_title);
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
		return parentChecker.isReachable(this, "material");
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
	 * onCreateContextMenu stores the adapter position as the item id and the action as the group
	 * id: 1 sets a wallpaper, 3 shares, and 2 is consumed with no action.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		int index = item.getItemId();

		// An id of NO_POSITION comes from a holder that is no longer bound, and it is passed to the
		// superclass.
		if (index != RecyclerView.NO_POSITION)
		{
			switch (item.getGroupId())
			{
				case 1:
				{
					if (wallpaperEnabled)
					{
						pendingAction = 2;
						selectedPosition = index;
						// Writing into the public Pictures folder needs WRITE_EXTERNAL_STORAGE, so
						// the wallpaper flow waits for it.
						if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
						{
							// The rationale dialog requests the permission only on OK; Cancel
							// leaves selectedPosition stored, but nothing further runs.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
							{
								final String explanation = getString(R.string.file_save_permission_request);
								final DialogInterface.OnClickListener onclickDialogListener = new DialogInterface.OnClickListener()
								{
									
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										if (which == DialogInterface.BUTTON_POSITIVE)
										{
											ActivityCompat.requestPermissions(Gallery94972.this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, pendingAction);
										}
										
									}
								};
								
								new AlertDialog.Builder(this).setMessage(explanation)
								.setPositiveButton(android.R.string.ok, onclickDialogListener)
										.setNegativeButton(android.R.string.cancel, onclickDialogListener).create().show();
							}
							else
							{
								// Request code 2 routes the result to the matching case in
								// onRequestPermissionsResult, which then calls setAsWallpaper with
								// selectedPosition.
								ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
							}
						}
						else
						{
							setAsWallpaper(selectedPosition);
						}
					}

					return true;
				}
				
				
				case 2:
				{
					return true;
				}
				case 3:
				{
					if (shareEnabled)
					{
						// getShareIntent returns null when the photo entry is empty, and then
						// nothing is started.
						final Intent shareIntent = getShareIntent(index);
	
						if (shareIntent != null)
						{
							startActivity(shareIntent);
						}
	
					}
					return true;
				}
				default:
				{
					return super.onContextItemSelected(item);
				}
			}
		}
		else
		{
			return super.onContextItemSelected(item);
		}

	}

	/**
	 * Builds a chooser for sharing the selected picture through the asset
	 * content provider.
	 * 
	 * @param position
	 *            - The position of the selected picture
	 * @return Return a share intent that can be used to start the share to
	 *         another application.
	 */
	private Intent getShareIntent(int position)
	{
		Intent intent = null;
		if (shareEnabled)
		{
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");
			String photoPath = getPhotoPath(position);
			if (photoPath != "")
			{
				// The stream Uri is the provider authority followed by the same asset path
				// getPhotoPath builds, for example
				// ".../FileAssetProvider/Gallery94972/gallery_0/flower.png"; the type stays
				// image/jpeg whatever the extension.
				intent.putExtra(
						Intent.EXTRA_STREAM,
						Uri.parse("content://com.garvalio.luminous.flowers.wallpapers.provider.FileAssetProvider/"
								+ photoPath
						));
				intent = Intent.createChooser(intent, getString(R.string.share_using));
			}
			else
			{
				intent = null;
			}
		}
		return intent;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
	    // the activity.
	    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    	registerReceiver(wallpaperChangedReceiver, intentFilter);
    	if (categoryId == -1)
    	{
    		categoryId = CategoryResolver.resolveCategoryId(this);
    	}
		setToolbarTitle(R.string.Gallery94972_activity_title);
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null)
		{
			
			// Size the thumbnails so that at least three fit across the shorter side of the screen
			// and derive the number of columns from that size
			
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// On a 1000x1600 display, columnWidth = min(333, 533) = 333 and spanCount = 3; since
			// 1000/333.0 > 3, spanCount becomes 4 and columnWidth 250. On 1080x1920 it stays 3
			// columns of 360.
			columnWidth = Math.min(display.getWidth()/3, display.getHeight() / 3);
			spanCount = display.getWidth()/ columnWidth;
		    if (spanCount < display.getWidth() /(double) columnWidth )
			{
		    	spanCount = spanCount + 1;
			}
		    // Recomputing the width makes spanCount columns fill the screen width, with integer
		    // truncation giving up at most a few pixels.
		    columnWidth = display.getWidth() /spanCount;
			recyclerView.setHasFixedSize(true);
			switch (layoutType)
			{
				case 0:
				{
					layoutManager = new LinearLayoutManager(this);
					break;
				}
				case 1:
				{
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				}
				default:
				{
					layoutManager = new LinearLayoutManager(this);
					break;
				}
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this, columnWidth, this);
			if (layoutType == 1)
			{
				// The 4.0F spacing decoration is added only for the grid layout.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}
		
		// Ads are loaded into the same layout again from onDelayedAdLoad.
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		ContentAds.load(this, contentAdLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		ContentAds.load(this, contentAdLayout);
	}

	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration in onCreate; the receiver must not outlive the activity.
		unregisterReceiver(wallpaperChangedReceiver);
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode){
			case 2:
			{
				// An empty result array, which Android delivers for a cancelled request, is
				// treated like a denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					setAsWallpaper(selectedPosition);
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

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		
	}

	@Override
	public void onStop()
	{
		super.onStop();

	}

	

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Static, so it holds only a Context-derived inflater and resources plus the listener it is
	 * given; thumbnails come from the photo_index_files array, and each position is passed on
	 * unchanged to the activity, which looks it up in photo_files.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ThumbnailHolder>
	{
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
				View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;
			private PhotoClickListener clickListener;
			
			public ThumbnailHolder(View view, int itemImageSize, PhotoClickListener listener)
			{
				super(view);
				clickListener = listener;
				view.setOnClickListener(this);
				// The context menu is attached only if at least one of its two actions is enabled.
				if (wallpaperEnabled || shareEnabled)
				{
					view.setOnCreateContextMenuListener(this);
				}

				thumbnail = view.findViewById(R.id.thumbnail);
				
				// Square thumbnail sized to the column width.
				if (thumbnail != null)
				{
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemImageSize, itemImageSize));
				}
			}

			@Override
			public final void onClick(View view) 
			{
				
				if (clickListener != null)
				{
					// getAdapterPosition can return NO_POSITION while the holder is being unbound,
					// and that value is passed on unchanged.
					final int position = getAdapterPosition();
					clickListener.onPhotoClicked(position);
				}

			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				final int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				
				if (wallpaperEnabled)
				{
					// The position becomes the menu item id, which onContextItemSelected reads
					// back as the photo index.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled)
				{
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}				
			}

		}

		private final AssetImageCache imageLoader;

		int fileArrayRes = R.array.Gallery94972_photo_index_files;
		String[] photoFiles;
		Resources resources;
		private PhotoClickListener clickListener;
		private int imageSize;
		
		private final LayoutInflater inflater;

		public PhotoAdapter(final Context context, final int itemImageSize, final PhotoClickListener listener)
		{
			inflater = LayoutInflater.from(context);
			imageLoader = AssetImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(fileArrayRes);
			imageSize = itemImageSize;
			clickListener = listener;
		}

		@Override
		public int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(ThumbnailHolder holder, int position)
		{
			if (holder!= null && holder.thumbnail != null)
			{
				// Uses the same "Gallery94972/gallery_0/" folder as getPhotoPath, but with the
				// thumbnail file name for this position.
				final String imageName = sharedFolderPrefix + "/gallery_0" + "/" + photoFiles[position];
				final ThumbnailTarget thumbnailTarget = new ThumbnailTarget(holder.thumbnail, imageName);
		
				// The tag records which image this view is waiting for and is cleared only when
				// the cache returns a bitmap at once; a null result leaves the view and tag as
				// they are here.
				holder.thumbnail.setTag(imageName);

				final BitmapDrawable bitmap = imageLoader.getThumbnail(imageName, thumbnailTarget);

				if (bitmap != null)
				{
					holder.thumbnail.setImageDrawable(bitmap);
					holder.thumbnail.setTag(null);

				}
			}
		}
		
		@Override
		public final ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// Each holder gets its own entry view, and the thumbnail inside it is sized square to
			// imageSize.
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(view, imageSize, clickListener);
		}

	}

}
