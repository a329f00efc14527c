/*
 * Loads asset images for thumbnails and keeps the decoded drawables in a memory-bounded LRU cache,
 * shared through one instance per application context. A miss queues the decode on a single
 * background thread. The result is then cached and handed to the target on the main thread, so
 * cache writes and target callbacks run on the main looper.
 */
package com.garvalio.luminous.flowers.wallpapers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AssetImageCache
{
	private static AssetImageCache instance;

	private final Context context;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Budget and entry sizes are both in bytes: with a 256 MB heap limit the cache holds up to 32
	 * MB of bitmaps, and the least recently used entries are evicted first.
	 */
	private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8))
	{
		@Override
		protected int sizeOf(String assetName, BitmapDrawable drawable)
		{
			return drawable.getBitmap().getByteCount();
		}
	};

	private AssetImageCache(Context applicationContext)
	{
		context = applicationContext;
	}

	public static synchronized AssetImageCache getInstance(Context context)
	{
		Context applicationContext = context.getApplicationContext();
		// A different application context replaces the instance, and its cache with it.
		if (instance == null || instance.context != applicationContext)
		{
			instance = new AssetImageCache(applicationContext);
		}
		return instance;
	}

	// Returns the cached drawable at once; otherwise null, and the asset is decoded in the
	// background and handed to the target on the main thread.
	public BitmapDrawable getThumbnail(final String assetName, final ThumbnailTarget target)
	{
		BitmapDrawable drawable = cache.get(assetName);
		if (drawable == null)
		{
			// Each miss queues its own decode, so two calls for one uncached asset decode it twice
			// and the later put wins.
			executor.execute(new Runnable()
			{
				@Override
				public void run()
				{
					load(assetName, target);
				}
			});
		}
		return drawable;
	}

	private void load(final String assetName, final ThumbnailTarget target)
	{
		try (InputStream in = context.getAssets().open(assetName))
		{
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// An asset that cannot be decoded yields null, and the target is then never called.
			if (bitmap != null)
			{
				final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						cache.put(assetName, drawable);
						target.onLoaded(drawable);
					}
				});
			}
		}
		catch (IOException e)
		{
			Log.w("AssetImageCache", "Cannot read " + assetName, e);
		}
	}
}
