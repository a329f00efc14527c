/*
 * Holds the launch helper the gallery tests share, and a runnable start that prints the title and
 * the count of shown thumbnails before saving a screenshot. launch and shownThumbnails work as a
 * pair: the wait loop stops once the number of views holding a drawable reaches the adapter's item
 * count.
 */
package com.garvalio.luminous.flowers.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// The start: Robolectric stands in for the Android host. The app's launch intent is asked of the
// package manager, its activity started, the thumbnails let load, and the screen written to
// target/screen.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch
{
	@Test
	public void start() throws Exception
	{
		Activity activity = launch();
		System.out.println("Title: " + activity.getTitle());
		System.out.println("Thumbnails shown: " + shownThumbnails(activity));
		View window = activity.getWindow().getDecorView();
		// The capture is as large as the decor view after setup; a zero width or height would make
		// createBitmap throw.
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		// The path is relative to the working directory, and the target folder must already exist
		// or FileOutputStream throws.
		try (OutputStream out = new FileOutputStream("target/screen.png"))
		{
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	// Starts the launcher activity and runs the main looper until its thumbnails have loaded.
	static Activity launch() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher class is found through the manifest's launch intent rather than named here.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		RecyclerView recycler = activity.findViewById(R.id.recycler);
		// Waits at most 200 rounds of 10 ms, about two seconds, and idling runs the decode results
		// posted to the main looper. If loading takes longer, or there are more items than
		// laid-out children, the activity is returned with thumbnails still missing.
		for (int i = 0; i < 200 && shownThumbnails(activity) < recycler.getAdapter().getItemCount(); i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	static int shownThumbnails(Activity activity)
	{
		RecyclerView recycler = activity.findViewById(R.id.recycler);
		int shown = 0;
		for (int i = 0; i < recycler.getChildCount(); i++)
		{
			ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
			if (thumbnail.getDrawable() != null)
			{
				shown++;
			}
		}
		return shown;
	}
}
