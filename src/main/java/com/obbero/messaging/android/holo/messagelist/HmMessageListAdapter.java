/*
 * Backs a list of HmXMLMessage rows. Each row is drawn through a recycled view holder, and the
 * adapter tracks a set of checked positions for multi-select mode. Filtering works on a snapshot
 * of the full list, mOriginalValues: the first filter run copies items into it, and each run then
 * replaces items with the matches. Later searches, and clearing the term, therefore start from the
 * whole list, not from the last result. updateData drops the snapshot and then either re-applies
 * the stored search term, or clears the checks and re-reads the contact-photo setting. Checked
 * positions are indices into the currently shown items, not message identities.
 */
package com.obbero.messaging.android.holo.messagelist;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.contactapi.HmContactPhotoLoaderSdk5;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;
import com.obbero.messaging.android.widget.HmAvatarView;
import com.lorlaza.managers.PermissionsManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class HmMessageListAdapter extends BaseAdapter
        implements Filterable {
    protected LayoutInflater inflater;
    protected List<HmXMLMessage> items = new ArrayList<HmXMLMessage>();
    /**
     * Positions into items. Filtering and deletion leave them as they are; only exitMultiMode and
     * the no-search branch of updateData clear them.
     */
    protected HashSet<Integer> checkedItems;
    /**
     * Only in this mode does setChecked redraw; toggleChecked always redraws.
     */
    protected boolean multiMode;

    /**
     * False without the read-contacts permission; otherwise it is the pref_contact_photo setting,
     * which defaults to true.
     */
    protected boolean showContactPhoto;

    public HmMessageListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        checkedItems = new HashSet<Integer>();
        // Photos need the contacts permission, so the preference is read only when the permission
        // is held.
        if (!PermissionsManager.checkPermissionReadContacts(context))
            showContactPhoto = false;
        else
            showContactPhoto = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("pref_contact_photo", true);
    }

    public void enterMultiMode() {
        multiMode = true;
        notifyDataSetChanged();
    }

    public void exitMultiMode() {
        checkedItems.clear();
        multiMode = false;
        notifyDataSetChanged();
    }

    /**
     * The set holds each position once, so checking twice or unchecking an absent position changes
     * nothing.
     */
    public void setChecked(int pos, boolean checked) {
        if (checked) {
            checkedItems.add(pos);
        } else {
            checkedItems.remove(pos);
        }
        if (multiMode)
            notifyDataSetChanged();
    }

    public boolean isChecked(int pos) {
        return checkedItems.contains(pos);
    }

    public void toggleChecked(int pos) {
        if (checkedItems.contains(pos))
            checkedItems.remove(pos);
        else
            checkedItems.add(pos);
        notifyDataSetChanged();
    }

    public int getCheckedItemCount() {
        return checkedItems.size();
    }

    /**
     * HashSet has no defined order, so "first" is whichever checked position the set yields first
     * that is still inside items. Positions left out of range after the list shrank are skipped,
     * and the result is null when none fit.
     */
    public HmXMLMessage getFirstCheckedItem() {
        for (int pos : checkedItems) {
            if (pos > -1 && pos < items.size())
                return items.get(pos);
        }
        return null;
    }

    public Set<Integer> getCheckedItems() {
        // The caller gets the live set, so changes made through it change the adapter's checked
        // state.
        return checkedItems;
    }

    public void clear() {
        // Empties only the shown list: the snapshot and the checks stay, and no redraw is
        // requested here.
        items.clear();
    }

    public void updateData(Context context, List<HmXMLMessage> newItems) {
        // Both branches set the snapshot to null, so the next filter run takes a fresh copy of the
        // new items rather than keeping the old ones.
        if (currentSearch != null && currentSearch.length() > 0) {
            // An active search term is re-applied to the new items
            mOriginalValues = null;
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
            // Filter.filter works asynchronously, so the unfiltered new items are on screen until
            // the results are published. This branch keeps the checks and does not re-read the
            // photo setting.
            getFilter().filter(currentSearch);
        } else {
            mOriginalValues = null;
            items.clear();
            items.addAll(newItems);
            // With no search active, old positions no longer point at the same messages, so the
            // checks are dropped.
            checkedItems.clear();
            if (!PermissionsManager.checkPermissionReadContacts(HmApplication.getContext()))
                showContactPhoto = false;
            else
                showContactPhoto = HmApplication.prefs().getBoolean("pref_contact_photo", true);
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return items.size();
    }

    public HmXMLMessage getItem(int pos) {
        return items.get(pos);
    }

    public long getItemId(int pos) {
        // The row id is the row's current position in items.
        return pos;
    }

    public boolean hasStableIds() {
        return true;
    }


    /**
     * Caches the child views of one row so a recycled row skips the findViewById lookups;
     * messageId holds the message last bound to that row.
     */
    public static class HmViewHolder {
        TextView from;
        HmAvatarView contact;
        ImageView logo;
        ImageView status;
        TextView type;
        TextView duration;
        TextView transcription;
        TextView date;
        ProgressBar progress;
        HmXMLMessage messageId;
    }

    /**
     * The row being bound, set at the start of each getView call.
     */
    View row;

    /**
     * Reuses the given row and its holder when there is one, otherwise inflates a new row and
     * holder. It then binds the message at pos: name, read style, type, duration, date,
     * transcription, avatar or logo, and selected state. A recycled row keeps any view state this
     * method does not set again, so each branch sets visibility explicitly.
     */
    public View getView(int pos, View view, ViewGroup parent) {
        row = view;
        final HmViewHolder holder;

        if (null == row) {
            row = inflater.inflate(R.layout.content_holo_message_list_item, parent, false);
            holder = new HmViewHolder();
            holder.from = (TextView) row.findViewById(R.id.from_textview);
            holder.contact = (HmAvatarView) row.findViewById(R.id.contact_imageview);
            holder.logo = (ImageView) row.findViewById(R.id.contact_imageviewLogo);
            holder.progress = (ProgressBar) row.findViewById(R.id.message_progress);
            holder.duration = (TextView) row.findViewById(R.id.message_duration_textview);
            holder.date = (TextView) row.findViewById(R.id.message_date_textview);
            holder.type = (TextView) row.findViewById(R.id.message_type_textview);
            holder.transcription = (TextView) row.findViewById(R.id.message_transcription_textview);
            row.setTag(holder);
        } else {
            holder = (HmViewHolder) row.getTag();
        }

        HmXMLMessage message = getItem(pos);
        holder.messageId = message;

        // The header prefers ContactName, then DisplayContactTel, then the unknown-number string.
        if (message.ContactName != null)
            holder.from.setText(message.ContactName);
        else if (message.DisplayContactTel != null)
            holder.from.setText(message.DisplayContactTel);
        else
            holder.from.setText(R.string.message_unknown_number);

        // Status 1 is drawn as read, with the read selector and normal type; any other value uses
        // the unread selector and bold type.
        if (message.Status == 1) {
            row.setBackgroundResource(R.drawable.holo_message_read_selector);
            holder.from.setTypeface(null, Typeface.NORMAL);
            holder.type.setTypeface(null, Typeface.NORMAL);
            holder.date.setTypeface(null, Typeface.NORMAL);
            holder.duration.setTypeface(null, Typeface.NORMAL);

        } else {
            row.setBackgroundResource(R.drawable.holo_message_unread_selector);
            holder.from.setTypeface(null, Typeface.BOLD);
            holder.type.setTypeface(null, Typeface.BOLD);
            holder.date.setTypeface(null, Typeface.BOLD);
            holder.duration.setTypeface(null, Typeface.BOLD);
        }
        holder.type.setText(message.typeString);

        // Duration shows only when Type is neither 2 nor 4 and durationString is set; for example,
        // Type 4 with "0:42" still hides it. INVISIBLE keeps the row's layout fixed.
        if (message.Type != 2 && message.durationString != null && message.Type != 4) {
            holder.duration.setText(message.durationString);
            holder.duration.setVisibility(View.VISIBLE);
        } else {
            holder.duration.setVisibility(View.INVISIBLE);
        }

        if (message.Date != null)
            holder.date.setText(message.Date);
        else
            holder.date.setText("");

        if (message.Transcription != null) {
            holder.transcription.setVisibility(View.VISIBLE);
            holder.transcription.setText(message.Transcription);
        } else {
            // GONE, so the row takes no space for the transcription when there is none.
            holder.transcription.setVisibility(View.GONE);
        }

        // The checked state is looked up by position, matching how setChecked and toggleChecked
        // store it.
        boolean isChecked = checkedItems.contains(pos);

        if (showContactPhoto) {
            holder.contact.setVisibility(View.VISIBLE);
            // Messages whose ContactTel is "obbero", in any case, show the app logo instead of
            // a contact avatar.
            if ("obbero".equalsIgnoreCase(message.ContactTel)) {
                // Unchecked app-logo rows hide the avatar and show the logo. Checked ones show the
                // check icon in the avatar, which was made visible above, and hide the logo.
                if (!isChecked) {
                    holder.contact.setVisibility(View.INVISIBLE);
                    holder.logo.setVisibility(View.VISIBLE);
                    holder.logo.setImageResource(R.drawable.ic_icon_obbero_logo_gradient);
                } else {
                    holder.contact.setImageResource(R.drawable.ic_check_circle_black);
                    holder.logo.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.logo.setVisibility(View.INVISIBLE);
                if (!isChecked) {
                    // A photoId above 0 loads the contact photo. Otherwise the avatar shows text:
                    // ContactName if it is non-empty, else DisplayContactTel.
                    if (message.photoId > 0)
                        HmContactPhotoLoaderSdk5.instance().loadPhoto(holder.contact, message.photoId);
                    else
                        holder.contact.setText(TextUtils.isEmpty(message.ContactName) ? message.DisplayContactTel : message.ContactName, false);

                } else {
                    holder.contact.setImageResource(R.drawable.ic_check_circle_black);
                }
            }
            // A tap on the avatar starts a 100 ms timer whose interval of 600 ms is longer than
            // the timer itself, so in effect only onFinish matters. onFinish performs a long click
            // on the tapped view. Meanwhile the avatar spins from 90° to 0° about its Y axis over
            // 300 ms, so the flip plays before the long-click handling runs.
            holder.contact.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    new CountDownTimer(100, 600) {
                        @Override
                        public void onTick(long l) {
                        }

                        @Override
                        public void onFinish() {
                            v.performLongClick();
                        }
                    }.start();
                    ObjectAnimator animator = ObjectAnimator.ofFloat(holder.contact, "rotationY", new float[]{90f, 0f});
                    animator.setDuration(300);
                    animator.start();
                }
            });
            // Same tap handling as the avatar, applied to the logo view.
            holder.logo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    try {
                        new CountDownTimer(100, 600) {
                            @Override
                            public void onTick(long l) {
                            }

                            @Override
                            public void onFinish() {
                                v.performLongClick();
                            }
                        }.start();
                        ObjectAnimator animator = ObjectAnimator.ofFloat(holder.logo, "rotationY", new float[]{90f, 0f});
                        animator.setDuration(300);
                        animator.start();

                    } catch (NullPointerException ne) {
                    }
                }
            });

        } else {
            // Without photos both views are GONE, so the text takes the freed space.
            holder.contact.setVisibility(View.GONE);
            holder.logo.setVisibility(View.GONE);
        }

        // The background was just set from a selector resource, so its drawable state is set again
        // on each bind. A negated attribute in the state array means "not selected".
        if (isChecked) {
            row.getBackground().setState(new int[]{android.R.attr.state_selected});
        } else {
            row.getBackground().setState(new int[]{-android.R.attr.state_selected});
        }

        return row;
    }


    /**
     * Guards mOriginalValues, which the filter reads on its worker thread while the UI thread
     * replaces it or removes from it.
     */
    protected final Object mLock = new Object();

    /**
     * The full list that filtering reads from. It is null until the first filter run copies items,
     * and updateData resets it to null.
     */
    protected ArrayList<HmXMLMessage> mOriginalValues;

    /**
     * The last term given to search. When it is non-empty, updateData and deleteMessage filter
     * again instead of only redrawing.
     */
    protected String currentSearch;

    protected ArrayFilter searchFilter;

    @Override
    public Filter getFilter() {
        // Created lazily once and reused, so every search shares the same filter and its queue.
        if (searchFilter == null)
            searchFilter = new ArrayFilter();
        return searchFilter;
    }

    public void search(String term) {
        // The term is stored before filtering so later data updates and deletions can re-apply it.
        currentSearch = term;
        getFilter().filter(term);
    }

    /**
     * The message is removed from the shown list and, when one exists, from the full snapshot too,
     * so re-filtering does not bring it back.
     */
    public void deleteMessage(HmXMLMessage message) {
        // List.remove removes only the first element equal to message.
        items.remove(message);
        synchronized (mLock) {
            if (mOriginalValues != null)
                mOriginalValues.remove(message);
        }
        // With a search active, filtering again rebuilds items from the snapshot that was just
        // updated; otherwise a redraw is enough.
        if (currentSearch != null && currentSearch.length() > 0) {
            getFilter().filter(currentSearch);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Matches messages against a lowercased term. performFiltering runs on the Filter's worker
     * thread and publishResults on the UI thread.
     */
    private class ArrayFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // Only the first run takes a snapshot, so each term is matched against the full list
            // rather than the previous matches.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<HmXMLMessage>(items);
                }
            }

            // An empty or null term returns a copy of the whole snapshot, which undoes any earlier
            // filtering.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<HmXMLMessage> list;
                synchronized (mLock) {
                    list = new ArrayList<HmXMLMessage>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // Lowercased with the default locale; the transcription and names below are
                // lowercased the same way, which makes those checks case-insensitive.
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<HmXMLMessage> values;
                synchronized (mLock) {
                    values = new ArrayList<HmXMLMessage>(mOriginalValues);
                }

                final int count = values.size();
                final ArrayList<HmXMLMessage> newValues = new ArrayList<HmXMLMessage>();

                for (int i = 0; i < count; i++) {
                    final HmXMLMessage value = values.get(i);

                    // A message matches on the first rule that fits: the transcription contains
                    // the term; or DisplayContactTel contains it (compared as stored, not
                    // lowercased); or the name starts with it; or any space-separated word of the
                    // name starts with it. For example, "smi" matches "John Smith" through
                    // "smith", but "mit" matches neither.
                    if (value.Transcription != null && value.Transcription.toLowerCase().contains(prefixString)) {
                        newValues.add(value);
                        continue;
                    }

                    if (value.DisplayContactTel != null && value.DisplayContactTel.contains(prefixString)) {
                        newValues.add(value);
                        continue;
                    }

                    // Without a name only the first two rules can apply, so the message is left
                    // out here.
                    if (value.ContactName == null)
                        continue;

                    String lcName = value.ContactName.toLowerCase();

                    if (lcName.startsWith(prefixString)) {
                        newValues.add(value);
                        continue;
                    }

                    // Otherwise match against the start of each word of the name
                    String[] words = lcName.split(" ");
                    // A break after the first matching word keeps a message from being added
                    // twice.
                    final int wordCount = words.length;

                    for (int k = 0; k < wordCount; k++) {
                        if (words[k].startsWith(prefixString)) {
                            newValues.add(value);
                            break;
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //noinspection unchecked
            items = (List<HmXMLMessage>) results.values;
            // items now points at the results list, a new list, so later edits to items do not
            // touch the snapshot. With zero matches the adapter signals invalidation instead of a
            // data change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
