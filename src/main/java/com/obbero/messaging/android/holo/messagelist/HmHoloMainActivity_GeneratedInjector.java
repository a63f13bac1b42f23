/*
 * Declares one method that injects into an HmHoloMainActivity.
 */
package com.obbero.messaging.android.holo.messagelist;

public interface HmHoloMainActivity_GeneratedInjector {

	void injectHmHoloMainActivity(HmHoloMainActivity unit);

}
