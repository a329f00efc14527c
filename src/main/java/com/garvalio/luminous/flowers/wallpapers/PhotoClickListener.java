/*
 * Callback through which a tap on a photo reports that photo's position.
 */
package com.garvalio.luminous.flowers.wallpapers;

public interface PhotoClickListener
{
	void onPhotoClicked(int position);
}
