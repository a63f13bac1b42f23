/*
 * Two-method callback contract whose implementers handle blankScreen and its reverse,
 * unBlankScreen.
 */
package com.obbero.messaging.android.holo;

public interface HmOnScreenBlankListener
{
    void blankScreen();

    void unBlankScreen();
}
