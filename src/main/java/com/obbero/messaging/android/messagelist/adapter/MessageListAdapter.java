/*
 * Turns paged HmXMLMessage items into swipeable rows in a RecyclerView and adds a multi-select
 * mode. DIFF_CALLBACK matches rows by Id and compares the displayed fields, so a paging update
 * rebinds only the rows whose data changed. Each bind fills the text and the read or unread
 * styling, picks the avatar or logo, chooses which swipe buttons show, and sizes the options panel
 * to the row. checkedItems is the selection state shared by the holders: a non-empty set switches
 * row taps from opening to toggling, and each checked row has its swipe locked in viewBinderHelper
 * under its Id. A swipe button click closes that row's layout and is routed by view id to
 * OnButtonsClickedListener. exitMultiMode unlocks and clears every checked item.
 */
package com.obbero.messaging.android.messagelist.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.contactapi.HmContactPhotoLoaderSdk5;
import com.obbero.messaging.android.databinding.ContentHoloMessageListItemBinding;
import com.obbero.messaging.android.databinding.ContentSwipeRevealOptionsBinding;
import com.obbero.messaging.android.databinding.HoloMessageListItemBinding;
import com.obbero.messaging.android.messagelist.MessageListType;
import com.obbero.messaging.android.utils.HmStringUtil;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;
import com.obbero.messaging.android.widget.HmAvatarView;
import com.lorlaza.managers.PermissionsManager;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.collections.CollectionsKt;

public class MessageListAdapter extends
        PagingDataAdapter<HmXMLMessage, MessageListAdapter.ItemViewHolder> {

    private static final String TAG = MessageListAdapter.class.getSimpleName();
    /**
     * Holds the open and locked state of each row's SwipeRevealLayout under the message Id, so the
     * state follows the message rather than the recycled view.
     */
    private final ViewBinderHelper viewBinderHelper;
    /**
     * Two items are the same row when their Ids match. Their contents are equal only when every
     * field listed in contentsTheSame matches. A change to any other field, such as Transcription,
     * Date or Type, under the same Id does not cause a rebind.
     */
    private static final DiffUtil.ItemCallback<HmXMLMessage> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<HmXMLMessage>() {
                @Override
                public boolean areItemsTheSame(@NonNull HmXMLMessage oldItem,
                                               @NonNull HmXMLMessage newItem) {
                    return itemsTheSame(oldItem, newItem);
                }

                @Override
                public boolean areContentsTheSame(@NonNull HmXMLMessage oldItem,
                                                  @NonNull HmXMLMessage newItem) {
                    return contentsTheSame(oldItem, newItem);
                }

                private boolean itemsTheSame(@NonNull HmXMLMessage oldItem,
                                             @NonNull HmXMLMessage newItem) {
                    // Id is dereferenced on the old item, so every item reaching the differ needs
                    // a non-null Id.
                    return oldItem.Id.equals(newItem.Id);
                }

                private boolean contentsTheSame(@NonNull HmXMLMessage oldItem,
                                                @NonNull HmXMLMessage newItem) {
                    // Example: same Id, with Status going from 0 to 1, makes this false. The row
                    // is then rebound and switches from bold on the unread background to normal
                    // weight on the read one.
                    return oldItem.Id.equals(newItem.Id)
                            && oldItem.blocked == newItem.blocked
                            && oldItem.Status == newItem.Status
                            && HmStringUtil.isEqual(oldItem.FilterTag, newItem.FilterTag)
                            && HmStringUtil.isEqual(oldItem.ContactName, newItem.ContactName)
                            && oldItem.photoId == newItem.photoId
                            && oldItem.contactId == newItem.contactId
                            && HmStringUtil.isEqual(oldItem.ContactId, newItem.ContactId)
                            && HmStringUtil.isEqual(oldItem.contactLookupId,
                            newItem.contactLookupId)
                            && oldItem.deleted == newItem.deleted;
                }
            };

    /**
     * Both callbacks default to no-ops, so an implementer overrides only the ones it needs.
     */
    public interface OnItemListener {
        default void onItemSelected(HmXMLMessage selectedMessage) {
        }

        default void onItemChecked() {
        }
    }

    // Default observer used to prevent repeated null check
    private OnItemListener itemListener = new OnItemListener() {
    };

    /**
     * Starts as a no-op, and setOnSwipeButtonsClickedListener never replaces it with null. As a
     * result the dispatch below needs no null check.
     */
    private OnButtonsClickedListener btnClickedListener = new OnButtonsClickedListener() {
    };

    public interface OnSwipeButtonClickListener {
        void onSwipeButtonClicked(View view, HmXMLMessage message, int position);
    }

    /**
     * The row is closed by message Id before dispatch, even when the view id matches no case. The
     * swipe panel therefore never stays open after a button press. Ids with no case are ignored.
     */
    private final OnSwipeButtonClickListener swipeButtonClickListener =
            new OnSwipeButtonClickListener() {
                @Override
                public void onSwipeButtonClicked(View view, HmXMLMessage message, int position) {
                    viewBinderHelper.closeLayout(message.Id);
                    switch (view.getId()) {
                        case R.id.btn_block_report_spam:
                            btnClickedListener.onBtnBlockReportSpamClicked(message, position);
                            break;
                        case R.id.btn_block:
                            btnClickedListener.onBtnBlockClicked(message, position);
                            break;
                        case R.id.btn_unblock:
                            btnClickedListener.onBtnUnBlockClicked(message, position);
                            break;
                        case R.id.btn_report_spam:
                            btnClickedListener.onBtnReportSpamClicked(message, position);
                            break;
                        case R.id.btn_not_spam:
                            btnClickedListener.onBtnNotSpamClicked(message, position);
                            break;
                        case R.id.btn_mark_as_read:
                            btnClickedListener.onBtnMarkAsReadClicked(message, position);
                            break;
                        case R.id.btn_mark_as_unread:
                            btnClickedListener.onBtnMarkAsUnReadClicked(message, position);
                            break;
                        case R.id.btn_delete:
                            btnClickedListener.onBtnDeleteClicked(message, position);
                            break;
                        default:
                            break;
                    }
                }
            };

    /**
     * Every callback defaults to empty. The message and position are the values handed to
     * onSwipeButtonClicked for the pressed row.
     */
    public interface OnButtonsClickedListener {
        default void onBtnBlockReportSpamClicked(HmXMLMessage message, int position) {
        }

        default void onBtnBlockClicked(HmXMLMessage message, int position) {
        }

        default void onBtnUnBlockClicked(HmXMLMessage message, int position) {
        }

        default void onBtnReportSpamClicked(HmXMLMessage message, int position) {
        }

        default void onBtnNotSpamClicked(HmXMLMessage message, int position) {
        }

        default void onBtnMarkAsReadClicked(HmXMLMessage message, int position) {
        }

        default void onBtnMarkAsUnReadClicked(HmXMLMessage message, int position) {
        }

        default void onBtnDeleteClicked(HmXMLMessage message, int position) {
        }
    }

    /**
     * Insertion-ordered, so getFirstCheckedItem returns the earliest checked message still in the
     * set. The set being non-empty is what puts the adapter in multi-select mode.
     */
    protected LinkedHashSet<HmXMLMessage> checkedItems;
    protected MessageListType messageListType;
    /**
     * Read once from the "pref_contact_photo" preference (default true) when the adapter is built.
     * A later change to the preference is not seen by this instance.
     */
    protected boolean showContactPhoto;

    public MessageListAdapter(Context context, MessageListType messageListType) {
        super(DIFF_CALLBACK);
        this.messageListType = messageListType;
        checkedItems = new LinkedHashSet<>();
        // to handle opening and closing of item in the recycler view
        viewBinderHelper = new ViewBinderHelper();
        // Opening one row's swipe layout closes any other open row.
        viewBinderHelper.setOpenOnlyOne(true);
        showContactPhoto = PreferenceManager
                .getDefaultSharedPreferences(context)
                .getBoolean("pref_contact_photo", true);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, because RecyclerView
        // attaches the view itself.
        HoloMessageListItemBinding item =
                DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.holo_message_list_item,
                        parent,
                        false
                );
        return new ItemViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // getItem can return null for a position whose data is not loaded. Such a row is not
        // rebound and keeps whatever it showed before.
        HmXMLMessage item = getItem(position);
        if (item == null) {
            return;
        }
        // Registers this layout with the helper under the message Id before binding, so the open
        // and locked state stored for that Id is applied to the recycled view.
        viewBinderHelper.bind(holder.swipeRevealLayout, item.Id);
        holder.bindTo(item, position);
    }

    public void setOnItemSelectedListener(OnItemListener listener) {
        itemListener = listener;
    }

    public void setOnSwipeButtonsClickedListener(OnButtonsClickedListener listener) {
        // A null argument keeps the current listener.
        btnClickedListener = listener == null ? btnClickedListener : listener;
    }

    public int getCheckedItemCount() {
        return checkedItems.size();
    }

    /**
     * Returns null when nothing is checked, otherwise the first element in insertion order.
     */
    public HmXMLMessage getFirstCheckedItem() {
        if (!checkedItems.isEmpty()) {
            Iterator<HmXMLMessage> iterator = checkedItems.iterator();
            return iterator.hasNext() ? iterator.next() : null;
        }
        return null;
    }

    public List<HmXMLMessage> getCheckedItems() {
        // Returns a new list built from the set, so later toggles do not change a list already
        // handed out.
        return CollectionsKt.toList(checkedItems);
    }

    /**
     * Each checked Id is unlocked before the set is cleared, because those Ids are lost once it is
     * empty. notifyDataSetChanged then rebinds every row so the check icons disappear.
     */
    public void exitMultiMode() {
        for (HmXMLMessage checked : checkedItems) {
            viewBinderHelper.unlockSwipe(checked.Id);
        }
        checkedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Inner class, so every holder reads and writes the adapter's checkedItems, listeners and
     * viewBinderHelper.
     */
    protected class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView from;
        HmAvatarView contact;
        ImageView logo;
        ProgressBar progress;
        TextView duration;
        TextView date;
        TextView type;
        TextView transcription;
        HoloMessageListItemBinding binding;
        SwipeRevealLayout swipeRevealLayout;
        ContentSwipeRevealOptionsBinding contentSwipeRevealOptions;
        ContentHoloMessageListItemBinding contentMessageListItem;


        /**
         * Looks up the plain views inside the inflated row. The public constructor chains to this
         * one and then keeps the binding and its sub-bindings.
         */
        private ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            from = itemView.findViewById(R.id.from_textview);
            contact = itemView.findViewById(R.id.contact_imageview);
            logo = itemView.findViewById(R.id.contact_imageviewLogo);
            progress = itemView.findViewById(R.id.message_progress);

            duration = itemView.findViewById(R.id.message_duration_textview);
            date = itemView.findViewById(R.id.message_date_textview);
            type = itemView.findViewById(R.id.message_type_textview);
            transcription = itemView.findViewById(R.id.message_transcription_textview);
        }

        public ItemViewHolder(HoloMessageListItemBinding binding) {
            this(binding.getRoot());
            this.binding = binding;
            swipeRevealLayout = binding.messageItemContainer;
            contentSwipeRevealOptions = binding.swipeOptionsContent;
            contentMessageListItem = binding.mainItemContent;
        }

        /**
         * Runs on every bind of a possibly recycled view. For that reason each listener is set
         * again here, and the lambdas capture the current message and not the one previously shown
         * in this view.
         */
        public void bindTo(HmXMLMessage message, int position) {
            Log.i(TAG, "bindTo [288]: ");
            swipeRevealLayout.close(false);
            contentSwipeRevealOptions.setPosition(position);
            addClickListenerToSwipeButtonOptions(message);

            contentSwipeRevealOptions.setSwipeClickListener(swipeButtonClickListener);
            // With nothing checked, a tap reports the message as selected. Once any item is
            // checked, a tap toggles this row instead. For example, with two rows checked, tapping
            // a third checks it and calls onItemChecked.
            contentMessageListItem.getRoot().setOnClickListener(v -> {
                if (checkedItems.isEmpty()) {
                    itemListener.onItemSelected(message);
                } else {
                    toggleCheckedItem(message);
                }
            });

            // Data Population
            handleDataPopulation(message);
            // Contact logo visibility handling
            handleContactLogoVisibility(message, checkedItems.contains(message));
            // Swipe options visibility handling
            handleSwipeOptionsVisibility(message);
            // Setting item height based on transcription available or not
            adjustSwipeLayoutHeightBasedOnItemHeight(message);
        }

        /**
         * The sender line falls back in this order: ContactName, DisplayContactTel, ContactTel,
         * then the unknown-number string. The first non-null value wins, even if it is empty.
         */
        private void handleDataPopulation(HmXMLMessage message) {
            if (message.ContactName != null) {
                from.setText(message.ContactName);
            } else if (message.DisplayContactTel != null) {
                from.setText(message.DisplayContactTel);
            } else if (message.ContactTel != null) {
                from.setText(message.ContactTel);
            } else {
                from.setText(R.string.message_unknown_number);
            }
            // Status 1 (read) renders in normal weight on the read background, the other values in
            // bold on the unread one.
            if (message.Status == 1) {
                itemView.setBackgroundResource(R.drawable.holo_message_read_selector);
                from.setTypeface(null, Typeface.NORMAL);
                type.setTypeface(null, Typeface.NORMAL);
                date.setTypeface(null, Typeface.NORMAL);
                duration.setTypeface(null, Typeface.NORMAL);
                transcription.setTypeface(null, Typeface.NORMAL);
            } else {
                itemView.setBackgroundResource(R.drawable.holo_message_unread_selector);
                from.setTypeface(null, Typeface.BOLD);
                type.setTypeface(null, Typeface.BOLD);
                date.setTypeface(null, Typeface.BOLD);
                duration.setTypeface(null, Typeface.BOLD);
                transcription.setTypeface(null, Typeface.BOLD);
            }
            type.setText(message.typeString);
            // Duration shows only when Type is neither 2 nor 4 and durationString is non-null.
            // INVISIBLE keeps the view's space, so the row's layout does not shift between
            // messages.
            if (message.Type != 2
                    && message.durationString != null && message.Type != 4) {
                duration.setText(message.durationString);
                duration.setVisibility(View.VISIBLE);
            } else {
                duration.setVisibility(View.INVISIBLE);
            }
            if (message.Date != null) {
                date.setText(message.Date);
            } else {
                // Explicitly blanks the date so a recycled view does not keep the previous
                // message's date.
                date.setText("");
            }
            // GONE removes the transcription's space. adjustSwipeLayoutHeightBasedOnItemHeight
            // sizes the options panel with the same empty check.
            if (!TextUtils.isEmpty(message.Transcription)) {
                transcription.setVisibility(View.VISIBLE);
                transcription.setText(message.Transcription);
            } else {
                transcription.setVisibility(View.GONE);
            }
            // NOTE: Logo visibility handled separately.

        }

        /**
         * Spam and the obbero sender get fixed icons; other messages show a contact photo or
         * name initials. A checked item always shows the check icon.
         */
        private void handleContactLogoVisibility(HmXMLMessage message, boolean isCurrentItemChecked) {
            // Only when contact photos are enabled in the preferences
            if (showContactPhoto) {
                // Shown by default in this branch. Only the unchecked obbero case below hides it
                // again in favour of the logo.
                contact.setVisibility(View.VISIBLE);
                if (message.isSpam()) {
                    logo.setVisibility(View.INVISIBLE);
                    if (isCurrentItemChecked) {
                        contact.setImageResource(R.drawable.ic_check_circle_black);
                    } else {
                        contact.setImageResource(R.drawable.ic_spam_red_filled);
                    }
                } else if ("obbero".equalsIgnoreCase(message.ContactTel)) {
                    // Setting Obbero logo if this item is not checked
                    if (!isCurrentItemChecked) {
                        contact.setVisibility(View.INVISIBLE);
                        logo.setVisibility(View.VISIBLE);
                        logo.setImageResource(R.drawable.ic_icon_obbero_logo_gradient);
                    } else {
                        contact.setImageResource(R.drawable.ic_check_circle_black);
                        logo.setVisibility(View.INVISIBLE);
                    }
                } else {
                    logo.setVisibility(View.INVISIBLE);
                    // Default contact image before photo or name is applied
                    contact.setImageResource(R.drawable.ic_contact);
                    // An unchecked row starts with the placeholder icon. A photo or name text is
                    // applied only when the read-contacts permission is granted. Without it, the
                    // name or display number is used.
                    if (!isCurrentItemChecked) {
                        if (PermissionsManager.checkPermissionReadContacts(itemView.getContext())) {
                            // A positive photoId loads the contact photo into the avatar.
                            // Otherwise the avatar gets ContactName, or DisplayContactTel when the
                            // name is empty.
                            if (message.photoId > 0) {
                                HmContactPhotoLoaderSdk5
                                        .instance()
                                        .loadPhoto(contact, message.photoId);
                            } else {
                                contact.setText(TextUtils.isEmpty(message.ContactName) ?
                                        message.DisplayContactTel : message.ContactName, false);
                            }
                        } else {
                            contact.setText(TextUtils.isEmpty(message.ContactName) ?
                                    message.DisplayContactTel : message.ContactName, false);
                            // Writes to the message object itself, so anything else holding this
                            // HmXMLMessage, including contentsTheSame, sees contactId as 0.
                            message.contactId = 0;
                        }
                    } else {
                        contact.setImageResource(R.drawable.ic_check_circle_black);
                    }
                }
                // Tapping the avatar or the logo is the path in this adapter that can check a row
                // while nothing is checked yet. Both toggle the item and play the flip.
                contact.setOnClickListener(v -> {
                    toggleCheckedItem(message);
                    flipIcon(v);
                });
                logo.setOnClickListener(v -> {
                    toggleCheckedItem(message);
                    flipIcon(v);
                });
            } else {
                // When photos are off, both views are GONE, and with them the click handlers that
                // check a row while nothing is checked.
                contact.setVisibility(View.GONE);
                logo.setVisibility(View.GONE);
            }
        }

        /**
         * A checked row has its swipe locked so it cannot be swiped open during selection, and
         * unchecking unlocks it. The row is then rebound to switch its icon, and the listener is
         * told so it can react to the new count.
         */
        private void toggleCheckedItem(HmXMLMessage message) {
            if (checkedItems.contains(message)) {
                checkedItems.remove(message);
                viewBinderHelper.unlockSwipe(message.Id);

            } else {
                checkedItems.add(message);
                viewBinderHelper.lockSwipe(message.Id);
            }
            notifyItemChanged(getItemPosition(message));
            itemListener.onItemChecked();
        }

        /**
         * Scans the loaded items one by one and matches by Id, skipping positions whose item is
         * null. It returns the first match, or NO_POSITION when no loaded item has that Id.
         */
        private int getItemPosition(HmXMLMessage message) {
            int itemCount = getItemCount();
            for (int i = 0; i < itemCount; i++) {
                HmXMLMessage item = getItem(i);
                if (item != null && HmStringUtil.isEqual(item.Id, message.Id)) {
                    return i;
                }
            }
            return RecyclerView.NO_POSITION;
        }

        /**
         * Hands the current message and button listener to the options binding, which is reused
         * across messages.
         */
        private void addClickListenerToSwipeButtonOptions(HmXMLMessage message) {
            contentSwipeRevealOptions.setMessage(message);
            contentSwipeRevealOptions.setListener(btnClickedListener);
        }

        /**
         * Starts from every button GONE. Spam shows Not spam; blocked shows Unblock and Report;
         * anything else shows Block-and-report. Withheld replaces that with Block or Unblock
         * alone. Status picks Mark-as-unread or Mark-as-read, Type 4 removes all block and report
         * buttons, and Delete always shows. Example: blocked, Status 1, Type 4 ends with
         * Mark-as-unread and Delete only.
         */
        private void handleSwipeOptionsVisibility(HmXMLMessage message) {
            hideAllSwipeOptions();
            if (message.isSpam()) {
                contentSwipeRevealOptions.btnNotSpam.setVisibility(View.VISIBLE);
            } else if (message.blocked) {
                contentSwipeRevealOptions.btnUnblock.setVisibility(View.VISIBLE);
                contentSwipeRevealOptions.btnReportSpam.setVisibility(View.VISIBLE);
            } else {
                contentSwipeRevealOptions.btnBlockReportSpam.setVisibility(View.VISIBLE);
            }

            // Withheld numbers only get block / unblock
            if ("Withheld".equalsIgnoreCase(message.ContactName)) {
                // Clears the spam or blocked choices made above. Mark-as-read, Mark-as-unread and
                // Delete are decided after this, so they are not lost.
                hideAllSwipeOptions();
                if (message.blocked) {
                    contentSwipeRevealOptions.btnUnblock.setVisibility(View.VISIBLE);
                } else {
                    contentSwipeRevealOptions.btnBlock.setVisibility(View.VISIBLE);
                }
            }


            // show mark as unread for read messages, mark as read otherwise
            if (message.Status == 1) {
                contentSwipeRevealOptions.btnMarkAsUnread.setVisibility(View.VISIBLE);
            } else {
                contentSwipeRevealOptions.btnMarkAsRead.setVisibility(View.VISIBLE);
            }

            // hide block / unblock / report spam options for type 4 messages
            if (message.Type == 4) {
                contentSwipeRevealOptions.btnBlock.setVisibility(View.GONE);
                contentSwipeRevealOptions.btnUnblock.setVisibility(View.GONE);
                contentSwipeRevealOptions.btnReportSpam.setVisibility(View.GONE);
                contentSwipeRevealOptions.btnBlockReportSpam.setVisibility(View.GONE);
            }
            contentSwipeRevealOptions.btnDelete.setVisibility(View.VISIBLE);
        }

        /**
         * Also hides Delete and the read buttons. Every button therefore starts GONE on each bind
         * of a recycled view before handleSwipeOptionsVisibility turns the right ones on.
         */
        private void hideAllSwipeOptions() {
            hideView(contentSwipeRevealOptions.btnBlockReportSpam);
            hideView(contentSwipeRevealOptions.btnBlock);
            hideView(contentSwipeRevealOptions.btnUnblock);
            hideView(contentSwipeRevealOptions.btnReportSpam);
            hideView(contentSwipeRevealOptions.btnNotSpam);
            hideView(contentSwipeRevealOptions.btnMarkAsRead);
            hideView(contentSwipeRevealOptions.btnMarkAsUnread);
            hideView(contentSwipeRevealOptions.btnDelete);
        }

        /**
         * Calls setVisibility only when the view is not already GONE.
         */
        private void hideView(View view){
            if(view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        }

        /**
         * Turns the icon from 90 to 0 degrees about the Y axis over 300 ms. A timer fires
         * performLongClick on the same view 100 ms after the tap. A NullPointerException raised
         * here is logged instead of propagating.
         */
        private void flipIcon(View v) {
            try {
                new CountDownTimer(100, 600) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        v.performLongClick();
                    }
                }.start();

                ObjectAnimator oa1 = ObjectAnimator.ofFloat(v, "rotationY", 90f, 0f);
                oa1.setDuration(300);
                oa1.start();
            } catch (NullPointerException e) {
                com.obbero.messaging.android.utils.Log.e(TAG, e.getMessage(), e);
            }
        }

        /**
         * The options panel height becomes the content's measured height plus item_extra_height
         * when a transcription exists. measure(0, 0) passes UNSPECIFIED specs, so the content is
         * measured at its natural size. Example: content measuring 180 px with item_extra_height
         * of 40 px gives a 220 px panel. Without a transcription it stays 180 px.
         */
        private void adjustSwipeLayoutHeightBasedOnItemHeight(HmXMLMessage message) {
            // Extra height added when transcription is shown in the item
            int addedHeightByTranscription =
                    TextUtils.isEmpty(message.Transcription) ? 0 : contentMessageListItem
                            .getRoot()
                            .getContext()
                            .getResources()
                            .getDimensionPixelOffset(R.dimen.item_extra_height);

            contentMessageListItem.itemContentWrapper.measure(0, 0);
            int height = contentMessageListItem.itemContentWrapper.getMeasuredHeight();
            contentSwipeRevealOptions
                    .swipeOptionsWrapper
                    .getLayoutParams()
                    .height = height + addedHeightByTranscription;
        }
    }
}
