package com.garvalio.luminous.flowers.wallpapers;

import android.os.Build;

public final class DeviceRestrictions
{
	// Amazon's Fire devices do not let apps set the wallpaper.
	public static boolean isWallpaperBlocked()
	{
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
