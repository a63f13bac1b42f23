package com.obbero.messaging.android.holo.messagelist;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.obbero.messaging.android.R;
import com.obbero.messaging.android.contactapi.HmContactPhotoLoaderSdk5;
import com.obbero.messaging.android.databinding.HoloMessageDetailContactCardBinding;
import com.obbero.messaging.android.room.MessageDetailGreeting;
import com.lorlaza.managers.PermissionsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * ViewPager2 adapter of HmMessageDetailFragment: one contact card page per message of the list
 * the fragment observes. setData swaps the list at once, so getItemAt and getItemCount answer for
 * the new list as soon as it returns.
 */
public class MessageDetailContactCardAdapter extends RecyclerView.Adapter<MessageDetailContactCardAdapter.CardViewHolder> {

    private static final String TAG = "MessageDetailContactCardAdapter";
    /**
     * A transcription that contains this link gets a click handler opening the in-app storefront.
     */
    protected static final String SCRIBE_TRANSCRIPTION_LINK = "obbero://storefront/com.obbero.scribe";

    private final HmMessageDetailFragment detailFrag;
    private final HmContactPhotoLoaderSdk5 photoLoader;
    private final List<MessageDetailGreeting> data = new ArrayList<>();

    public MessageDetailContactCardAdapter(HmMessageDetailFragment frag) {
        detailFrag = frag;
        // The loader is a shared instance, not owned by this adapter.
        photoLoader = HmContactPhotoLoaderSdk5.instance();
    }

    /**
     * Replaces the pages with the given list (null means no pages). Pages are matched by message Id
     * and rebound when MessageDetailGreeting.compareTo reports a change.
     */
    public void setData(List<MessageDetailGreeting> newData) {
        // Both lists are copies, so the diff works on fixed snapshots even if the caller later
        // changes newData.
        final List<MessageDetailGreeting> oldData = new ArrayList<>(data);
        final List<MessageDetailGreeting> newList = newData == null ? new ArrayList<>() : new ArrayList<>(newData);

        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldData.size();
            }

            @Override
            public int getNewListSize() {
                return newList.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // TextUtils.equals treats two null Ids as the same item.
                return TextUtils.equals(oldData.get(oldItemPosition).Id, newList.get(newItemPosition).Id);
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                // compareTo returning 0 means unchanged; any other value rebinds the page.
                return oldData.get(oldItemPosition).compareTo(newList.get(newItemPosition)) == 0;
            }
        });

        // data is replaced before dispatch, so onBindViewHolder already reads the new list when
        // the notifications arrive.
        data.clear();
        data.addAll(newList);
        result.dispatchUpdatesTo(this);
    }

    /**
     * Position of the message with this id, or RecyclerView.NO_POSITION when it is not in the list.
     */
    public int getItemPosition(String id) {
        // Linear scan. If Ids repeat, the first match wins.
        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.equals(data.get(i).Id, id)) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Throws IndexOutOfBoundsException outside the list; the fragment relies on that.
     */
    public MessageDetailGreeting getItemAt(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        HoloMessageDetailContactCardBinding binding = HoloMessageDetailContactCardBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new CardViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        holder.bindTo(data.get(position));
    }

    protected class CardViewHolder extends RecyclerView.ViewHolder {
        private final HoloMessageDetailContactCardBinding binding;

        CardViewHolder(HoloMessageDetailContactCardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bindTo(MessageDetailGreeting message) {
            binding.setData(message);

            // 'from' is the name, else the display number, else the unknown number text; the
            // number line is shown under a known name only for person or business numbers.
            String fromText;
            if (message.ContactName != null) {
                fromText = message.ContactName;
                boolean showNumber = false;
                if (message.DisplayContactTel != null) {
                    String unknownPrefix = itemView.getContext().getString(R.string.message_ContactTell_Prefix_Unknown);
                    // A number that starts with the unknown prefix text is not shown under the
                    // name.
                    showNumber = !message.DisplayContactTel.startsWith(unknownPrefix);
                }
                if (showNumber) {
                    binding.detailNumber.setText(message.DisplayContactTel);
                    binding.detailNumber.setVisibility(View.VISIBLE);
                } else {
                    binding.detailNumber.setVisibility(View.GONE);
                }
            } else if (message.DisplayContactTel != null) {
                fromText = message.DisplayContactTel;
                binding.detailNumber.setVisibility(View.GONE);
            } else {
                fromText = itemView.getContext().getString(R.string.message_unknown_number);
                binding.detailNumber.setVisibility(View.GONE);
            }
            binding.detailFrom.setText(fromText);

            bindAvatar(message, fromText);

            binding.detailType.setText(message.typeString);
            binding.detailDate.setText(message.Date);

            if (message.Transcription != null) {
                if (message.Transcription.contains(SCRIBE_TRANSCRIPTION_LINK)) {
                    // The marketplace link opens this app's own storefront screen.
                    binding.detailTranscription.setClickable(true);
                    // The activity is read at click time, so a click after the fragment is
                    // detached does nothing.
                    binding.detailTranscription.setOnClickListener(v -> {
                        Activity activity = detailFrag.getActivity();
                        if (activity != null) {
                            // setPackage keeps the VIEW intent inside this app.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(detailFrag.getString(R.string.app_purchase_scribe_uri)))
                                    .setPackage(activity.getPackageName()));
                        }
                    });
                } else {
                    // Views are recycled, so a listener left by another page is cleared here.
                    binding.detailTranscription.setClickable(false);
                    binding.detailTranscription.setOnClickListener(null);
                }
                binding.detailTranscription.setText(message.Transcription);
                // Linkify works on the text already set, so it must run after setText.
                Linkify.addLinks(binding.detailTranscription, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
                // Adds links for hullomail: tokens up to the next whitespace, with the scheme
                // obbero given to Linkify.
                Linkify.addLinks(binding.detailTranscription, Pattern.compile("hullomail:(\\S+)"), "obbero", null, null);
                binding.detailTranscription.setVisibility(View.VISIBLE);
            } else {
                binding.detailTranscription.setVisibility(View.GONE);
            }

            // Status 1 (read) hides the unread indicator but keeps its space.
            binding.detailStatus.setVisibility(message.Status == 1 ? View.INVISIBLE : View.VISIBLE);

            // Applies the binding now, so a recycled page does not show the previous message's
            // bound values.
            binding.executePendingBindings();
        }

        /**
         * The service's own messages show its logo. Others show initials (or the person icon for a
         * number) and then the contact photo when there is one and contacts may be read; the badge
         * opens the address book entry, or the add-contact flow for the number.
         */
        private void bindAvatar(MessageDetailGreeting message, String fromText) {
            RoundedQuickContactBadge badge = binding.detailContactBadge;
            // equalsIgnoreCase(null) is false, so a null ContactTel falls through to the normal
            // avatar.
            if ("obbero".equalsIgnoreCase(message.ContactTel)) {
                badge.setImageResource(R.drawable.ic_icon_obbero_logo_gradient);
                badge.setScaleType(ImageView.ScaleType.FIT_XY);
                badge.assignContactUri(null);
                return;
            }

            // The scale type is reset because a recycled badge may still have FIT_XY from the
            // logo.
            badge.setScaleType(ImageView.ScaleType.FIT_CENTER);
            badge.setText(fromText, false);
            // The photo loads only with a positive photo id and the contacts permission; otherwise
            // the initials stay.
            if ((message.photoId > 0) && PermissionsManager.checkPermissionReadContacts(itemView.getContext())) {
                photoLoader.loadPhoto(badge, message.photoId);
            }

            if (message.contactId > 0 && message.contactLookupId != null) {
                // A lookup URI still finds the contact if its row id changes.
                badge.assignContactUri(ContactsContract.Contacts.getLookupUri(message.contactId, message.contactLookupId));
            } else if (message.ContactTel != null) {
                // The display number is used here, not ContactTel.
                badge.assignContactFromPhone(message.DisplayContactTel, true);
            } else {
                badge.assignContactUri(null);
            }
        }
    }
}
