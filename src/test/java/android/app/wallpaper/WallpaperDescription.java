// Stand-in for an Android 16 class: Robolectric's ShadowWallpaperManager names it in its
// signatures, and SDK 35 does not hold it, so WallpaperManager calls fail to load the shadow
// without some definition of it on the test class path.
package android.app.wallpaper;

public final class WallpaperDescription
{
}
