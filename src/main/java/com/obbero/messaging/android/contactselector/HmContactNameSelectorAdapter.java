/*
 * Binds contact entries to one-line rows holding a name, an avatar and an optional letter header.
 * getView reuses rows through HmViewHolder tags unless view holders are turned off. When headers
 * are on, it uses the base class's section lookups, so the letter shows only on the first row of
 * each section. A stored photo is loaded only when the read-contacts permission check passes;
 * otherwise the avatar shows text.
 */
package com.obbero.messaging.android.contactselector;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbero.messaging.android.R;
import com.obbero.messaging.android.contactapi.HmContactListEntry;
import com.obbero.messaging.android.contactapi.HmContactPhotoLoader;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.widget.HmAvatarView;
import com.lorlaza.managers.PermissionsManager;

import java.util.ArrayList;

public class HmContactNameSelectorAdapter extends HmBaseContactListArrayAdapter {

	private final static String LOG_TAG = "HmContactNameSelectorAdapter";
    private static final String SPACE = "   ";

	private final HmContactPhotoLoader photoLoader;
    private Resources resources;
	
	private boolean displaySectionHeaders;
    /**
     * A colour resource id, resolved through resources when a row is inflated; the shorter
     * constructors pass txt_message_color.
     */
    private int textColor;
    private boolean useViewHolder = true;
	
    // These are our row view references
    static class HmViewHolder {
        TextView displayName;
        HmAvatarView contactImage;
        TextView headerView;
    }
    
	public HmContactNameSelectorAdapter(Context context, ArrayList<HmContactListEntry> listEntries,
			HmContactPhotoLoader photoLoader, boolean displaySectionHeaders, int textColor) {
		// The layout and field ids passed up only satisfy the ArrayAdapter constructor, since
		// getView inflates contact_list_item_one_line itself.
		super(context, R.layout.individual_greetings_layout, R.id.txt_about_version, listEntries);
		this.photoLoader = photoLoader;
		this.displaySectionHeaders = displaySectionHeaders;
		this.textColor = textColor;
        resources = context.getResources();
	}
	
	public HmContactNameSelectorAdapter(Context context, ArrayList<HmContactListEntry> listEntries,
			HmContactPhotoLoader photoLoader, boolean displaySectionHeaders) {
		this(context, listEntries, photoLoader, displaySectionHeaders, R.color.txt_message_color);
	}

	public HmContactNameSelectorAdapter(Context context,
			ArrayList<HmContactListEntry> listEntries, HmContactPhotoLoader photoLoader) {
		this(context, listEntries, photoLoader, false, R.color.txt_message_color);
	}
	
	public void setUseAViewHolder(boolean value) {
		useViewHolder = value;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        HmViewHolder holder;

        // See if we can use an existing view to save on binding and inflation costs
        if (convertView == null || !useViewHolder) {
            // Taken on every call when useViewHolder is false, so reused views are then ignored.
            convertView = inflater.inflate(R.layout.contact_list_item_one_line, parent, false);
            
            holder = new HmViewHolder();
            holder.displayName = (TextView) convertView.findViewById(R.id.cli_text1);
            holder.contactImage = (HmAvatarView) convertView.findViewById(R.id.cli_imageview);
            holder.headerView = (TextView) convertView.findViewById(R.id.cli_headerview);
            // The colour is set only on inflation; reused rows keep the colour they got then.
            holder.displayName.setTextColor(this.resources.getColor(textColor));
            convertView.setTag(holder);
        } else {
            holder = (HmViewHolder) convertView.getTag();
        }

        HmContactListEntry entry = null;
        
        try {
            entry = (HmContactListEntry)getItem(position);
        } catch (IndexOutOfBoundsException e) {
        	Log.e(LOG_TAG, "IndexOutOfBoundsException on filtered list adapter");
            // If the index is past the end, the row is returned unbound or with the previous
            // entry's content.
            return convertView;
        }
        
        // Contact Name
        holder.displayName.setText(entry.displayName);

        // Contact Image
        if (entry.photoId > 0 && PermissionsManager.checkPermissionReadContacts(this.context)) {
            // Reached only when the photo id is positive and the permission check passes. A denied
            // permission falls through to the text avatar, even for contacts that have a photo.
            photoLoader.loadPhoto(holder.contactImage, entry.photoId);
        } else {
        	// The text comes from the name, or from the display phone number when the name is null
        	// or empty.
        	holder.contactImage.setText(TextUtils.isEmpty(entry.displayName) ? entry.displayPhoneNumber : entry.displayName, false);
        }
        
        // Section header
        if (displaySectionHeaders) {
            // getSectionForPosition matches the name's first letter under the base collator, which
            // ignores case and accents, so "émile" counts as section 'E'. A null or empty name
            // lands in section 0, the blank one, whose first position is always 0.
            int section = getSectionForPosition(position);
            int pos = getPositionForSection(section);

            if (pos == position) {
                // What letter should we display?
            	char alphaLetter = alphabet.charAt(section);
            	holder.headerView.setVisibility(View.VISIBLE);
                // The letter is prefixed by SPACE, three spaces, giving text such as "   E".
                holder.headerView.setText(SPACE + alphaLetter);
            } else {
                holder.headerView.setVisibility(View.GONE);
            }

        }
        return (convertView);
	}
}
