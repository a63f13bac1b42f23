package com.obbero.messaging.android.messagelist;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayoutMediator;
import com.lorlaza.managers.PermissionsManager;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.databinding.FragmentMessageListMainBinding;
import com.obbero.messaging.android.messagelist.adapter.MessageListFragmentAdapter;
import com.obbero.messaging.android.utils.Log;

import java.lang.ref.WeakReference;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * The main screen's message list: a tab strip over a pager holding one MessageListFragment for
 * each of the all, voicemails and missed calls lists.
 */
@AndroidEntryPoint
public class MessageListMainFragment extends Hilt_MessageListMainFragment {

    public static final String TAG = "MessageListMainFragment";

    /**
     * Delay before the contacts permission is asked for, so the list shows first.
     */
    private static final long PERMISSION_REQUEST_DELAY_MS = 3000;

    private FragmentMessageListMainBinding binding;

    private TabLayoutMediator tabLayoutMediator;

    /**
     * Tied to the main looper, so the delayed permission request runs on the UI thread. onDestroy
     * clears its callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The rows show contact photos and names only with the contacts permission; ask for it
        // after a short delay. The activity is held weakly because it may be gone by then.
        final WeakReference<Activity> activityReference = new WeakReference<>(getActivity());
        if (!PermissionsManager.checkPermissionOnMessageList(activityReference.get())) {
            // Runs once, three seconds after creation, unless onDestroy removes it first.
            handler.postDelayed(() -> {
                Activity activity = activityReference.get();
                // granted meanwhile (e.g. from compose), there is nothing to ask for
                if (activity != null && !activity.isFinishing()
                        && !PermissionsManager.checkPermissionOnMessageList(activity)) {
                    PermissionsManager.requestOnMessageListPermission(activity,
                            PermissionsManager.PERMISSION_ON_MESSAGE_LIST);
                }
            }, PERMISSION_REQUEST_DELAY_MS);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        binding = FragmentMessageListMainBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter gets the view's lifecycle rather than the fragment's, to match the view it
        // is set on, which is rebuilt on each onViewCreated.
        MessageListFragmentAdapter adapter =
                new MessageListFragmentAdapter(this, getViewLifecycleOwner().getLifecycle());
        binding.messageListViewPager.setAdapter(adapter);

        // The tabs follow the adapter's order: all, voicemails, missed calls
        tabLayoutMediator = new TabLayoutMediator(binding.messageListTabLayout,
                binding.messageListViewPager,
                (tab, position) -> tab.setText(getTabTitle(position)));
        // attach() builds the tabs from the adapter's item count and keeps them in step with the
        // pager. onDestroyView undoes it with detach().
        tabLayoutMediator.attach();
        Log.i(TAG, "Message list tabs shown");
    }

    @Override
    public void onDestroyView() {
        // Detach before the view goes, so the mediator stops listening to a pager and tab strip
        // that are being destroyed.
        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
            tabLayoutMediator = null;
        }
        // The pager's adapter holds the fragments of the old view; drop it with the view.
        binding.messageListViewPager.setAdapter(null);
        // The binding is only valid between onCreateView and onDestroyView. Clearing it lets the
        // old view be collected.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending callback, so the permission request never runs after
        // the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Maps a pager position to the tab title's string resource. Any position other than 1 or 2
     * gets the all-messages title.
     */
    private int getTabTitle(int position) {
        switch (position) {
            case 1:
                return R.string.message_list_tab_voicemails;
            case 2:
                return R.string.message_list_tab_missed_calls;
            case 0:
            default:
                return R.string.message_list_tab_all;
        }
    }
}
