package com.garvalio.luminous.flowers.wallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

public class ThumbnailTarget
{
	private final ImageView imageView;
	private final String assetName;

	public ThumbnailTarget(ImageView imageView, String assetName)
	{
		this.imageView = imageView;
		this.assetName = assetName;
	}

	// The view may have been rebound to another photo meanwhile; then its tag names that one.
	public void onLoaded(BitmapDrawable drawable)
	{
		if (assetName.equals(imageView.getTag()))
		{
			imageView.setImageDrawable(drawable);
			imageView.setTag(null);
		}
	}
}
