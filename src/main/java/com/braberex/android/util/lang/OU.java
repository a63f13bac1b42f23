/*
 * Builds short debug labels for objects: a word picked from wordList by hash code or by identity
 * hash, plus a simple class name. When wordList is null or empty, every word lookup yields "none".
 * init starts a background thread that calls getResources on the context and logs any Error or
 * RuntimeException it throws.
 */
package com.braberex.android.util.lang;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class OU {

	private static ArrayList<String> wordList = null;

	private static final AtomicBoolean initialized = new AtomicBoolean();

	public static void init(final Context context) {
		if (initialized.get()) {
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					context.getResources();
				} catch (ThreadDeath td) {
					throw td;
				} catch (Error | RuntimeException e) {
					Log.e("[YM] " + OU.class.getName(), "unable to load word list: " + e,e);
				}
			}
		}).start();
	}

	public static String name(Object o) {
		if (o == null)
			return "null";

		return name(o.hashCode());
	}

	public static String longName(Object o) {
		String name = name(o);

		// Objects without a word would all share "none", so the identity hash is appended to tell
		// them apart.
		if ("none".equals(name)) {
			// never return empty value.
			name += "-" + System.identityHashCode(o);
		}
		return cName(o) + "@" + "[" + name + "]";
	}

	public static String id(Object o) {
		if (o == null)
			return "null";

		// name objects based on identity + word list -instead of- hash
		return name(System.identityHashCode(o));
	}

	public static String longId(Object o) {
		return cName(o) + "@" + "[" + id(o) + "]";
	}

	private static String name(int code) {

		code = Math.abs(code);

		if (wordList == null || wordList.isEmpty()) {
			return "none";
		}

		return wordList.get(code % wordList.size());
	}

	public static String cName(Object o) {
		return (o == null ? "null" : cName(o.getClass()));
	}

	public static String cName(Class c) {
		// Anonymous classes have an empty simple name, so the enclosing class is named instead,
		// recursing for nested ones; e.g. a Runnable inside OU gives "OU$anon".
		return c.isAnonymousClass() ? cName(c.getEnclosingClass()) + "$anon" : c.getSimpleName();
	}

}
