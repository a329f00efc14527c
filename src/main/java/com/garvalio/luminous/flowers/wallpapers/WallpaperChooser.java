/*
 * Answers two wallpaper flags that are fixed as constants here, and opens the system chooser of
 * apps that handle ACTION_SET_WALLPAPER, titled with set_as_chooser_title.
 */
package com.garvalio.luminous.flowers.wallpapers;

import android.app.Activity;
import android.content.Intent;

// The app's wallpaper settings.
public final class WallpaperChooser
{
	private static final boolean SET_AS_PREFERRED = true;
	private static final boolean FALLBACK_PICKER = false;

	public static boolean isSetAsPreferred()
	{
		return SET_AS_PREFERRED;
	}

	public static boolean hasFallbackPicker()
	{
		return FALLBACK_PICKER;
	}

	public static void openFallbackPicker(Activity activity)
	{
		activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), activity.getString(R.string.set_as_chooser_title)));
	}
}
