package com.obbero.messaging.android.settings.greeting.callprotection;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.contactapi.HmContactPhotoLoader;
import com.obbero.messaging.android.databinding.BlockedCallersListItemBinding;
import com.obbero.messaging.android.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the blocked-caller list. Each row is bound by BlockedCallersListItemBinding and swipes
 * open to a spam / not spam button and an unblock button; both clicks come back here and, once
 * confirmed, go to the view model, which reports progress and errors through its loading state.
 */
public class BlockedCallerAdapter extends RecyclerView.Adapter<BlockedCallerAdapter.ViewHolder> implements BlockItemClickListener {
    private static final String TAG = "BlockedCallerAdapter";

    private final Activity activity;
    private final HmContactPhotoLoader photoLoader;
    private final HmBlockedCallerListViewModel viewModel;
    private final ViewBinderHelper viewBinderHelper;
    /**
     * setDataList copies into this list, so later changes to the caller's list do not reach the
     * adapter.
     */
    private final List<HmCLIGreetingWithContact> dataList = new ArrayList<>();

    public BlockedCallerAdapter(Activity activity, HmContactPhotoLoader photoLoader, HmBlockedCallerListViewModel viewModel) {
        this.activity = activity;
        this.photoLoader = photoLoader;
        this.viewModel = viewModel;
        // Keeps each row's open or closed state with its caller, not with the recycled view, and
        // lets only one row be open at a time.
        this.viewBinderHelper = new ViewBinderHelper();
        this.viewBinderHelper.setOpenOnlyOne(true);
    }

    /**
     * Replaces the whole list; null clears it.
     */
    public void setDataList(List<HmCLIGreetingWithContact> dataList) {
        this.dataList.clear();
        if (dataList != null) {
            this.dataList.addAll(dataList);
        }
        Log.d(TAG, "Blocked callers: " + this.dataList.size());
        // Every row is rebound; no per-row difference is worked out.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BlockedCallersListItemBinding binding = BlockedCallersListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HmCLIGreetingWithContact data = dataList.get(position);
        // Must run on every bind, before bindTo, so a recycled view takes the open or closed state
        // of this row's key and not the previous row's.
        viewBinderHelper.bind(holder.binding.swipeReveal, rowKey(data));
        holder.bindTo(data);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * A caller marked as spam is asked to be cleared; any other caller is reported as spam with
     * an optional comment typed into the dialog.
     */
    @Override
    public void spamClick(HmCLIGreetingWithContact data) {
        // A row bound without data passes null; the click is then ignored.
        if (data == null) {
            return;
        }
        // The row is closed before the dialog, so it stays closed whether the user confirms or
        // cancels.
        viewBinderHelper.closeLayout(rowKey(data));
        String name = viewModel.getContactTelOrName(data, activity.getResources());
        // The current mark picks the dialog: a marked caller can only be cleared, an unmarked one
        // only reported.
        if (data.Spam) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.not_spam)
                    .setMessage(activity.getString(R.string.not_spam_dialog_message, name))
                    .setPositiveButton(R.string.ok, (dialog, which) ->
                            viewModel.changeSpamStatus(data, null,
                                    R.string.failed_to_mark_as_not_spam,
                                    R.string.marking_as_not_spam))
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show();
        } else {
            // Inflated without a parent because the dialog's container is not known yet, so the
            // layout's root parameters are not applied.
            final View view = LayoutInflater.from(activity).inflate(R.layout.spam_comment_input_dialog_layout, null, false);
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.enter_spam_comment_dialog_title)
                    .setView(view)
                    .setMessage(activity.getString(R.string.enter_comment, name))
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        // The comment may be empty.
                        String comment = ((TextView) view.findViewById(R.id.comment)).getText().toString();
                        // The text is read when OK is pressed, not when the dialog opens. The
                        // clear branch above passes null instead.
                        viewModel.changeSpamStatus(data, comment,
                                R.string.failed_to_report_as_spam,
                                R.string.reporting_as_spam);
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show();
        }
    }

    /**
     * Asks before unblocking the caller of the row.
     */
    @Override
    public void blockClick(HmCLIGreetingWithContact data) {
        if (data == null) {
            return;
        }
        // Closed before the dialog for the same reason as in spamClick.
        viewBinderHelper.closeLayout(rowKey(data));
        String name = viewModel.getContactTelOrName(data, activity.getResources());
        new AlertDialog.Builder(activity)
                .setTitle(R.string.alert_unblock_caller_title)
                .setMessage(activity.getString(R.string.alert_unblock_caller_message, name))
                .setPositiveButton(R.string.alert_unblock_confirm, (dialog, which) ->
                        viewModel.unblockContact(data, R.string.blocked_caller_delete_failed, R.string.blocked_caller_delete))
                .setNegativeButton(R.string.alert_unblock_cancel, null)
                .create()
                .show();
    }

    /**
     * The greeting UID names the row; the number stands in when an entry has none.
     */
    private static String rowKey(HmCLIGreetingWithContact data) {
        // The key must stay the same for a caller across rebinds, or the swipe state would not
        // follow it. Two entries without a UID and with the same number share a key, and so share
        // one open state.
        return data.UID != null ? data.UID : String.valueOf(data.PhoneNumber);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final BlockedCallersListItemBinding binding;

        ViewHolder(BlockedCallersListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bindTo(HmCLIGreetingWithContact data) {
            binding.setData(data);
            // Clicks in the row go to spamClick and blockClick of this adapter.
            binding.setListener(BlockedCallerAdapter.this);
            // The initials of the name (or the person icon for a bare number) drawn by the avatar
            // view; a contact photo, when the contact has one, replaces them once loaded.
            binding.ivContactImage.setText(viewModel.getContactTelOrName(data, binding.getRoot().getResources()), false);
            // Only a positive photoId is loaded; otherwise the initials set above stay.
            if (data.contact != null && data.contact.photoId > 0) {
                photoLoader.loadPhoto(binding.ivContactImage, data.contact.photoId);
            }
            // Texts and visibilities are applied now, so the row is measured with its content.
            binding.executePendingBindings();
        }
    }
}
