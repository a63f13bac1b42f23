/*
 * Supplies ViewPager2 with three MessageListFragment pages, one each for ALL, VOICEMAILS and
 * MISSED_CALLS in that order. The constructor fills the fragments array, and createFragment
 * replaces an entry whenever ViewPager2 asks for that page. getItem returns the instance currently
 * stored for a tab.
 */
package com.obbero.messaging.android.messagelist.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.obbero.messaging.android.messagelist.MessageListFragment;
import com.obbero.messaging.android.messagelist.MessageListType;

public class MessageListFragmentAdapter
        extends FragmentStateAdapter implements LifecycleObserver {

    private static final int NUMBER_OF_TAB = 3;
    /**
     * The index is the tab position, so its length must match NUMBER_OF_TAB.
     */
    private static final MessageListType[] TAB_TYPES =
            {MessageListType.ALL, MessageListType.VOICEMAILS, MessageListType.MISSED_CALLS};
    /**
     * Built once in the constructor; createFragment replaces the entry with a new instance each
     * time it is called.
     */
    private MessageListFragment[] fragments;

    public MessageListFragmentAdapter(
            @NonNull Fragment fragment,
            @NonNull Lifecycle lifecycle) {
        super(fragment);
        fragments = new MessageListFragment[NUMBER_OF_TAB];
        // Registers this adapter as an observer of the given lifecycle.
        lifecycle.addObserver(this);
        initFragments();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        fragments[position] = MessageListFragment.Factory.newInstance(TAB_TYPES[position]);
        return fragments[position];
    }

    /**
     * Returns null for positions of 3 or more. Otherwise it returns the most recently stored
     * fragment for that tab.
     */
    public MessageListFragment getItem(int position) {
        if (position >= NUMBER_OF_TAB)
            return null;

        return fragments[position];
    }

    private void initFragments() {
        for (int position = 0; position < NUMBER_OF_TAB; position++) {
            fragments[position] = MessageListFragment.Factory.newInstance(TAB_TYPES[position]);
        }
    }

    @Override
    public int getItemCount() {
        return NUMBER_OF_TAB;
    }
}
