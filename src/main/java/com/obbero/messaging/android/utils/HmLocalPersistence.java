package com.obbero.messaging.android.utils;

import android.content.Context;

import com.obbero.messaging.android.HmApplication;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class HmLocalPersistence {
	protected static final String LOG_TAG = "HmLocalPersistence";
	
	/**
	 * Writes the specified object to a file, overwriting
	 * any existing file
	 * @param object
	 * @param filepath
	 */
	public static void writeObjectToFile(Object object, String filepath) {
		writeObjectToFile(HmApplication.getContext(), object, filepath);
	}
	
	/**
	 * Writes the specified object to a file, overwriting
	 * any existing file
	 * @param context
	 * @param object
	 * @param filepath
	 */
	public static void writeObjectToFile(Context context, Object object, String filepath) {
		ObjectOutputStream objectOut = null;
		try {
			// Resolved through the application context, so the file lands in app-private storage
			// no matter which context was passed; MODE_PRIVATE truncates any existing file.
			FileOutputStream fileOut = context.getApplicationContext().openFileOutput(filepath, Context.MODE_PRIVATE);
			objectOut = new ObjectOutputStream(fileOut);
			objectOut.writeObject(object);
			// Forces the serialized bytes to disk before close, so a crash right after the write
			// leaves the complete object rather than a partial stream.
			fileOut.getFD().sync();
		} catch (IOException e) {
			// Failures are only printed, never rethrown; callers cannot tell whether the write
			// succeeded.
			e.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			// Closing the object stream also closes the underlying file stream; it is null only if
			// opening the file or building the stream failed.
			if (objectOut != null) {
				try {
					objectOut.close();
				} catch (IOException e) {}
			}
		}
	}

	/**
	 * Reads the specified object from the file system, being
	 * responsible for casting and appropriately handling exceptions
	 * @param filepath
	 * @return an object of type Object, the cast of which becomes
	 * the responsibility of the caller
	 */
	public static Object readObjectFromFile(String filepath) {
		return readObjectFromFile(HmApplication.getContext(), filepath);
	}
	
	/**
	 * Reads the specified object from the file system, being
	 * responsible for casting and appropriately handling exceptions
	 * @param context
	 * @param filepath
	 * @return an object of type Object, the cast of which becomes
	 * the responsibility of the caller
	 */
	public static Object readObjectFromFile(Context context, String filepath) {
		Object object = null;
		ObjectInputStream objectIn = null;
		try {
			// A missing file is the normal first-run case and is swallowed silently, leaving the
			// result null.
			FileInputStream fileIn = context.getApplicationContext().openFileInput(filepath);
			objectIn = new ObjectInputStream(fileIn);
			object = objectIn.readObject();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			Log.e(LOG_TAG, "Unable to read message list data from cache");
		} catch (ClassNotFoundException e) {
			Log.e(LOG_TAG, "Unable to find class to read message list data from cache");
		} catch (Throwable t) {
			Log.e(LOG_TAG, "Unable to read message list data from cache");
		} finally {
			try {
				if (objectIn != null) {
					objectIn.close();
				}
			} catch (IOException e) {}
		}
		// Null means missing, unreadable or incompatible data; callers must handle null before
		// casting.
		return object;
	}

}
