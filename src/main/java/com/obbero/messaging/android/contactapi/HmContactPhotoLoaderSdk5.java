package com.obbero.messaging.android.contactapi;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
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
 * Loads contact photo thumbnails from ContactsContract by photo id (the id of the contact's photo
 * data row) off the main thread and sets them on the requesting ImageView. Photos are cached by
 * id. A view that was asked for another photo, or given another image, after a request keeps what
 * it shows now: the late result is only cached. Without a photo the view keeps its current image.
 * All calls are made on the main thread.
 */
public class HmContactPhotoLoaderSdk5 extends HmContactPhotoLoader
{
	protected static final String LOG_TAG = "HmContactPhotoLoaderSdk5";

	/**
	 * Thumbnails are small (96 px squares), so a few hundred of them fit.
	 */
	private static final int CACHE_SIZE = 200;

	private static final String[] PHOTO_COLUMNS = new String[]
	{ Photo.PHOTO };

	private static HmContactPhotoLoaderSdk5 instance;

	private final LruCache<Long, Bitmap> photoCache = new LruCache<Long, Bitmap>(CACHE_SIZE);
	/**
	 * Photo ids known to have no readable photo, so they are not queried again.
	 */
	private final Set<Long> missingPhotos = new HashSet<Long>();
	/**
	 * The latest photo asked for by each view, and the image the view showed when it asked.
	 */
	private final Map<ImageView, Long> pendingRequests = new WeakHashMap<ImageView, Long>();
	private final Map<ImageView, Drawable> pendingDrawables = new WeakHashMap<ImageView, Drawable>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, LOG_TAG);
		thread.setDaemon(true);
		return thread;
	});

	private boolean paused;

	public static synchronized HmContactPhotoLoaderSdk5 instance()
	{
		if (instance == null)
		{
			instance = new HmContactPhotoLoaderSdk5();
		}
		return instance;
	}

	protected HmContactPhotoLoaderSdk5()
	{
	}

	@Override
	public void loadPhoto(ImageView imageView, long photoId)
	{
		if (imageView == null)
			return;

		if (photoId <= 0)
		{
			forget(imageView);
			return;
		}

		Bitmap cached = photoCache.get(photoId);
		if (cached != null)
		{
			forget(imageView);
			imageView.setImageBitmap(cached);
			return;
		}
		if (missingPhotos.contains(photoId))
		{
			forget(imageView);
			return;
		}

		pendingRequests.put(imageView, photoId);
		pendingDrawables.put(imageView, imageView.getDrawable());
		if (!paused)
		{
			request(imageView.getContext().getApplicationContext().getContentResolver(), photoId);
		}
	}

	@Override
	public void resume()
	{
		paused = false;
		// Requests made while paused are sent now, one query per photo id.
		Set<Long> requested = new HashSet<Long>();
		for (Map.Entry<ImageView, Long> entry : new ArrayList<Map.Entry<ImageView, Long>>(pendingRequests.entrySet()))
		{
			ImageView imageView = entry.getKey();
			if (imageView != null && requested.add(entry.getValue()))
			{
				request(imageView.getContext().getApplicationContext().getContentResolver(), entry.getValue());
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

	private void request(final ContentResolver resolver, final long photoId)
	{
		executor.execute(() -> {
			final Bitmap photo = readPhoto(resolver, photoId);
			mainHandler.post(() -> deliver(photoId, photo));
		});
	}

	/**
	 * Runs on the main thread with the result of one query.
	 */
	private void deliver(long photoId, Bitmap photo)
	{
		if (photo != null)
			photoCache.put(photoId, photo);
		else
			missingPhotos.add(photoId);

		for (Map.Entry<ImageView, Long> entry : new ArrayList<Map.Entry<ImageView, Long>>(pendingRequests.entrySet()))
		{
			ImageView imageView = entry.getKey();
			if (imageView == null || entry.getValue() != photoId)
				continue;
			Drawable requestedOver = pendingDrawables.get(imageView);
			forget(imageView);
			// Only a view still showing what it showed at request time gets the photo.
			if (photo != null && imageView.getDrawable() == requestedOver)
				imageView.setImageBitmap(photo);
		}
	}

	private Bitmap readPhoto(ContentResolver resolver, long photoId)
	{
		Cursor cursor = null;
		try
		{
			cursor = resolver.query(ContentUris.withAppendedId(Data.CONTENT_URI, photoId), PHOTO_COLUMNS, null, null, null);
			if (cursor != null && cursor.moveToFirst())
			{
				byte[] data = cursor.getBlob(0);
				if (data != null)
					return BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		} catch (Exception e)
		{
			// Includes a missing contacts permission.
			Log.e(LOG_TAG, "Unable to read contact photo " + photoId, e);
		} finally
		{
			if (cursor != null)
				cursor.close();
		}
		return null;
	}
}
