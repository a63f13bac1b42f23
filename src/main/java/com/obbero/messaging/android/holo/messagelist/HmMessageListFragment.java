/*
 * Shows the message list in a swipe-to-refresh wrapper around the base list fragment, with
 * long-press multi-select, search filtering, inline or popup alerts, and per-message detail
 * screens. Data arrives through baseHandler, which is registered with HmMessageListManager and
 * HmObserve in onViewCreated; handleMessage reacts to Message objects by their what code, swapping
 * the adapter's data, toggling the refresh spinner, and showing dialogs or detail fragments. The
 * actionMode field is the shared switch for selection mode: click handlers, handleMessage and the
 * action mode callback all check or reset it. Scroll position is captured in onPause, saved and
 * restored through the instance state Bundle, and reapplied when a 204 message delivers a list.
 */
package com.obbero.messaging.android.holo.messagelist;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.holo.HmBaseListFragment;
import com.obbero.messaging.android.holo.dialogs.HmAlertDialogFragment;
import com.obbero.messaging.android.holo.dialogs.HmConfirmDialogFragment;
import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.service.HmMessageListManager;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.webapi.Hm2Settings;
import com.obbero.messaging.android.webapi.alerts.HmAlert;
import com.obbero.messaging.android.webapi.alerts.HmAlertManager;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessageList;
import com.lorlaza.managers.PermissionsManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Acts as its own SearchView query listener and SwipeRefreshLayout refresh listener, so typing
 * filters the adapter and a pull-down asks the core service for a new list.
 */
public class HmMessageListFragment extends HmBaseListFragment implements SearchView.OnQueryTextListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "HmMessageListFragment";

    /**
     * Bundle keys for the scroll index and top offset written in onSaveInstanceState and read back
     * in onCreate.
     */
    protected static final String STATE_SCROLL_POSITION = "message.list.position";
    /**
     * Joined with the alert's icon name to build a drawable resource name looked up at run time in
     * showAlert.
     */
    protected static final String ALERT_ICON_PREFIX = "ic_alert_selector_";
    protected static final String STATE_SCROLL_TOP = "message.list.top";

    /**
     * Latest list delivered to handleMessage; stays null until the first list arrives, and the
     * footer, updated label and menu actions all treat null as "nothing loaded".
     */
    protected HmXMLMessageList messageList;

    /**
     * Inline alert currently shown as a list header; kept so onViewCreated can add it again when
     * the view is recreated, and cleared as soon as the user taps to dismiss it.
     */
    protected HmAlert currentAlert;

    /**
     * Its title is rewritten by setUpdated; while it is null no title is set.
     */
    protected MenuItem updatedMenuItem;

    // encapsulates the functionality of a "cab" context action bar
    protected ActionMode actionMode;

    protected ListView listView;
    protected RelativeLayout listFooter;
    /**
     * Holds the displayed messages, the checked-item state used by selection mode, and the search
     * filter.
     */
    protected HmMessageListAdapter adapter;
    /**
     * Created in onCreateView; its enabled flag is turned off while the search field is expanded
     * or selection mode is active, so a pull cannot start a refresh then.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Tracks the first visible list item so that the list position can be restored
     * when the fragment is recreated.
     */
    protected int scrollPosition = -1;

    /**
     * Tracks the top offset of the first visible list item, restored together with
     * {@link #scrollPosition}.
     */
    protected int scrollTop = -1;

    /**
     * Format string loaded once in onCreate; setUpdated fills it with the list's update time.
     */
    protected String statusUpdatedString;

    /**
     * Baseline taken from the list manager in onCreate; onResume compares the manager's current
     * timestamp with it to decide whether to request the list again.
     */
    long listUpdatedTimestamp = 0;

    public static HmMessageListFragment newInstance() {
        return new HmMessageListFragment();
    }

    public HmMessageListFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without this the fragment's onCreateOptionsMenu and onPrepareOptionsMenu would never be
        // called.
        setHasOptionsMenu(true);

        statusUpdatedString = getString(R.string.message_status_updated);

        // A value of -1 means no position was saved, and the 204 handler then leaves the list at
        // its default scroll.
        if (savedInstanceState != null) {
            scrollPosition = savedInstanceState.getInt(STATE_SCROLL_POSITION, -1);
            scrollTop = savedInstanceState.getInt(STATE_SCROLL_TOP, -1);
        }

        // Ask for the message list permissions after a short delay
        final WeakReference<Activity> contextReference = new WeakReference<Activity>(getActivity());
        // The activity is held weakly because the delayed task may run after the activity has
        // gone. The permission request runs 3 seconds later.
        if (!PermissionsManager.checkPermissionOnMessageList(contextReference.get())) {
            // Created on the thread running onCreate, the main thread, so the delayed permission
            // request also runs there.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PermissionsManager.requestOnMessageListPermission(contextReference.get(),
                            PermissionsManager.PERMISSION_ON_MESSAGE_LIST);
                }
            }, 3000);
        }

        // Read before the view exists so a later onResume can tell whether the list changed while
        // this fragment was away.
        listUpdatedTimestamp = HmMessageListManager.getMessageListUpdatedTimestamp();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base ListFragment builds the real content (list, empty view, progress); it is nested
        // inside the swipe layout rather than replaced.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // A custom subclass is needed because the swipe layout's direct child is this root
        // container, not the ListView, so its default "can scroll up" test would check the wrong
        // view.
        swipeRefreshLayout = new ListFragmentSwipeRefreshLayout(container.getContext());

        // add list view (ListFragment)
        swipeRefreshLayout.addView(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        swipeRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // A completed pull-down gesture calls onRefresh on this fragment.
        swipeRefreshLayout.setOnRefreshListener(this);

        // The swipe layout becomes the fragment's view, so onViewCreated receives it rather than
        // the base root.
        return swipeRefreshLayout;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getListView works here because the base content, including the list, is already inside
        // the returned view.
        listView = getListView();
        listView.setDividerHeight(0);
        listView.setVerticalFadingEdgeEnabled(false);

        // Inflated without a parent so the ListView can take it as a footer; the footer view's id
        // is how the click handlers tell a footer tap from a message tap.
        listFooter = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.holo_message_list_footer, null);
        listFooter.setLongClickable(false);

        // An alert shown before the view was destroyed is put back without the entrance animation.
        if (currentAlert != null) {
            showAlert(currentAlert, false);
        }

        // Headers and the footer are added before setListAdapter, which on older platform versions
        // is required for them to be shown at all.
        listView.addFooterView(listFooter, null, true);
        adapter = new HmMessageListAdapter(getActivity());
        setListAdapter(adapter);

        // A long press either loads more, toggles an item while selection mode is open, or starts
        // selection mode with the pressed item checked.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                HmMessageListAdapter.HmViewHolder holder = (HmMessageListAdapter.HmViewHolder) view.getTag();
                // The footer checks come first because the footer has no message holder and no
                // adapter row.
                if (view.getId() == R.id.list_footer_layout) {
                    // load more message from server
                    HmMessageListManager.instance().loadMoreMessages();
                    return false;
                } else if (actionMode != null) {
                    // batch mark each item
                    adapter.toggleChecked(position - listView.getHeaderViewsCount());
                    // Invalidating makes the action mode callback recompute its title and menu; if
                    // the toggle leaves zero items checked, onPrepareActionMode ends selection
                    // mode.
                    actionMode.invalidate();

                    // flip the contact photo to the check mark
                    if (holder != null) {
                        animatedContactPhoto(view);
                    }
                    return true;
                } else {
                    // batch mark each item
                    adapter.setChecked(position - listView.getHeaderViewsCount(), true);

                    // flip the contact photo to the check mark
                    if (holder != null) {
                        animatedContactPhoto(view);
                    }

                    // startActionMode calls onCreateActionMode, which assigns actionMode and
                    // clears earlier selections through enterMultiMode; the invalidate on the next
                    // line relies on that assignment having happened.
                    getActivity().startActionMode(new HmMessageListSelectionActionModeCallback());
                    // Forces the title to show the new count, for example "1" followed by the
                    // selected suffix.
                    actionMode.invalidate();
                    return true;
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Adapter positions are list positions minus header count; with one inline alert
                // header, list position 3 is adapter item 2.
                if (view.getId() == R.id.list_footer_layout) {
                    // load more message from server
                    HmMessageListManager.instance().loadMoreMessages();
                    return;
                } else if (actionMode != null) {
                    // batch mark each item
                    adapter.toggleChecked(position - listView.getHeaderViewsCount());
                    actionMode.invalidate();

                    animatedContactPhoto(view);
                    return;
                }

                // Views without a message holder, such as the inline alert header, do nothing on a
                // plain tap.
                HmMessageListAdapter.HmViewHolder viewHolder = (HmMessageListAdapter.HmViewHolder) view.getTag();
                if (viewHolder == null) {
                    return;
                }

                // hide the soft keyboard on message open
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Closes any keyboard left open by the search field before the detail screen
                // slides in.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                // A grace status containing "TRIAL" sends broadcast 10001 through HmObserve
                // instead of opening the message; the same check guards the message passed in the
                // launching intent below.
                String platinum = HmApplication.prefs().getString("pref.grace.status", "");
                if (platinum.contains("TRIAL")) {
                    HmObserve.broadcastUpdate(10001);
                } else {
                    showMessageDetail(viewHolder.messageId);
                }
            }

        });

        // The reply comes back to handleMessage, which fills the adapter; until then the list is
        // empty.
        HmMessageListManager.instance().requestMessageList(baseHandler);

        // Registers the same handler, so service events also reach handleMessage.
        HmObserve.getServiceActivities(baseHandler);

        // Trigger alerts that haven't been seen yet
        HmAlertManager.triggerUnSeenAlerts();

        // Open a message passed in with the launching intent
        Intent initialIntent = getActivity().getIntent();
        // The Activity intent outlives this fragment's view, so the message extra is removed once
        // read; otherwise every view recreation would open the same message again.
        if (initialIntent != null) {
            HmXMLMessage message = (HmXMLMessage) initialIntent.getSerializableExtra("com.obbero.messagelist.message");
            if (message != null) {
                initialIntent.removeExtra("com.obbero.messagelist.message");
                String platinum = HmApplication.prefs().getString("pref.grace.status", "");
                if (platinum.contains("TRIAL")) {
                    HmObserve.broadcastUpdate(10001);
                } else {
                    showMessageDetail(message);
                }
            }
        }

    }

    /**
     * Swaps both the contact photo and logo to the check icon, then rotates each from 90 degrees
     * edge-on to 0 over 300 ms so the change looks like a card flip; the view must carry an
     * HmViewHolder tag.
     */
    public void animatedContactPhoto(View view) {
        HmMessageListAdapter.HmViewHolder message_holder = (HmMessageListAdapter.HmViewHolder) view.getTag();
        ObjectAnimator oa = null;
        message_holder.contact.setImageResource(R.drawable.ic_check_circle_black);
        message_holder.logo.setImageResource(R.drawable.ic_check_circle_black);
        oa = ObjectAnimator.ofFloat(message_holder.contact, "rotationY", 90, 0);
        oa.setDuration(300);
        oa.start();
        oa = ObjectAnimator.ofFloat(message_holder.logo, "rotationY", 90, 0);
        oa.setDuration(300);
        oa.start();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Ending selection mode here runs onDestroyActionMode, which clears the adapter's multi
        // mode and re-enables swipe refresh.
        if (actionMode != null) {
            actionMode.finish();
        }

        // Hide the refresh indicator
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // Store the position of the message list so that it can be restore when(if) the
        // user returns to the app
        scrollPosition = listView.getFirstVisiblePosition();
        // The top offset lets the restore land mid-item: first visible position 12 with its child
        // at top -40 is later restored by setSelectionFromTop(12, -40); with no visible child the
        // offset defaults to 0.
        View v = listView.getChildAt(0);
        scrollTop = (v == null) ? 0 : v.getTop();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Writes the values captured in onPause, so the Bundle holds the position as of the last
        // pause.
        outState.putInt(STATE_SCROLL_POSITION, scrollPosition);
        outState.putInt(STATE_SCROLL_TOP, scrollTop);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.general_actionbar_icon);

        // Requests the list again when the manager's update time is newer than the baseline from
        // onCreate or HmObserve reports that the list needs a redraw.
        if (listUpdatedTimestamp < HmMessageListManager.getMessageListUpdatedTimestamp() || HmObserve.doesMessageListNeedRedraw()) {
            HmMessageListManager.instance().requestMessageList(baseHandler);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clearing first keeps items from a previous inflation or another fragment from being
        // duplicated.
        menu.clear();
        inflater.inflate(R.menu.frag_message_list_not_split_action_menu, menu);

        // This listener will disable the swipe to refresh functionality when searching,
        // and enable it again once the search field is closed.
        MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
        searchMenuItem
                .setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        swipeRefreshLayout.setEnabled(false);
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        swipeRefreshLayout.setEnabled(true);
                        return true;
                    }
                });


    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Hide mark all read menu item if feature flag disabled
        if (!HmApplication.isMarkAllReadEnabled()) {
            // The item may be absent from the inflated menu, so a null check guards the hide.
            MenuItem menuItem = menu.findItem(R.id.menu_mark_all_read);
            if (menuItem != null) {
                menuItem.setVisible(false);
            }
        }

        // Hide the search menu item if feature flag disabled
        MenuItem menuItem = menu.findItem(R.id.menu_search);
        if (menuItem != null) {
            if (HmApplication.isSearchFeatureEnabled()) {
                // The listener and input options are set again on each prepare of the menu; when
                // search is disabled the item is only hidden and the view is never wired.
                SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
                searchView.setOnQueryTextListener(this);
                searchView.setImeOptions(524288);
                // Stops keyboard suggestions for the search text.
                searchView.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            } else {
                menuItem.setVisible(false);
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // With no list loaded or zero unread messages, a toast is shown and no dialog opens; the
        // item still counts as handled.
        if (item.getItemId() == R.id.menu_mark_all_read) {
            if (messageList == null || messageList.UnreadCount == 0) {
                // Nothing to mark as read
                Toast.makeText(getActivity(), R.string.mark_all_read_message_none, Toast.LENGTH_SHORT).show();
                return true;
            }
            // Show a confirmation dialog
            String message = null;
            // More than one unread message uses the counted string, for example 5 gives
            // mark_all_read_messages filled with 5; exactly one uses the singular string.
            if (messageList.UnreadCount > 1) {
                message = getString(R.string.mark_all_read_messages, messageList.UnreadCount);
            } else {
                message = getString(R.string.mark_all_read_message);
            }
            // 123 is the code this dialog is created with, distinct from 110 for delete all; the
            // marking itself is not done here.
            HmConfirmDialogFragment.newInstance(getString(R.string.mark_all_read_title), message, 123, R.string.delete_all_positive, R.string.delete_all_negative).show(getActivity());
            return true;

        } else if (item.getItemId() == R.id.menu_delete_all) {
            // Same pattern as mark all read, but counted against AllCount, the full number of
            // messages.
            if (messageList == null || messageList.AllCount == 0) {
                // Nothing to delete
                Toast.makeText(getActivity(), R.string.delete_all_message_none, Toast.LENGTH_SHORT).show();
                return true;
            }
            // Show a confirmation dialog
            String message = null;
            if (messageList.AllCount > 1) {
                message = getString(R.string.delete_all_messages, messageList.AllCount);
            } else {
                message = getString(R.string.delete_all_message);
            }
            HmConfirmDialogFragment.newInstance(getString(R.string.delete_all_title), message, 110, R.string.delete_all_positive, R.string.delete_all_negative).show(getActivity());
            return true;
        } else if (item.getItemId() == R.id.menu_refresh) {
            // Same path as a pull-down refresh; progress is reported back through a 200 message.
            HmCoreService.getInstance().refreshMessageList();
            return true;
        }

        // Items this fragment does not handle go to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean handleMessage(Message message) {

        // Each handled case returns true; any other code falls through to false so it is reported
        // as not handled.
        switch (message.what) {
            case 200: {
                // refresh progress on / off
                if (message.arg1 == 1) {
                    // When refreshing starts, selection mode is ended so checked positions cannot
                    // point at rows the new list replaces.
                    if (actionMode != null) {
                        actionMode.finish();
                    }

                    swipeRefreshLayout.setRefreshing(true);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
                return true;
            }

            case 201: {
                // arg1 chooses the update kind: 101 ends selection and then replaces the list or
                // removes one message, 100 only redraws changed messages, and any other value
                // replaces the list when obj is one.
                if (message.arg1 == 101) {
                    // meaning. action mode should finish.
                    if (actionMode != null) {
                        actionMode.finish();
                    }

                    // A whole list in obj replaces the adapter data, while a single message in obj
                    // is removed from the adapter.
                    if (message.obj instanceof HmXMLMessageList) {
                        messageList = (HmXMLMessageList) message.obj;
                        adapter.updateData(getActivity(), messageList.Messages);
                    } else if (message.obj instanceof HmXMLMessage) {
                        adapter.deleteMessage((HmXMLMessage) message.obj);
                    }
                } else if (message.arg1 == 100) {
                    // message objects updated -> NOT the list
                    if (actionMode != null) {
                        // Clearing the action menu makes onPrepareActionMode's default branch
                        // inflate it again, so the read or unread item follows the first checked
                        // message's new status.
                        actionMode.getMenu().clear();
                        actionMode.invalidate();
                    }
                    adapter.notifyDataSetChanged();
                } else if (message.obj instanceof HmXMLMessageList) {
                    // Any other arg1 carrying a list replaces the data without touching selection
                    // mode.
                    messageList = (HmXMLMessageList) message.obj;
                    adapter.updateData(getActivity(), messageList.Messages);
                }

                // Footer counts and the updated title are refreshed after every 201 message, even
                // when only message objects changed.
                setFooter();
                setUpdated();
                return true;
            }

            case 204: {
                // new message list; restore the saved scroll position
                if (message.obj instanceof HmXMLMessageList) {
                    // The saved position is applied only after the data is set, since
                    // setSelectionFromTop on an empty adapter would have no rows to reach.
                    messageList = (HmXMLMessageList) message.obj;
                    adapter.updateData(getActivity(), messageList.Messages);
                    setFooter();
                    setUpdated();
                    // scrollPosition keeps its value, so each later 204 list jumps back to the
                    // same saved spot.
                    if (scrollPosition != -1) {
                        listView.setSelectionFromTop(scrollPosition, scrollTop);
                    }
                }
                return true;
            }

            case 1500: {
                // Without a stored upgrade URL the upgrade message is ignored.
                if (HmApplication.prefs().getString("pref_upgrade_url", null) == null) {
                    return true;
                }

                Hm2Settings.Upgrade upgrade = (Hm2Settings.Upgrade) message.obj;
                // A forced upgrade uses dialog code 108 built by the other factory overload; an
                // optional one uses 109 with positive and negative labels.
                if (upgrade.Forced) {
                    HmConfirmDialogFragment.newInstance(R.string.upgrade_app_title, R.string.upgrade_app_message, 108, true, 0, false).show(getActivity());
                } else {
                    HmConfirmDialogFragment.newInstance(R.string.upgrade_app_title, R.string.upgrade_app_message, 109, R.string.upgrade_app_positive, R.string.upgrade_app_negative).show(getActivity());
                }
                return true;
            }

            case 1906: {
                // Inline or popup display is decided in showAlert; animate is true because the
                // alert arrives while the list is on screen.
                if (message.obj instanceof HmAlert) {
                    showAlert((HmAlert) message.obj, true);
                }
                return true;
            }

            case 1909: {
                if (message.obj instanceof HmAlert) {
                    // Opens the alert detail screen with the same slide animations and back stack
                    // behaviour as message details, passing arg1 through to it.
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                    transaction.replace(R.id.holo_main_fragment_container, HmAlertDetailFragment.newInstance((HmAlert) message.obj, message.arg1), "HmAlertDetailFragment");
                    transaction.addToBackStack("HmAlertDetailFragment");
                    transaction.commitAllowingStateLoss();
                }
                return true;
            }

            case 203: {
                // Codes 203 and 253 show the same limited coverage dialog with different message
                // text and dialog codes 106 and 107.
                HmConfirmDialogFragment.newInstance(R.string.limited_coverage_title, R.string.limited_coverage_messagelist, 106, R.string.limited_coverage_positive, android.R.string.cancel).show(getActivity());
                return true;
            }

            case 253: {
                HmConfirmDialogFragment.newInstance(R.string.limited_coverage_title, R.string.limited_coverage_message, 107, R.string.limited_coverage_positive, android.R.string.cancel).show(getActivity());
                return true;
            }

        }
        return false;
    }

    @Override
    public void onRefresh() {
        // Called by the swipe layout when the user pulls down; the spinner is later turned on and
        // off by 200 messages.
        HmCoreService.getInstance().refreshMessageList();
    }

    protected void showMessageDetail(HmXMLMessage message) {
        // commitAllowingStateLoss lets the transaction run even after state has been saved; an
        // IllegalStateException thrown while building or committing the transaction is swallowed,
        // so the tap simply does nothing.
        try {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
            transaction.replace(R.id.holo_main_fragment_container, HmMessageDetailFragment.newInstance(message), "HmMessageDetailFragment");
            transaction.addToBackStack("HmMessageDetailFragment");
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException eIgnored) { }
    }


    /**
     * Builds the list of checked messages and hands it to the list manager for deletion; the new
     * list reaches the adapter later through handleMessage.
     */
    public void onDeleteMultiConfirmed() {
        ArrayList<HmXMLMessage> messages = new ArrayList<HmXMLMessage>(adapter.getCheckedItemCount());
        for (Integer pos : adapter.getCheckedItems()) {
            // Negative positions are skipped so no row that fails to map to an adapter item is
            // looked up.
            if (pos > -1) {
                messages.add(adapter.getItem(pos));
            }
        }
        HmMessageListManager.instance().deleteMessages(messages);
    }

    protected void setFooter() {

        // No-op until a list has arrived.
        if (messageList == null) {
            return;
        }

        try {
            // The footer shows only when the server holds more than was loaded: AllCount 50 and
            // Count 20 show "30 more" through list_footer_summary1, plus the unread total;
            // otherwise it is gone.
            if (messageList.AllCount > messageList.Count) {

                listFooter.setVisibility(View.VISIBLE);

                TextView footer = (TextView) listFooter.findViewById(R.id.list_footer_heading1);
                footer.setText(getString(R.string.list_footer_summary1, messageList.AllCount - messageList.Count));

                footer = (TextView) listFooter.findViewById(R.id.list_footer_heading2);
                footer.setText(getString(R.string.list_footer_summary2, messageList.UnreadCount));

            } else {
                listFooter.setVisibility(View.GONE);
            }

        } catch (IllegalStateException eIgnored) {
        }
    }

    /**
     * All three must be present; if any is null the title keeps its previous text.
     */
    protected void setUpdated() {
        if (updatedMenuItem != null && messageList != null && messageList.updatedDatetime != null) {
            updatedMenuItem.setTitle(String.format(statusUpdatedString, messageList.updatedDatetime));
        }
    }

    protected void showAlert(final HmAlert alert, boolean animate) {

        // POP alerts become a dialog and are not tracked in currentAlert; every other type is
        // drawn as a list header.
        if ("POP".equals(alert.type)) {
            HmAlertDialogFragment.newInstance(alert).show(getActivity());
        } else {

            // At most one header is allowed, so a second inline alert is dropped, not queued.
            if (listView.getHeaderViewsCount() > 0) {
                // Don't show an alert if another alert is already visible
                return;
            }

            // Recorded before the header is built so a view recreation can show it again.
            currentAlert = alert;
            final RelativeLayout alertLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.alert_inline_layout, null);

            // Tapping the alert body answers it with response 1; the cancel text below answers
            // with -1.
            alertLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    // Run an animation to hide the alert
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.alert_inline_close_anim);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The header is removed only after the close animation ends, so the
                            // animation plays on a view still in the list.
                            listView.removeHeaderView(alertLayout);
                            HmAlertManager.handleAlertResponse(getActivity(), alert, 1);
                        }
                    });
                    // Cleared at tap time rather than at animation end, so a view recreated
                    // mid-animation does not bring the alert back.
                    currentAlert = null;
                    alertLayout.startAnimation(animation);

                }
            });

            TextView messageText = (TextView) alertLayout.findViewById(R.id.txt_alert_inline_message);
            // The alert message is rendered as HTML markup.
            messageText.setText(Html.fromHtml(alert.message));

            TextView cancelText = (TextView) alertLayout.findViewById(R.id.txt_alert_cancel);
            cancelText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    // Run an animation to hide the alert
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.alert_inline_close_anim);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            listView.removeHeaderView(alertLayout);
                            HmAlertManager.handleAlertResponse(getActivity(), alert, -1);
                        }
                    });
                    currentAlert = null;
                    alertLayout.startAnimation(animation);

                }
            });

            ImageView icon = (ImageView) alertLayout.findViewById(R.id.img_alert_inline_icon);
            if (alert.icon != null) {
                // An alert icon named "info" would look up drawable "ic_alert_selector_info";
                // getIdentifier returns 0 when no such drawable exists, and the icon is then
                // hidden.
                int resourceId = getResources().getIdentifier(ALERT_ICON_PREFIX + alert.icon, "drawable", getActivity().getPackageName());
                if (resourceId != 0) {
                    icon.setImageDrawable(getResources().getDrawable(resourceId));
                } else {
                    icon.setVisibility(View.GONE);
                }
            } else {
                icon.setVisibility(View.GONE);
            }
            try {
                // The alert object is the header's data and the header is not selectable; an
                // IllegalStateException, which older list versions throw for headers added after
                // the adapter is set, is swallowed and the alert is not shown.
                getListView().addHeaderView(alertLayout, alert, false);
            } catch (IllegalStateException eIgnored) { }

            // Animation is skipped when an existing alert is restored in onViewCreated.
            if (animate) {
                // Run an animation to show the alert
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.alert_inline_anim);
                alertLayout.startAnimation(animation);
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting needs no extra work because the list is already filtered on every change;
        // returning true marks the event handled.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each keystroke refilters the adapter with the full current text.
        adapter.search(newText);
        return true;
    }

    /**
     * Extension of SwipeRefreshLayout to support canChildScrollUp() requirements for API < 14.
     */
    private class ListFragmentSwipeRefreshLayout extends SwipeRefreshLayout {
        public ListFragmentSwipeRefreshLayout(Context context) {
            super(context);
        }

        public ListFragmentSwipeRefreshLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean canChildScrollUp() {
            // Tests the inner ListView; a hidden list, such as while the empty view shows, counts
            // as not scrollable so a pull can still refresh.
            final ListView listView = getListView();
            if (listView.getVisibility() == View.VISIBLE) {
                return HmMessageListFragment.canListViewScrollUp(listView);
            } else {
                return false;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Invalid pointer data in a touch event makes the parent throw
            // IllegalArgumentException; it is caught and the event reported as consumed.
            try {
                return super.onTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                // Ignore invalid pointer events
                return true;
            }
        }
    }

    /**
     * Whether the list can still scroll further up.
     */
    private static boolean canListViewScrollUp(ListView listView) {
        // On API 14 and above the platform check is used; below it, a list with first visible item
        // 0 whose first child top is -5 with top padding 0 can still scroll up, as can any list
        // whose first visible position is above 0.
        if (Build.VERSION.SDK_INT >= 14) {
            // For ICS and above we can call canScrollVertically() to determine this
            return ViewCompat.canScrollVertically(listView, -1);
        } else {
            // Pre-ICS we need to manually check the first visible item and the child view's top
            // value
            return listView.getChildCount() > 0 &&
                    (listView.getFirstVisiblePosition() > 0 || listView.getChildAt(0)
                            .getTop() < listView.getPaddingTop());
        }
    }

    /**
     * Drives selection mode: it owns the lifecycle of actionMode, the selection title and menu,
     * and the read, unread and delete actions on checked messages.
     */
    private final class HmMessageListSelectionActionModeCallback implements ActionMode.Callback {

        private String selected;

        public HmMessageListSelectionActionModeCallback() {
            super();
            // Suffix appended after the checked count in the title; loaded once per action mode.
            selected = getResources().getString(R.string.list_selected);
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // remove remembered selected items
            adapter.enterMultiMode();

            // disable swipe refresh when the action mode appears
            swipeRefreshLayout.setEnabled(false);

            // This assignment is what every actionMode != null check in the fragment relies on.
            actionMode = mode;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            final int checkedCount = adapter.getCheckedItemCount();
            // Title is the bare count followed by the suffix, for example 3 checked gives "3" plus
            // the list_selected text.
            mode.setTitle(checkedCount + selected);

            switch (checkedCount) {
                // Unchecking the last item closes selection mode, which runs onDestroyActionMode.
                case 0:
                    // Nothing selected any more
                    mode.finish();
                    return true;
                case 1:
                    menu.clear();
                    getActivity().getMenuInflater().inflate(R.menu.frag_message_list_selected_item_menu, menu);
                    // Read or unread is chosen from the first checked message's Status: 1 hides
                    // mark read, any other value or no message hides mark unread.
                    HmXMLMessage message = adapter.getFirstCheckedItem();
                    // Hide read when unread state; Hide unread when read state
                    if (message != null && message.Status == 1) {
                        menu.findItem(R.id.menu_list_mark_read).setVisible(false);
                    } else {
                        menu.findItem(R.id.menu_list_mark_unread).setVisible(false);
                    }
                    return true;
                default:
                    // With two or more items the existing menu is kept, so it is only rebuilt when
                    // it has no visible items, as after the 100 handler clears it; it then follows
                    // the first checked message again.
                    if (!menu.hasVisibleItems()) {
                        menu.clear();
                        getActivity().getMenuInflater().inflate(R.menu.frag_message_list_selected_item_menu, menu);
                        HmXMLMessage firstMessage = adapter.getFirstCheckedItem();
                        // Hide read when unread state; Hide unread when read state
                        if (firstMessage != null && firstMessage.Status == 1) {
                            menu.findItem(R.id.menu_list_mark_read).setVisible(false);
                        } else {
                            menu.findItem(R.id.menu_list_mark_unread).setVisible(false);
                        }
                    }
                    return true;
            }
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            final int itemId = item.getItemId();
            if (itemId == R.id.menu_list_mark_read) {
                // Messages are collected in checked order; selection mode stays open, and updated
                // objects reach the adapter through handleMessage.
                ArrayList<HmXMLMessage> messages = new ArrayList<HmXMLMessage>(adapter.getCheckedItemCount());
                for (Integer pos : adapter.getCheckedItems()) {
                    messages.add(adapter.getItem(pos));
                }
                // The boolean chooses the status: true for mark read, false for mark unread below.
                HmMessageListManager.instance().setMessageStatus(messages, true);
                return true;
            } else if (itemId == R.id.menu_list_mark_unread) {
                ArrayList<HmXMLMessage> messages = new ArrayList<HmXMLMessage>(adapter.getCheckedItemCount());
                for (Integer pos : adapter.getCheckedItems()) {
                    messages.add(adapter.getItem(pos));
                }
                HmMessageListManager.instance().setMessageStatus(messages, false);
                return true;
            } else if (itemId == R.id.menu_list_delete) {
                String message = null;
                // More than one checked item uses the counted message, for example 4 fills
                // delete_multi_confirm_message with 4.
                if (adapter.getCheckedItemCount() > 1) {
                    message = getString(R.string.delete_multi_confirm_message, adapter.getCheckedItemCount());
                } else {
                    message = getString(R.string.delete_single_confirm_message);
                }
                // Only the confirmation dialog is shown here, with dialog code 122; deletion
                // itself is in onDeleteMultiConfirmed.
                HmConfirmDialogFragment.newInstance(null, message, 122, 0, 0, 0, null).show(getActivity());
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // remember multiselected items
            adapter.exitMultiMode();

            // Re-enable swipe refresh when action mode is dismissed
            swipeRefreshLayout.setEnabled(true);
            // Resetting to null ends selection mode for every click handler and for handleMessage.
            actionMode = null;
        }
    }
}
