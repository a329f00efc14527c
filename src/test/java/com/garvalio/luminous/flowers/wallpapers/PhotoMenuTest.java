/*
 * Robolectric tests of the long-press menu on gallery thumbnails. Setting a wallpaper copies the
 * photo into a public Pictures folder and offers it to other apps. The storage permission is
 * requested with code 2 when it is missing, and the wallpaper is set directly when no app takes
 * the offer. The tests also cover the manufacturer check and sharing by content uri. Each test
 * launches the gallery, opens the menu through choose and inspects files, intents, dialogs and
 * toasts.
 */
package com.garvalio.luminous.flowers.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoMenuTest
{
	private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	/**
	 * Copies are expected in this folder under the public Pictures directory, as wallpaper.jpg and
	 * then wallpaper1.jpg.
	 */
	private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Luminous Flowers Wallpaper");

	// Long-presses the thumbnail at the position and picks the menu entry at the index.
	private static AlertDialog choose(Activity gallery, int position, int entry)
	{
		RecyclerView recycler = gallery.findViewById(R.id.recycler);
		recycler.getChildAt(position).performLongClick();
		// The long press must open a plain AlertDialog, which is taken as the most recent one.
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(entry);
		// Runs the work the menu click posted to the main looper, so file copies and started
		// intents exist on return.
		shadowOf(Looper.getMainLooper()).idle();
		return menu;
	}

	private static byte[] asset(int position) throws Exception
	{
		// Position 0 gives flower_01.jpg and position 2 gives flower_03.jpg; the single-digit name
		// holds only for positions 0 to 8.
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("Gallery94972/gallery_0/flower_0" + (position + 1) + ".jpg"))
		{
			return in.readAllBytes();
		}
	}

	@Test
	public void setAsWallpaperCopiesThePhotoAndOffersIt() throws Exception
	{
		// The permission is granted up front, so the copy happens at once without a prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
		Activity gallery = Launch.launch();
		AlertDialog menu = choose(gallery, 1, 0);
		assertEquals(gallery.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());
		MenuItem wallpaper = (MenuItem) menu.getListView().getAdapter().getItem(0);
		MenuItem share = (MenuItem) menu.getListView().getAdapter().getItem(1);
		assertEquals(gallery.getString(R.string.photo_context_menu_wallpaper), wallpaper.getTitle().toString());
		// Set as wallpaper must be item 1 in group 1, and share must sit in group 3.
		assertEquals(1, wallpaper.getGroupId());
		assertEquals(1, wallpaper.getItemId());
		assertEquals(gallery.getString(R.string.photo_context_menu_share), share.getTitle().toString());
		assertEquals(3, share.getGroupId());
		assertArrayEquals(asset(1), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
		// The first broadcast sent must be the media scan request for the copy.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(gallery.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser wraps an ATTACH_DATA intent whose data is a content uri rather than a file
		// path.
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("content", attach.getData().getScheme());

		// A second set gets a numbered copy.
		choose(gallery, 2, 0);
		// wallpaper.jpg is already taken, so the photo at position 2, flower_03.jpg, lands in
		// wallpaper1.jpg.
		assertArrayEquals(asset(2), Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));
	}

	@Test
	public void withoutPermissionItIsAskedFor() throws Exception
	{
		Activity gallery = Launch.launch();
		choose(gallery, 0, 0);
		// With no grant, the menu entry asks for the permission under request code 2.
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
		gallery.onRequestPermissionsResult(2, new String[] { PERMISSION }, new int[] { PackageManager.PERMISSION_DENIED });
		// A denial writes nothing; not even the folder is created.
		assertFalse(folder.exists());

		shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
		choose(gallery, 0, 0);
		android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		TextView message = rationale.findViewById(android.R.id.message);
		assertEquals(gallery.getString(R.string.file_save_permission_request), message.getText().toString());
		// Kept to prove that the positive button sends a fresh request.
		Object asked = shadowOf(gallery).getLastRequestedPermission();
		rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(asked, shadowOf(gallery).getLastRequestedPermission());
		assertArrayEquals(new String[] { PERMISSION }, shadowOf(gallery).getLastRequestedPermission().requestedPermissions);
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
		// After the grant, the pending save completes with the photo from position 0.
		gallery.onRequestPermissionsResult(2, new String[] { PERMISSION }, new int[] { PackageManager.PERMISSION_GRANTED });
		assertArrayEquals(asset(0), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
	}

	@Test
	public void withNoAppTheWallpaperIsSetDirectly() throws Exception
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);
		// With activity checking on, starting an intent that no activity resolves throws, which
		// drives the app down its direct path.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Activity gallery = Launch.launch();
		choose(gallery, 0, 0);
		assertTrue(GalleryTest.decodeAsset("Gallery94972/gallery_0/flower_01.jpg").sameAs(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM)));
		// No toast yet: success is reported only after a wallpaper change broadcast arrives.
		assertNull(ShadowToast.getLatestToast());
		// Two change broadcasts must still give exactly one success toast.
		for (int i = 0; i < 2; i++)
		{
			gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void fireDevicesBlockTheWallpaper()
	{
		assertFalse(DeviceRestrictions.isWallpaperBlocked());
		// The default manufacturer does not match; setManufacturer switches Build.MANUFACTURER to
		// the blocked value for this test.
		ShadowBuild.setManufacturer("Amazon");
		assertTrue(DeviceRestrictions.isWallpaperBlocked());
	}

	@Test
	public void shareHandsThePhotoToTheReceivingApp() throws Exception
	{
		// No permission is granted here, so sharing must work without the storage grant.
		Activity gallery = Launch.launch();
		choose(gallery, 2, 1);
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(gallery.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		// The stream uri is read back through the content resolver and must yield exactly the
		// bytes of flower_03.jpg.
		try (InputStream in = gallery.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM)))
		{
			assertArrayEquals(asset(2), in.readAllBytes());
		}
	}
}
