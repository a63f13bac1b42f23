package com.braberex.android.util.system;

import android.content.Context;

public class ResourceUtil {
	
	private ResourceUtil() {
		
	}

	
	/**
	 * index of string in string array
	 *
	 * @return the index of the string, or -1 if it is not in the array
	 */
	static public int indexOf(Context context, int stringArrayId, String string) {
		
		String[] stringValues = context.getResources().getStringArray(stringArrayId);
		for(int i =0; i < stringValues.length;i++) {
			if (stringValues[i].equals(string)) {
				return i;
			}
		}
		
		return -1;
	}

	/**
	 * Maps a key to the value at the same position in a parallel string array, so both arrays must
	 * be ordered alike. Returns null when the key is not in the key array.
	 */
	static public String getCorrespondingValue(Context context,
											   String key,
											   int keySet,
											   int valueSet) {
		
		// A null key never matches, since equals is called on the array element.
		int indexOfKey = ResourceUtil.indexOf(context, keySet, key);
		String[] stringValues = context.getResources().getStringArray(valueSet);

		return (indexOfKey >= 0)
				? stringValues[indexOfKey]
				: null;
	}
	
}
