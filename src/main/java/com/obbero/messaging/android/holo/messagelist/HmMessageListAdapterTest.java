/*
 * Draws message rows with the same layout and holder approach as HmMessageListAdapter, but the
 * rows come from ArrayAdapter's own storage. It has no selection, filtering, logo or background
 * handling. Each item is cast to HmXMLMessage, so items must be of that type whatever T is
 * declared as.
 */
package com.obbero.messaging.android.holo.messagelist;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbero.messaging.android.R;
import com.obbero.messaging.android.contactapi.HmContactPhotoLoaderSdk5;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;
import com.obbero.messaging.android.widget.HmAvatarView;

/**
 * T is not used by getView, which casts every item to HmXMLMessage.
 */
public class HmMessageListAdapterTest<T> extends ArrayAdapter<T> {

    protected boolean showContactPhoto;

    protected LayoutInflater inflater;

    /**
     * resourceId goes to ArrayAdapter, but getView inflates its own layout.
     */
    public HmMessageListAdapterTest(Context context, int resourceId) {
        super(context, resourceId);
        inflater = LayoutInflater.from(context);
    }

    static class HmViewHolder {
        TextView from;
        HmAvatarView contact;
        ImageView status;
        TextView type;
        TextView duration;
        TextView transcription;
        TextView date;
        ProgressBar progress;
    }


    public View getView(int pos, View view, ViewGroup parent) {
        final HmViewHolder holder;

        // A recycled view is reused only when it carries a holder tag; otherwise a fresh row is
        // inflated and tagged.
        if (view != null && view.getTag() != null) {
            holder = (HmViewHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.content_holo_message_list_item, parent, false);
            holder = new HmViewHolder();
            holder.from = (TextView) view.findViewById(R.id.from_textview);
            holder.contact = (HmAvatarView) view.findViewById(R.id.contact_imageview);
            holder.progress = (ProgressBar) view.findViewById(R.id.message_progress);
            holder.duration = (TextView) view.findViewById(R.id.message_duration_textview);
            holder.date = (TextView) view.findViewById(R.id.message_date_textview);
            holder.type = (TextView) view.findViewById(R.id.message_type_textview);
            holder.transcription = (TextView) view.findViewById(R.id.message_transcription_textview);
            view.setTag(holder);
        }

        // This cast fails for any item that is not an HmXMLMessage.
        HmXMLMessage message = (HmXMLMessage) getItem(pos);

        if (message.ContactName != null)
            holder.from.setText(message.ContactName);
        else if (message.DisplayContactTel != null)
            holder.from.setText(message.DisplayContactTel);
        else
            holder.from.setText(R.string.message_unknown_number);

        // Status 1 means normal type, anything else bold; unlike the main adapter, no background
        // is set.
        if (message.Status == 1) {
            holder.from.setTypeface(null, Typeface.NORMAL);
            holder.type.setTypeface(null, Typeface.NORMAL);
            holder.date.setTypeface(null, Typeface.NORMAL);
            holder.duration.setTypeface(null, Typeface.NORMAL);

        } else {
            holder.from.setTypeface(null, Typeface.BOLD);
            holder.type.setTypeface(null, Typeface.BOLD);
            holder.date.setTypeface(null, Typeface.BOLD);
            holder.duration.setTypeface(null, Typeface.BOLD);
        }
        holder.type.setText(message.typeString);

        // Here only Type 2 hides the duration, so a Type 4 message with a durationString shows it.
        if (message.Type != 2 && message.durationString != null) {
            holder.duration.setText(message.durationString);
            holder.duration.setVisibility(View.VISIBLE);
        } else {
            holder.duration.setVisibility(View.INVISIBLE);
        }

        if (message.Date != null)
            holder.date.setText(message.Date);
        else
            holder.date.setText("");

        // GONE takes the transcription out of the layout when there is no text.
        if (message.Transcription != null) {
            holder.transcription.setVisibility(View.VISIBLE);
            holder.transcription.setText(message.Transcription);
        } else {
            holder.transcription.setVisibility(View.GONE);
        }

        if (showContactPhoto) {
            holder.contact.setVisibility(View.VISIBLE);
            // A photoId of -1 skips the avatar update entirely. Values above 0 load the photo, and
            // any other value shows the name, or the number when the name is empty.
            if (message.photoId != -1) {
                if (message.photoId > 0)
                    HmContactPhotoLoaderSdk5.instance().loadPhoto(holder.contact, message.photoId);
                else
                    holder.contact.setText(TextUtils.isEmpty(message.ContactName) ? message.DisplayContactTel : message.ContactName, false);
            }
        } else {
            // GONE, so the text uses the avatar's space.
            holder.contact.setVisibility(View.GONE);
        }

        return view;
    }
}
