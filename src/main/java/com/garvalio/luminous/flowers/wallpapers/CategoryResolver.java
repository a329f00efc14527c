package com.garvalio.luminous.flowers.wallpapers;

import android.app.Activity;

public final class CategoryResolver
{
	// Without a "categoryId" extra the screen shows the one gallery, gallery_0.
	public static int resolveCategoryId(Activity activity)
	{
		return activity.getIntent().getIntExtra("categoryId", 0);
	}
}
