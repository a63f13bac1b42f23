package com.obbero.messaging.android.messagelist.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.obbero.messaging.android.messagelist.MessageListFragment;
import com.obbero.messaging.android.messagelist.MessageListType;

/**
 * Pager adapter for three fixed message list tabs, in the order All, Voicemails, Missed calls.
 */
public class MessageListFragmentAdapter
        extends FragmentStateAdapter implements LifecycleObserver {

    private static final int NUMBER_OF_TAB = 3;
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
        lifecycle.addObserver(this);
        initFragments();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        MessageListType type = position == 0 ? MessageListType.ALL
                : position == 1 ? MessageListType.VOICEMAILS : MessageListType.MISSED_CALLS;
        fragments[position] = MessageListFragment.Factory.newInstance(type);
        return fragments[position];
    }

    public MessageListFragment getItem(int position) {
        // Positions at or past 3 return null instead of throwing. A negative index still throws.
        if (position >= NUMBER_OF_TAB)
            return null;

        return fragments[position];
    }

    private void initFragments() {
        fragments[0] = MessageListFragment.Factory.newInstance(MessageListType.ALL);
        fragments[1] = MessageListFragment.Factory.newInstance(MessageListType.VOICEMAILS);
        fragments[2] = MessageListFragment.Factory.newInstance(MessageListType.MISSED_CALLS);
    }

    @Override
    public int getItemCount() {
        return NUMBER_OF_TAB;
    }
}
