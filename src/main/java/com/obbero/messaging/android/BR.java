/*
 * Assigns small integer ids, from 0 to 5, to binding variable names.
 */
package com.obbero.messaging.android;

public class BR {
  public static final int _all = 0;

  public static final int data = 1;

  public static final int listener = 2;

  public static final int message = 3;

  public static final int position = 4;

  public static final int swipeClickListener = 5;
}
