/*
 * Binds contact entries to two-line rows with a name, an email or phone line, an avatar and an
 * icon that tells subscribers from others. getView reuses rows through HmViewHolder tags unless
 * setUseAViewHolder(false) is called. When section headers are on, it asks the base class's
 * getSectionForPosition and getPositionForSection whether the row is the first of its letter, and
 * shows the letter only then. Photos come from the loader passed in; entries without one get a
 * text avatar.
 */
package com.obbero.messaging.android.contactselector;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.messaging.android.R;
import com.obbero.messaging.android.contactapi.HmContactListEntry;
import com.obbero.messaging.android.contactapi.HmContactPhotoLoader;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.widget.HmAvatarView;

import java.util.ArrayList;

public class HmComposeContactSelectorAdapater extends HmBaseContactListArrayAdapter {

	private final static String LOG_TAG = "HmComposeContactSelectorAdapater";
    /**
     * Three spaces placed before the header letter, giving text such as "   B".
     */
    private static final String SPACE = "   ";

	private final HmContactPhotoLoader photoLoader;
    private Resources resources;
	private boolean displaySectionHeaders = false;
    private int textColor = R.color.txt_main_color;
    /**
     * When false, getView inflates a fresh row on every call and ignores convertView.
     */
    private boolean useViewHolder = true;
	
    // These are our row view references
    static class HmViewHolder {
        TextView displayName;
        ImageView typeImage;
        TextView text2;
        HmAvatarView contactImage;
        TextView headerView;
    }
    
	public HmComposeContactSelectorAdapater(Context context, ArrayList<HmContactListEntry> listEntries,
			HmContactPhotoLoader photoLoader, boolean displaySectionHeaders, int textColor) {
		// The layout and field ids only satisfy the ArrayAdapter constructor; getView inflates its
		// own row layout instead.
		super(context, R.layout.individual_greetings_layout, R.id.txt_about_version, listEntries);
		this.photoLoader = photoLoader;
		this.displaySectionHeaders = displaySectionHeaders;
		this.textColor = textColor;
        resources = context.getResources();
        // Icons for typeImage, chosen per row by entry.isSubscriber.
        subscriberDrawable = this.context.getResources().getDrawable(R.drawable.icon_hullosubs);
        nonSubscriberDrawable = this.context.getResources().getDrawable(R.drawable.ic_action_email);
	}
	
	public HmComposeContactSelectorAdapater(Context context, ArrayList<HmContactListEntry> listEntries,
			HmContactPhotoLoader photoLoader, boolean displaySectionHeaders) {
		this(context, listEntries, photoLoader, displaySectionHeaders, R.color.txt_main_color);
	}

    public HmComposeContactSelectorAdapater(Context context,
                                            ArrayList<HmContactListEntry> listEntries, HmContactPhotoLoader photoLoader) {
		this(context, listEntries, photoLoader, false, R.color.txt_main_color);
	}

	/**
	 * Goes through the base constructor that sets only the display scale, so the inflater,
	 * resources and type icons that getView uses stay unset here.
	 */
	public HmComposeContactSelectorAdapater(Context context) {
		super(context);
		this.photoLoader = null;
	}
	
	public void setUseAViewHolder(boolean value) {
		useViewHolder = value;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        HmViewHolder holder;

        // see if we can use an existing view to save on binding and
        // inflation costs
        if (convertView == null || !useViewHolder) {
            // Also taken on every call when view holders are off, so each call then pays for
            // inflation and view lookups.
            convertView = inflater.inflate(R.layout.compose_contact_list_item_two_line, parent,
                    false);
            
            holder = new HmViewHolder();
            holder.displayName = (TextView) convertView.findViewById(R.id.cli_text1);
            holder.contactImage = (HmAvatarView) convertView.findViewById(R.id.cli_imageview);
            holder.headerView = (TextView) convertView.findViewById(R.id.cli_headerview);
            // The text colour is applied only when a row is inflated; reused rows keep it.
            holder.displayName.setTextColor(this.resources.getColor(textColor));
            holder.typeImage= (ImageView) convertView.findViewById(R.id.cli_typeimage);
            holder.text2 = (TextView) convertView.findViewById(R.id.cli_text2);
            convertView.setTag(holder);
        } else {
            holder = (HmViewHolder) convertView.getTag();
        }

        HmContactListEntry entry = null;
        
        try {
            entry = (HmContactListEntry)getItem(position);
        } catch (IndexOutOfBoundsException e) {
        	Log.e(LOG_TAG, "IndexOutOfBoundsException on filtered list adapter");
            // For an index past the end, the row is returned as it is, either unbound or still
            // showing its previous entry.
            return convertView;
        }
        
        // Contact Name
        holder.displayName.setText(entry.displayName);
        // The second line shows the email unless the name already contains it. For example, a null
        // name with an email set shows the email. Otherwise the phone number is used.
        if (entry.emailAddress != null
                && (entry.displayName == null || !entry.displayName.contains(entry.emailAddress))) {
            holder.text2.setVisibility(View.VISIBLE);
            holder.text2.setText(entry.emailAddress);
        } else if (entry.displayPhoneNumber != null) {
        	holder.text2.setVisibility(View.VISIBLE);
            holder.text2.setText(entry.displayPhoneNumber);
        } else {
            // INVISIBLE rather than GONE keeps the second line's space in the row layout.
            holder.text2.setVisibility(View.INVISIBLE);
        }

        // Contact Image
        if (entry.photoId > 0) {
            photoLoader.loadPhoto(holder.contactImage, entry.photoId);
        } else {
        	// Without a photo id, the avatar shows text from the name, or from the display phone
        	// number when the name is null or empty.
        	holder.contactImage.setText(TextUtils.isEmpty(entry.displayName) ? entry.displayPhoneNumber : entry.displayName, false);
        }
        
        if (entry.isSubscriber) {
            holder.typeImage.setImageDrawable(subscriberDrawable);
        } else {
            holder.typeImage.setImageDrawable(nonSubscriberDrawable);
        }
        
        // Section header
        if (displaySectionHeaders) {
            // Example: with Adam, Alice, Bob, position 1 falls in section 1 ('A'), whose first
            // position is 0, so its header is hidden; Bob at position 2 starts section 2 and shows
            // "   B". getPositionForSection caches each result, so later rows of the same letter
            // skip the search.
            int section = getSectionForPosition(position);
            int pos = getPositionForSection(section);

            if (pos == position) {
                // What letter should we display?
            	char alphaLetter = alphabet.charAt(section);
            	holder.headerView.setVisibility(View.VISIBLE);
                holder.headerView.setText(SPACE + alphaLetter);
            } else {
                holder.headerView.setVisibility(View.GONE);
            }

        }
        return (convertView);
	}
}
