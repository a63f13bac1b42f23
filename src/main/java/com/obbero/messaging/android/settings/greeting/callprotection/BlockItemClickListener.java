package com.obbero.messaging.android.settings.greeting.callprotection;

/**
 * Clicks on the swipe buttons of a blocked-caller row (blocked_callers_list_item): the spam button
 * and the unblock button. The binding passes the row's data as it is at click time.
 */
public interface BlockItemClickListener {
    /**
     * The spam / not spam button.
     */
    void spamClick(HmCLIGreetingWithContact data);

    /**
     * The unblock button.
     */
    void blockClick(HmCLIGreetingWithContact data);
}
