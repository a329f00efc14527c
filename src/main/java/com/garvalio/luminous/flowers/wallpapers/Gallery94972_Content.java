/*
 * Shows one full-size photo. onCreate lets the base class set the photo_detail_main layout, then
 * decodes the asset chosen by the intent's index into the photo view.
 */
package com.garvalio.luminous.flowers.wallpapers;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

// The detail screen: the full photo at the gallery position given by "index_position".
public class Gallery94972_Content extends AndromoActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String[] photoFiles = getResources().getStringArray(R.array.Gallery94972_photo_files);
		// The index picks a name from the photo_files array, so index 1 takes its second entry,
		// and an index outside the array throws ArrayIndexOutOfBoundsException.
		String photoPath = "Gallery94972/gallery_0/" + photoFiles[getIntent().getIntExtra("index_position", 0)];
		try (InputStream in = getAssets().open(photoPath))
		{
			((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(in));
		}
		catch (IOException e)
		{
			// A missing asset is only logged, and the photo view stays empty.
			Log.w("Gallery94972_Content", "Cannot read " + photoPath, e);
		}
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_detail_main);
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery94972_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}
}
