/*
 * Robolectric tests of the photo gallery that run with native graphics, so bitmaps are really
 * decoded and compared pixel by pixel with sameAs. They check the grid the launcher screen builds,
 * that a tap starts the detail screen with the tapped position, and that a late thumbnail load
 * leaves a view alone once it has been tagged for another photo.
 */
package com.garvalio.luminous.flowers.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest
{
	/**
	 * Decodes an asset the same way the app does, giving reference bitmaps for sameAs.
	 */
	static Bitmap decodeAsset(String name) throws Exception
	{
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name))
		{
			return BitmapFactory.decodeStream(in);
		}
	}

	// At 1920x1080 a third of the shorter side is 360 px: 5.33 columns, rounded up to 6 of 320 px.
	@Test
	@Config(qualifiers = "w1920dp-h1080dp-mdpi")
	public void galleryShowsItsThumbnailGrid() throws Exception
	{
		Activity activity = Launch.launch();
		assertEquals(activity.getString(R.string.Gallery94972_activity_title), activity.getTitle().toString());
		String[] files = activity.getResources().getStringArray(R.array.Gallery94972_photo_index_files);
		RecyclerView recycler = activity.findViewById(R.id.recycler);
		assertEquals(6, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
		// Every file has a laid-out child, which holds only while the whole grid fits on this
		// screen size.
		assertEquals(files.length, recycler.getChildCount());
		for (int i = 0; i < files.length; i++)
		{
			ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
			// Children need not follow adapter order, so each child's file is found by its adapter
			// position.
			String asset = "Gallery94972/gallery_0/" + files[recycler.getChildAdapterPosition(recycler.getChildAt(i))];
			assertEquals(320, thumbnail.getLayoutParams().width);
			// ThumbnailTarget clears the tag once it has drawn, so a null tag shows that the load
			// reached this view.
			assertNull(thumbnail.getTag());
			assertTrue(decodeAsset(asset).sameAs(((BitmapDrawable) thumbnail.getDrawable()).getBitmap()));
			// Loaded once, the thumbnail is answered from the cache at once.
			assertSame(thumbnail.getDrawable(), AssetImageCache.getInstance(activity).getThumbnail(asset, new ThumbnailTarget(new ImageView(activity), asset)));
		}
	}

	@Test
	public void tapOpensThatPhotoFullSize() throws Exception
	{
		Activity gallery = Launch.launch();
		RecyclerView recycler = gallery.findViewById(R.id.recycler);
		// Child 1 must carry index_position 1, which the detail screen is expected to show as
		// flower_02.jpg.
		recycler.getChildAt(1).performClick();
		Intent intent = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Gallery94972_Content.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("index_position", -1));
		// setup runs create, start and resume, so the photo is decoded before it is read back.
		Activity content = Robolectric.buildActivity(Gallery94972_Content.class, intent).setup().get();
		ImageView photo = content.findViewById(R.id.photo);
		assertTrue(decodeAsset("Gallery94972/gallery_0/flower_02.jpg").sameAs(((BitmapDrawable) photo.getDrawable()).getBitmap()));
	}

	@Test
	public void lateLoadLeavesAReboundViewAlone() throws Exception
	{
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		BitmapDrawable drawable = new BitmapDrawable(view.getResources(), decodeAsset("Gallery94972/gallery_0/flower_01.jpg"));
		// The tag names flower_02 while the finished load is for flower_01, as when a recycled
		// view has been rebound.
		view.setTag("Gallery94972/gallery_0/flower_02.jpg");
		new ThumbnailTarget(view, "Gallery94972/gallery_0/flower_01.jpg").onLoaded(drawable);
		assertNull(view.getDrawable());
		assertEquals("Gallery94972/gallery_0/flower_02.jpg", view.getTag());
	}
}
