// Stand-in for the ad service: no ad network is reached, so no ad is shown.
package com.garvalio.luminous.flowers.wallpapers;

import android.app.Activity;
import android.widget.LinearLayout;

public final class ContentAds
{
	public static void load(Activity activity, LinearLayout adLayout)
	{
	}
}
