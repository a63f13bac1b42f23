/*
 * Declares one method that injects into an HmMessageDetailFragment.
 */
package com.obbero.messaging.android.holo.messagelist;

public interface HmMessageDetailFragment_GeneratedInjector {

	void injectHmMessageDetailFragment(HmMessageDetailFragment unit);

}
