/*
 * States given to each proximity reading; NONE is the starting state.
 */
package com.braberex.android.utility.hardware;

public enum ScreenState {
    NONE,
	UNKNOWN,
	COVERED,
	BETWEEN,
	UNCOVERED;
}
