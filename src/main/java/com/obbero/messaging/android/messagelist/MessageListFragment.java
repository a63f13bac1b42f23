/*
 * Shows one paged message list and turns user actions into MessageListViewModel calls. The view
 * model's paging LiveData feeds the adapter, and the adapter's load states drive the refresh
 * spinner, the progress indicator and the empty text. Per-row results from the view model redraw
 * only the row that was asked about. Destructive actions first open an HmConfirmDialogFragment:
 * createDialogArgs tags each dialog with this list's type, plus the message and row where there is
 * one, and onConfirmDialogPositive switches on the dialog id once the tag matches. The
 * three-button block dialog answers through a fragment result instead. The selection action mode
 * and an expanded search each switch pull to refresh off, through updateSwipeRefreshEnabled.
 */
package com.obbero.messaging.android.messagelist;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.CombinedLoadStates;
import androidx.paging.LoadState;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlaza.managers.PermissionsManager;
import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.databinding.FragmentMessageListBinding;
import com.obbero.messaging.android.holo.dialogs.HmConfirmDialogFragment;
import com.obbero.messaging.android.holo.messagelist.MessageDetailActivity;
import com.obbero.messaging.android.messagelist.adapter.MessageListAdapter;
import com.obbero.messaging.android.messagelist.viewmodel.MessageListViewModel;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;

import java.util.List;

import dagger.hilt.android.AndroidEntryPoint;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One message list (all, voicemails, missed calls or spam), paged from MessageListViewModel: pull
 * to refresh, search, tap to open a message, swipe buttons on each row and a multi-select started
 * from the row avatars. Confirm dialogs answer through the host activity, which hands
 * onConfirmDialogPositive on to this fragment.
 */
@AndroidEntryPoint
public class MessageListFragment extends Hilt_MessageListFragment
        implements HmConfirmDialogFragment.HmConfirmDialogPositiveCallback {

    /**
     * Log tag for this class's log lines.
     */
    public static final String TAG = "MessageListFragment";

    /**
     * Holds the list type's raw value; onCreate turns it back into a MessageListType with fromRaw.
     */
    private static final String ARG_MESSAGE_LIST_TYPE = "ARG_MESSAGE_LIST_TYPE";

    /**
     * Dialog arguments: the list that showed the dialog (every list fragment of the host receives
     * the answer), the message and its row.
     */
    private static final String ARG_DIALOG_LIST_TYPE = "message_list.dialog.list_type";
    private static final String ARG_DIALOG_MESSAGE = "message";
    private static final String ARG_DIALOG_POSITION = "message_list.dialog.position";

    /**
     * Read by HmConfirmDialogFragment: the pressed button's label is posted as a fragment result
     * under this key, for the dialog with three answers.
     */
    private static final String FRAGMENT_RESULT_KEY = "fragment_result_key";
    /**
     * The request key the block and report dialog posts its answer under. It is also stored in
     * that dialog's args under FRAGMENT_RESULT_KEY, which is how onConfirmDialogPositive
     * recognises the dialog and skips it.
     */
    private static final String BLOCK_AND_REPORT_RESULT_KEY = "message_list_block_and_report_key";

    // Confirm dialog ids
    private static final int DIALOG_DELETE_ALL = 110;
    private static final int DIALOG_DELETE = 122;
    private static final int DIALOG_MARK_ALL_READ = 123;
    /**
     * Shared by the two-button block dialog and the three-button block and report dialog; the
     * second is filtered out before the switch, so here it means "block only".
     */
    private static final int DIALOG_BLOCK = 129;
    private static final int DIALOG_UNBLOCK = 130;

    /**
     * Set in onCreate. onConfirmDialogPositive compares it with ARG_DIALOG_LIST_TYPE to tell this
     * list's dialogs from those of other lists.
     */
    private MessageListType messageListType;

    private MessageListViewModel viewModel;

    /**
     * Null between onDestroyView and the next onCreateView; callbacks that can fire in that gap
     * check it first.
     */
    private FragmentMessageListBinding binding;

    private MessageListAdapter adapter;

    /**
     * Non-null only while the selection action mode is open. It is set in onCreateActionMode and
     * cleared in onDestroyActionMode.
     */
    private ActionMode actionMode;

    /**
     * Whether the search action view is expanded; together with actionMode it decides whether pull
     * to refresh is enabled.
     */
    private boolean searchExpanded;

    /**
     * False until the view's adapter has been given a list, so no empty text shows before that.
     */
    private boolean pagingDataSubmitted;

    /**
     * The message whose block and report dialog is open; its answer comes as a fragment result.
     */
    private HmXMLMessage blockAndReportMessage;
    /**
     * The row of blockAndReportMessage, passed on to markMessageAsBlocked when "block only" is
     * chosen.
     */
    private int blockAndReportPosition;

    public static final class Factory {

        private Factory() {
        }

        /**
         * The list type travels as its raw string value in the arguments, so the fragment can
         * rebuild it after being recreated.
         */
        public static MessageListFragment newInstance(MessageListType messageListType) {
            MessageListFragment fragment = new MessageListFragment();
            Bundle args = new Bundle();
            args.putString(ARG_MESSAGE_LIST_TYPE, messageListType.getValue());
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and the other menu callbacks to be called.
        setHasOptionsMenu(true);

        // With no arguments, fromRaw receives null.
        messageListType = MessageListType.fromRaw(
                getArguments() == null ? null : getArguments().getString(ARG_MESSAGE_LIST_TYPE));
        // The view model is scoped to this fragment, so the loaded list and the current filter
        // survive view recreation, but not the fragment itself.
        viewModel = new ViewModelProvider(this).get(MessageListViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentMessageListBinding.inflate(inflater, container, false);
        // Reset for each new view, so the empty text waits for this view's first submitted paging
        // data.
        pagingDataSubmitted = false;

        adapter = new MessageListAdapter(requireContext(), messageListType);
        adapter.setOnItemSelectedListener(itemListener);
        adapter.setOnSwipeButtonsClickedListener(buttonsClickedListener);
        // Removed again in onDestroyView, together with the scroll listener.
        adapter.addLoadStateListener(loadStateListener);

        binding.messageListRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.messageListRecyclerView.setAdapter(adapter);
        binding.messageListRecyclerView.addOnScrollListener(scrollListener);

        // A pull goes straight to the server. onLoadStatesChanged turns the spinner off once the
        // refresh stops loading.
        binding.swipeRefreshLayout.setOnRefreshListener(
                () -> viewModel.forceRefreshMessageListFromRemote(messageListType));

        // The empty text, the progress and the scroll up button start hidden (layout)
        binding.buttonScrollUp.setOnClickListener(v -> {
            binding.messageListRecyclerView.scrollToPosition(0);
            binding.buttonScrollUp.hide();
        });

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Observing with the view lifecycle stops updates once the view is destroyed. submitData
        // is bound to the same lifecycle, so paging work for a destroyed view is cancelled.
        viewModel.getMessageListPagingDataLiveData().observe(getViewLifecycleOwner(),
                pagingData -> {
                    // Set when the first data arrives; from then on, a finished empty load can
                    // show the empty text.
                    pagingDataSubmitted = true;
                    adapter.submitData(getViewLifecycleOwner().getLifecycle(), pagingData);
                });

        // Each result echoes the row it was asked for, so only that row is redrawn.
        viewModel.getMarkMessageAsReadLiveData().observe(getViewLifecycleOwner(), this::onRowChanged);
        viewModel.getMarkMessageAsUnReadLiveData().observe(getViewLifecycleOwner(), this::onRowChanged);
        viewModel.getMarkMessageAsBlockedLiveData().observe(getViewLifecycleOwner(), this::onRowChanged);
        viewModel.getMarkMessageAsUnBlockedLiveData().observe(getViewLifecycleOwner(), this::onRowChanged);
        viewModel.getDeleteMessageLiveData().observe(getViewLifecycleOwner(), this::onRowChanged);
        // Spam results carry no row, so they are only logged.
        viewModel.getMarkedMessageAsSpamLiveData().observe(getViewLifecycleOwner(),
                settings -> Log.i(TAG, "Message reported as spam"));
        viewModel.getMarkedMessageAsNotSpamLiveData().observe(getViewLifecycleOwner(),
                settings -> Log.i(TAG, "Message marked as not spam"));

        // The list is loaded once per view model; a recreated view shows the data already loaded.
        if (!viewModel.isViewPreviouslyCreated()) {
            viewModel.setViewPreviouslyCreated(true);
            // The flag is set before loading, so a recreated view skips this and shows what the
            // view model already holds.
            viewModel.loadMessagePageListData(messageListType);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The selection ends when the list is left (another tab, another screen)
        if (actionMode != null) {
            actionMode.finish();
        }

        // Clears a spinner left on by the menu refresh or by a pull when the fragment is paused.
        if (binding != null && binding.swipeRefreshLayout.isRefreshing()) {
            binding.swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed and the adapter is detached, so the old adapter, still held in the
        // field until onCreateView replaces it, keeps no link to the destroyed views.
        adapter.removeLoadStateListener(loadStateListener);
        binding.messageListRecyclerView.removeOnScrollListener(scrollListener);
        binding.messageListRecyclerView.setAdapter(null);
        // From here on, callbacks that check binding return early.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.frag_message_list_not_split_action_menu, menu);

        // A new menu starts with the search closed
        searchExpanded = false;
        // updateSwipeRefreshEnabled also looks at actionMode, so an open selection keeps pull to
        // refresh off.
        updateSwipeRefreshEnabled();

        MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
        // getActionView can return null, so the listener and the restore below are guarded.
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        if (searchView != null) {
            searchView.setOnQueryTextListener(queryTextListener);
        }

        // Pull to refresh is off while searching: the search runs on the stored messages.
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(@NonNull MenuItem item) {
                searchExpanded = true;
                updateSwipeRefreshEnabled();
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(@NonNull MenuItem item) {
                searchExpanded = false;
                updateSwipeRefreshEnabled();
                return true;
            }
        });

        // A search still applied to the list (the view was recreated) is shown again
        MessageListSearchFilter filter = viewModel.getCurrentFilter();
        // expandActionView fires onMenuItemActionExpand, which sets searchExpanded. setQuery with
        // submit false then reaches onQueryTextChange with the filter's own query; that matches
        // the current filter, so nothing is reloaded.
        if (filter != null && searchView != null && HmApplication.isSearchFeatureEnabled()) {
            searchMenuItem.expandActionView();
            searchView.setQuery(filter.getQuery(), false);
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Hide mark all read menu item if feature flag disabled
        if (!HmApplication.isMarkAllReadEnabled()) {
            // findItem can return null when the inflated menu lacks the item, hence the null
            // checks.
            MenuItem menuItem = menu.findItem(R.id.menu_mark_all_read);
            if (menuItem != null) {
                menuItem.setVisible(false);
            }
        }

        // Hide the search menu item if feature flag disabled
        if (!HmApplication.isSearchFeatureEnabled()) {
            MenuItem menuItem = menu.findItem(R.id.menu_search);
            if (menuItem != null) {
                menuItem.setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.menu_refresh) {
            if (binding != null) {
                // The indicator is shown by hand here because only a pull starts it on its own;
                // the reload is requested even when there is no view.
                binding.swipeRefreshLayout.setRefreshing(true);
            }
            viewModel.forceRefreshMessageListFromRemote(messageListType);
            return true;
        } else if (itemId == R.id.menu_mark_all_read) {
            askUserToMarkAllAsRead();
            return true;
        } else if (itemId == R.id.menu_delete_all) {
            askUserToDeleteAll();
            return true;
        }
        // Any other item goes to the default handling, which returns false unless it is handled
        // there.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfirmDialogPositive(int request, Bundle args) {
        // Every list fragment of the host gets the answer; only the list that asked acts on it.
        if (args == null || viewModel == null
                || !messageListType.getValue().equals(args.getString(ARG_DIALOG_LIST_TYPE))) {
            return;
        }
        // The block and report dialog answers through its fragment result
        if (args.containsKey(FRAGMENT_RESULT_KEY)) {
            return;
        }

        // The all-list dialogs and the selection's delete carry no message, so message is null and
        // position falls back to NO_POSITION.
        HmXMLMessage message = (HmXMLMessage) args.getSerializable(ARG_DIALOG_MESSAGE);
        int position = args.getInt(ARG_DIALOG_POSITION, RecyclerView.NO_POSITION);

        switch (request) {
            case DIALOG_DELETE_ALL:
                // The view model deletes the whole list by type; no adapter rows are involved.
                viewModel.deleteAllMessages(messageListType);
                break;

            case DIALOG_MARK_ALL_READ:
                viewModel.markAllMessagesAsRead(messageListType);
                break;

            case DIALOG_DELETE:
                if (message != null) {
                    // A row's delete button
                    viewModel.deleteMessage(message, position);
                } else if (adapter != null) {
                    // The selection's delete
                    viewModel.deleteMessages(adapter.getCheckedItems());
                    // Finishing the selection runs onDestroyActionMode, which leaves multi-select
                    // and re-enables pull to refresh.
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                }
                break;

            case DIALOG_BLOCK:
                if (message != null) {
                    viewModel.markMessageAsBlocked(message, position);
                }
                break;

            case DIALOG_UNBLOCK:
                if (message != null) {
                    // DIALOG_UNBLOCK serves both the unblock and the not-spam buttons. A spam
                    // message is cleared by its number; any other message is unblocked by its row.
                    if (message.isSpam()) {
                        viewModel.markMessageAsNotSpam(message.ContactTel);
                    } else {
                        viewModel.markMessageAsUnBlocked(message, position);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // With the contacts permission the rows can show contact photos and names
        if (requestCode == PermissionsManager.PERMISSION_ON_MESSAGE_LIST && adapter != null
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Tapping a row opens its detail; a check change from the avatars starts, updates or ends the
     * selection.
     */
    private final MessageListAdapter.OnItemListener itemListener =
            new MessageListAdapter.OnItemListener() {
                @Override
                public void onItemSelected(HmXMLMessage selectedMessage) {
                    showMessageDetail(selectedMessage);
                }

                @Override
                public void onItemChecked() {
                    onCheckedItemsChanged();
                }
            };

    private final MessageListAdapter.OnButtonsClickedListener buttonsClickedListener =
            new MessageListAdapter.OnButtonsClickedListener() {
                @Override
                public void onBtnBlockReportSpamClicked(HmXMLMessage message, int position) {
                    // Opens the three-button dialog, whose answer arrives in
                    // onBlockAndReportAnswered rather than in onConfirmDialogPositive.
                    askUserToBlockAndReport(message, position);
                }

                @Override
                public void onBtnBlockClicked(HmXMLMessage message, int position) {
                    askUserToBlock(message, position);
                }

                @Override
                public void onBtnUnBlockClicked(HmXMLMessage message, int position) {
                    askUserToUnblock(message, position);
                }

                @Override
                public void onBtnReportSpamClicked(HmXMLMessage message, int position) {
                    // Skips the confirm dialog; the comment dialog in reportSpam does the asking
                    // instead.
                    reportSpam(message);
                }

                @Override
                public void onBtnNotSpamClicked(HmXMLMessage message, int position) {
                    // Opens the same dialog as unblock; askUserToUnblock picks the spam texts when
                    // message.isSpam() is true.
                    askUserToUnblock(message, position);
                }

                @Override
                public void onBtnMarkAsReadClicked(HmXMLMessage message, int position) {
                    // Runs without a dialog; the view model echoes the row through its LiveData,
                    // and onRowChanged redraws it.
                    viewModel.markMessageAsRead(message, position);
                }

                @Override
                public void onBtnMarkAsUnReadClicked(HmXMLMessage message, int position) {
                    viewModel.markMessageAsUnRead(message, position);
                }

                @Override
                public void onBtnDeleteClicked(HmXMLMessage message, int position) {
                    // Carrying the message in the args makes onConfirmDialogPositive delete just
                    // this row, not the selection.
                    Bundle args = createDialogArgs(message, position);
                    HmConfirmDialogFragment.newInstance(null,
                            getString(R.string.delete_single_confirm_message),
                            DIALOG_DELETE, 0, 0, 0, args).show(getActivity());
                }
            };

    private final SearchView.OnQueryTextListener queryTextListener =
            new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting adds nothing, because each text change already runs the search.
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    MessageListSearchFilter currentFilter = viewModel.getCurrentFilter();
                    // For example, after recreation the filter "anna" is kept, and
                    // onCreateOptionsMenu sets "anna" back into the field; the texts match, so the
                    // results are not loaded again.
                    if (currentFilter != null && TextUtils.equals(currentFilter.getQuery(), newText)) {
                        // This search is applied already (the search field was shown again)
                        return true;
                    }
                    // With an empty text and no current filter, the whole list is already showing
                    // and nothing reloads.
                    if (TextUtils.isEmpty(newText)) {
                        // Back to the whole list, unless it is shown already
                        if (currentFilter != null) {
                            viewModel.loadMessagePageListData(messageListType);
                        }
                    } else {
                        viewModel.loadFilteredMessagePageList(
                                new MessageListSearchFilter(messageListType, newText));
                    }
                    return true;
                }
            };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // The scroll up button shows while the list is not at its top
            if (binding == null) {
                return;
            }
            // canScrollVertically(-1) is true while content lies above the visible rows, meaning
            // the list is not at its top.
            if (recyclerView.canScrollVertically(-1)) {
                binding.buttonScrollUp.show();
            } else {
                binding.buttonScrollUp.hide();
            }
        }
    };

    /**
     * Paging's listener type is a Kotlin function, so the lambda returns Unit.INSTANCE.
     */
    private final Function1<CombinedLoadStates, Unit> loadStateListener = loadStates -> {
        onLoadStatesChanged(loadStates);
        return Unit.INSTANCE;
    };

    /**
     * The refresh indicators follow the list's first load; the empty text shows when a finished
     * load left the list empty.
     */
    private void onLoadStatesChanged(CombinedLoadStates loadStates) {
        if (binding == null) {
            return;
        }
        LoadState refresh = loadStates.getRefresh();
        // Only the refresh state counts; loading more pages at either end does not touch these
        // indicators.
        boolean loading = refresh instanceof LoadState.Loading;
        boolean empty = adapter.getItemCount() == 0;

        if (!loading && binding.swipeRefreshLayout.isRefreshing()) {
            binding.swipeRefreshLayout.setRefreshing(false);
        }
        // For example, on a first load with no rows and no pull, the progress shows. During a
        // pull, the spinner already shows, so the progress stays hidden.
        binding.progressCircular.setVisibility(
                loading && empty && !binding.swipeRefreshLayout.isRefreshing() ? View.VISIBLE : View.GONE);
        // A failed load is not Loading, so an empty list after an error also shows the empty text.
        binding.textviewEmpty.setVisibility(
                pagingDataSubmitted && !loading && empty ? View.VISIBLE : View.GONE);

        if (refresh instanceof LoadState.Error) {
            Log.w(TAG, "Failed to load the " + messageListType.getValue() + " list",
                    ((LoadState.Error) refresh).getError());
        }
    }

    private void onRowChanged(Integer position) {
        // A row echoed back after the list has changed can fall outside it, for example row 12 of
        // a list now holding 10 items; such a row is ignored.
        if (adapter != null && position != null
                && position >= 0 && position < adapter.getItemCount()) {
            adapter.notifyItemChanged(position);
        }
    }

    private void updateSwipeRefreshEnabled() {
        if (binding != null) {
            // Enabled only when neither selection nor search is active. With search expanded and
            // no selection, for example, the result is false.
            binding.swipeRefreshLayout.setEnabled(actionMode == null && !searchExpanded);
        }
    }

    protected void showMessageDetail(HmXMLMessage message) {
        if (getActivity() == null || message == null) {
            return;
        }

        // hide the soft keyboard on message open
        View view = getView();
        if (view != null) {
            // Closes the keyboard that the search field may have opened, before the detail screen
            // takes over.
            InputMethodManager imm = (InputMethodManager) requireContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // The detail pages through the same list: the search results while searching
        MessageListSearchFilter filter = viewModel.getCurrentFilter();
        if (filter != null) {
            startActivity(MessageDetailActivity.newIntent(requireContext(), message, filter));
        } else {
            startActivity(MessageDetailActivity.newIntent(requireContext(), message, messageListType));
        }
    }

    private Bundle createDialogArgs(HmXMLMessage message, int position) {
        // Every dialog carries the list type. The message and row are added only when there is a
        // message, so dialogs without one read back null and NO_POSITION.
        Bundle args = new Bundle();
        args.putString(ARG_DIALOG_LIST_TYPE, messageListType.getValue());
        if (message != null) {
            args.putSerializable(ARG_DIALOG_MESSAGE, message);
            args.putInt(ARG_DIALOG_POSITION, position);
        }
        return args;
    }

    private void askUserToMarkAllAsRead() {
        int unreadCount = 0;
        // Counts only the items the pager has loaded so far, treating any Status other than 1 as
        // unread.
        for (HmXMLMessage message : adapter.snapshot().getItems()) {
            if (message.Status != 1) {
                unreadCount++;
            }
        }
        if (unreadCount == 0) {
            // Nothing to mark as read
            Toast.makeText(getActivity(), R.string.mark_all_read_message_none, Toast.LENGTH_SHORT).show();
            return;
        }
        // For example, 3 unread uses the plural text with 3; exactly 1 uses the single text.
        String message = unreadCount > 1
                ? getString(R.string.mark_all_read_messages, unreadCount)
                : getString(R.string.mark_all_read_message);
        HmConfirmDialogFragment.newInstance(getString(R.string.mark_all_read_title), message,
                DIALOG_MARK_ALL_READ, R.string.delete_all_positive, R.string.delete_all_negative,
                createDialogArgs(null, RecyclerView.NO_POSITION)).show(getActivity());
    }

    private void askUserToDeleteAll() {
        // The count is the adapter's item count; when it is 0, a toast replaces the dialog.
        int count = adapter.getItemCount();
        if (count == 0) {
            // Nothing to delete
            Toast.makeText(getActivity(), R.string.delete_all_message_none, Toast.LENGTH_SHORT).show();
            return;
        }
        String message = count > 1
                ? getString(R.string.delete_all_messages, count)
                : getString(R.string.delete_all_message);
        HmConfirmDialogFragment.newInstance(getString(R.string.delete_all_title), message,
                DIALOG_DELETE_ALL, R.string.delete_all_positive, R.string.delete_all_negative,
                createDialogArgs(null, RecyclerView.NO_POSITION)).show(getActivity());
    }

    /**
     * Three answers: block and report as spam, block only, or cancel. The pressed button comes
     * back as a fragment result.
     */
    private void askUserToBlockAndReport(HmXMLMessage message, int position) {
        // Kept in fields because the fragment result brings back only the pressed button.
        blockAndReportMessage = message;
        blockAndReportPosition = position;

        Bundle args = createDialogArgs(message, position);
        // This marker makes onConfirmDialogPositive ignore the dialog's positive answer, so the
        // fragment result alone decides.
        args.putString(FRAGMENT_RESULT_KEY, BLOCK_AND_REPORT_RESULT_KEY);

        // Registered on the activity's fragment manager, where the dialog is shown, with this
        // fragment as lifecycle owner. A new registration under the same key replaces the previous
        // one. The pressed button's label id is read from the result under the request key itself.
        requireActivity().getSupportFragmentManager().setFragmentResultListener(
                BLOCK_AND_REPORT_RESULT_KEY, this,
                (requestKey, result) -> onBlockAndReportAnswered(result.getInt(requestKey)));

        String name = viewModel.getContactTelOrName(message, getResources());
        HmConfirmDialogFragment.newInstance(getString(R.string.block_report_spam),
                getString(R.string.block_message, name), DIALOG_BLOCK,
                R.string.block_report_spam, R.string.alert_block_user_block_only,
                R.string.alert_unblock_cancel, 0, args).show(getActivity());
    }

    private void onBlockAndReportAnswered(int buttonPressed) {
        HmXMLMessage message = blockAndReportMessage;
        // Cleared before acting, so a second result for the same dialog does nothing.
        blockAndReportMessage = null;
        if (message == null) {
            return;
        }
        // Reporting goes through the comment dialog. Any other value, such as cancel, leaves the
        // message unchanged.
        if (buttonPressed == R.string.block_report_spam) {
            reportSpam(message);
        } else if (buttonPressed == R.string.alert_block_user_block_only) {
            viewModel.markMessageAsBlocked(message, blockAndReportPosition);
        }
    }

    private void askUserToBlock(HmXMLMessage message, int position) {
        String name = viewModel.getContactTelOrName(message, getResources());
        // Answered through onConfirmDialogPositive under DIALOG_BLOCK; the args carry the message,
        // so the block goes ahead.
        HmConfirmDialogFragment.newInstance(getString(R.string.alert_blocked_caller_title),
                getString(R.string.alert_blocked_caller_message, name), DIALOG_BLOCK,
                R.string.reg_yes, R.string.reg_no, createDialogArgs(message, position))
                .show(getActivity());
    }

    /**
     * A spam message is marked as not spam; any other blocked message is unblocked.
     */
    private void askUserToUnblock(HmXMLMessage message, int position) {
        String name = viewModel.getContactTelOrName(message, getResources());
        // The title and text follow isSpam, and so does the action that onConfirmDialogPositive
        // takes for DIALOG_UNBLOCK.
        HmConfirmDialogFragment.newInstance(
                getString(message.isSpam() ? R.string.not_spam : R.string.alert_unblock_caller_title),
                message.isSpam() ? getString(R.string.not_spam_dialog_message, name)
                        : getString(R.string.alert_unblock_caller_message, name),
                DIALOG_UNBLOCK, R.string.ok, R.string.alert_unblock_cancel, 0,
                createDialogArgs(message, position)).show(getActivity());
    }

    /**
     * Asks for an optional comment, then reports the message as spam (which blocks the caller).
     */
    private void reportSpam(HmXMLMessage message) {
        // Inflated without a parent, because the dialog hosts the view.
        final View view = LayoutInflater.from(requireContext())
                .inflate(R.layout.spam_comment_input_dialog_layout, null, false);
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.enter_spam_comment_dialog_title)
                .setView(view)
                .setMessage(getString(R.string.enter_comment,
                        viewModel.getContactTelOrName(message, getResources())))
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // the comment may be empty
                    String comment = ((TextView) view.findViewById(R.id.comment)).getText().toString();
                    // Reads the comment field when OK is pressed; cancel sends nothing.
                    viewModel.markMessageAsSpam(message.Id, message.ContactTel, comment);
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * The avatar taps check and uncheck rows; the selection's action bar follows the count.
     */
    private void onCheckedItemsChanged() {
        int checkedCount = adapter.getCheckedItemCount();
        // The first check starts the action mode. Later changes invalidate it, which reruns
        // onPrepareActionMode; that finishes the mode once the count reaches 0.
        if (actionMode == null) {
            // The action mode needs an AppCompatActivity host; with any other host, rows are
            // checked but no action bar appears.
            if (checkedCount > 0 && getActivity() instanceof AppCompatActivity) {
                actionMode = ((AppCompatActivity) getActivity())
                        .startSupportActionMode(new SelectionActionModeCallback());
            }
        } else {
            actionMode.invalidate();
        }
    }

    private final class SelectionActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Assigned here as well, because updateSwipeRefreshEnabled reads actionMode before
            // startSupportActionMode has returned its value.
            actionMode = mode;
            // no pull to refresh while items are selected
            updateSwipeRefreshEnabled();
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            final int checkedCount = adapter.getCheckedItemCount();
            if (checkedCount == 0) {
                // Nothing selected any more
                mode.finish();
                return true;
            }
            // The count is put directly before the string, for example 3 followed by the
            // list_selected text.
            mode.setTitle(checkedCount + getString(R.string.list_selected));

            // The menu is cleared and inflated again on each pass, so the item hidden last time
            // comes back before one is hidden again.
            menu.clear();
            mode.getMenuInflater().inflate(R.menu.frag_message_list_selected_item_menu, menu);
            // Hide read when the first selected message is read, unread otherwise
            HmXMLMessage firstMessage = adapter.getFirstCheckedItem();
            if (firstMessage != null && firstMessage.Status == 1) {
                menu.findItem(R.id.menu_list_mark_read).setVisible(false);
            } else {
                menu.findItem(R.id.menu_list_mark_unread).setVisible(false);
            }
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            final int itemId = item.getItemId();
            // Read once; every action works on this same list of checked messages.
            List<HmXMLMessage> checkedItems = adapter.getCheckedItems();
            if (itemId == R.id.menu_list_mark_read) {
                viewModel.markBatchMessagesAsRead(checkedItems);
                // Finishing runs onDestroyActionMode, which clears the checks.
                mode.finish();
                return true;
            } else if (itemId == R.id.menu_list_mark_unread) {
                viewModel.markBatchMessagesAsUnRead(checkedItems);
                mode.finish();
                return true;
            } else if (itemId == R.id.menu_list_delete) {
                // Deleted on confirmation, while the selection stays open
                String message = checkedItems.size() > 1
                        ? getString(R.string.delete_multi_confirm_message, checkedItems.size())
                        : getString(R.string.delete_single_confirm_message);
                // The args carry no message, so on confirmation onConfirmDialogPositive deletes
                // the adapter's checked items and then ends the selection.
                HmConfirmDialogFragment.newInstance(null, message, DIALOG_DELETE, 0, 0, 0,
                        createDialogArgs(null, RecyclerView.NO_POSITION)).show(getActivity());
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The adapter leaves multi-select first; clearing actionMode then lets
            // updateSwipeRefreshEnabled turn pull to refresh back on, unless search is expanded.
            adapter.exitMultiMode();
            actionMode = null;
            updateSwipeRefreshEnabled();
        }
    }
}
