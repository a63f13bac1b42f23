/*
 * Declares a lifecycle-controlled photo loader that fills an ImageView from a contact id.
 */
package com.obbero.messaging.android.contactapi;

import android.widget.ImageView;

public abstract class HmContactPhotoLoader
{
	public abstract void loadPhoto(ImageView imageView, long contactId);
	public abstract void resume();
	public abstract void pause();
	public abstract void stop();
}
