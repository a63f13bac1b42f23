package com.obbero.messaging.android.contactapi;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.Contacts.Photos;
import android.util.LruCache;
import android.widget.ImageView;

import com.obbero.messaging.android.utils.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads contact photos from the old Contacts provider by photo id (a Photos row id) off the main
 * thread and sets them on the requesting ImageView; a view whose contact has no photo gets the
 * default image. Photos are cached by id. A view that was asked for another photo, or given
 * another image, after a request keeps what it shows now. All calls are made on the main thread.
 */
public class HmContactPhotoLoaderSdk3 extends HmContactPhotoLoader
{
	protected static final String LOG_TAG = "HmContactPhotoLoaderSdk3";

	private static final int CACHE_SIZE = 200;

	private static final String[] PHOTO_COLUMNS = new String[]
	{ Photos.DATA };

	private final ContentResolver resolver;
	private final int defaultResId;
	private final LruCache<Long, Bitmap> photoCache = new LruCache<Long, Bitmap>(CACHE_SIZE);
	private final Set<Long> missingPhotos = new HashSet<Long>();
	private final Map<ImageView, Long> pendingRequests = new WeakHashMap<ImageView, Long>();
	private final Map<ImageView, Drawable> pendingDrawables = new WeakHashMap<ImageView, Drawable>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, LOG_TAG);
		thread.setDaemon(true);
		return thread;
	});

	private boolean paused;

	public HmContactPhotoLoaderSdk3(Context context, int defaultResId)
	{
		this.resolver = context.getApplicationContext().getContentResolver();
		this.defaultResId = defaultResId;
	}

	@Override
	public void loadPhoto(ImageView imageView, long photoId)
	{
		if (imageView == null)
			return;

		Bitmap cached = photoId > 0 ? photoCache.get(photoId) : null;
		if (cached != null)
		{
			forget(imageView);
			imageView.setImageBitmap(cached);
			return;
		}
		if (photoId <= 0 || missingPhotos.contains(photoId))
		{
			forget(imageView);
			imageView.setImageResource(defaultResId);
			return;
		}

		// The default image shows until the photo arrives.
		imageView.setImageResource(defaultResId);
		pendingRequests.put(imageView, photoId);
		pendingDrawables.put(imageView, imageView.getDrawable());
		if (!paused)
		{
			request(photoId);
		}
	}

	@Override
	public void resume()
	{
		paused = false;
		Set<Long> requested = new HashSet<Long>();
		for (Long photoId : new ArrayList<Long>(pendingRequests.values()))
		{
			if (requested.add(photoId))
			{
				request(photoId);
			}
		}
	}

	@Override
	public void pause()
	{
		paused = true;
	}

	@Override
	public void stop()
	{
		pendingRequests.clear();
		pendingDrawables.clear();
		photoCache.evictAll();
		missingPhotos.clear();
	}

	private void forget(ImageView imageView)
	{
		pendingRequests.remove(imageView);
		pendingDrawables.remove(imageView);
	}

	private void request(final long photoId)
	{
		executor.execute(() -> {
			final Bitmap photo = readPhoto(photoId);
			mainHandler.post(() -> deliver(photoId, photo));
		});
	}

	private void deliver(long photoId, Bitmap photo)
	{
		if (photo != null)
			photoCache.put(photoId, photo);
		else
			missingPhotos.add(photoId);

		if (photo == null)
		{
			// The views already show the default image.
			for (Map.Entry<ImageView, Long> entry : new ArrayList<Map.Entry<ImageView, Long>>(pendingRequests.entrySet()))
			{
				if (entry.getKey() != null && entry.getValue() == photoId)
					forget(entry.getKey());
			}
			return;
		}

		for (Map.Entry<ImageView, Long> entry : new ArrayList<Map.Entry<ImageView, Long>>(pendingRequests.entrySet()))
		{
			ImageView imageView = entry.getKey();
			if (imageView == null || entry.getValue() != photoId)
				continue;
			Drawable requestedOver = pendingDrawables.get(imageView);
			forget(imageView);
			if (imageView.getDrawable() == requestedOver)
				imageView.setImageBitmap(photo);
		}
	}

	private Bitmap readPhoto(long photoId)
	{
		Cursor cursor = null;
		try
		{
			cursor = resolver.query(ContentUris.withAppendedId(Photos.CONTENT_URI, photoId), PHOTO_COLUMNS, null, null, null);
			if (cursor != null && cursor.moveToFirst())
			{
				byte[] data = cursor.getBlob(0);
				if (data != null)
					return BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		} catch (Exception e)
		{
			Log.e(LOG_TAG, "Unable to read contact photo " + photoId, e);
		} finally
		{
			if (cursor != null)
				cursor.close();
		}
		return null;
	}
}
