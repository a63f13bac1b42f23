package com.obbero.messaging.android.holo.messagelist;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obbero.messaging.android.R;
import com.obbero.messaging.android.contactapi.HmContactPhotoLoaderSdk5;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Pages one contact card per message, working from its own copy of the list so removals do not
 * touch the caller's list.
 */
public class HmMessageDetailAdapter extends PagerAdapter
{
  protected static final String OBBERO_LINK = "obbero://";
  protected static final String SCRIBE_TRANSCRIPTION_LINK = "obbero://storefront/com.obbero.scribe";
  protected static final String SCRIBE_TRANSCRIPTION_REPLACE = "here";
  protected List<HmXMLMessage> data;
  protected HmMessageDetailFragment detailFrag;
  protected LayoutInflater inflater;
  protected HmContactPhotoLoaderSdk5 photoLoader;

  public HmMessageDetailAdapter(HmMessageDetailFragment frag, List<HmXMLMessage> messageData)
  {
    // Copies the list so that deleteMessage leaves the caller's list unchanged.
    data = new ArrayList<HmXMLMessage>(messageData.size());
    data.addAll(messageData);
    detailFrag = frag;
    photoLoader = HmContactPhotoLoaderSdk5.instance();
  }

  @Override
  public Object instantiateItem(ViewGroup collection, int position)
  {
    if (inflater == null)
    {
      // Created lazily because the fragment may not be attached to an activity when the adapter is
      // built.
      inflater = LayoutInflater.from(detailFrag.getActivity());
    }

    View itemView = inflater.inflate(R.layout.holo_message_detail_contact_card, collection,
          false);
    HmXMLMessage message = data.get(position);
    // The message is stored as the view's tag so getItemPosition can find it again after the data
    // changes.
    itemView.setTag(message);

    QuickContactBadge quickContactBadge = ((QuickContactBadge) itemView
          .findViewById(R.id.detail_contact_badge));

    // Set the image for either the Obbero contact or an existing contact
    // image
    if ("obbero".equalsIgnoreCase(message.ContactTel))
    {
      quickContactBadge.setImageResource(R.drawable.ic_icon_obbero_logo_gradient);
      quickContactBadge.setScaleType(ImageView.ScaleType.FIT_XY);
    }
    else
    {
      photoLoader.loadPhoto(quickContactBadge, message.photoId);
    }

    // Get references to the various fields in the message
    TextView from = (TextView) itemView.findViewById(R.id.detail_from);
    TextView number = (TextView) itemView.findViewById(R.id.detail_number);
    TextView type = (TextView) itemView.findViewById(R.id.detail_type);
    TextView date = (TextView) itemView.findViewById(R.id.detail_date);
    TextView transcription = (TextView) itemView.findViewById(R.id.detail_transcription);
    ImageView status = (ImageView) itemView.findViewById(R.id.detail_status);

    // A contact ID with a lookup key links the badge to the address book entry; otherwise it falls
    // back to a lookup by phone number.
    if (message.contactId > 0 && message.contactLookupId != null)
    {
      // Make the profile image clickable if the contact is in the address book
      Uri lookupUri = ContactsContract.Contacts.getLookupUri(message.contactId, message.contactLookupId);
      quickContactBadge.assignContactUri(lookupUri);
    }
    else if (message.ContactTel != null)
    {
      // The check is on ContactTel, but the displayed number is what gets passed.
      quickContactBadge.assignContactFromPhone(message.DisplayContactTel, true);
    }

    // Set the 'from' field value
    if (message.ContactName != null)
    {
      from.setText(message.ContactName);

      // Set the number value if contact is known
      boolean showNumber = false;
      if (message.DisplayContactTel != null)
      {
        Activity detailActivity = detailFrag.getActivity();
        if (detailActivity != null)
        {
          /*
           * Only show the phone number if the message was sent from a number
           * that is likely to be a person or business rather than a system
           * alert (eventually more information around this could come from the
           * API).
           */
          String unknownPrefix = detailActivity
                .getString(R.string.message_ContactTell_Prefix_Unknown);
          // With no activity, showNumber stays false and the number is hidden.
          showNumber = !message.DisplayContactTel.startsWith(unknownPrefix);
        }
      }
      if (showNumber)
      {
        number.setText(message.DisplayContactTel);
        number.setVisibility(View.VISIBLE);
      }
      else
      {
        number.setVisibility(View.GONE);
      }
    }
    else if (message.DisplayContactTel != null)
    {
      from.setText(message.DisplayContactTel);
      number.setVisibility(View.GONE);
    }
    else
    {
      // Reached only when both the name and the displayed number are null.
      from.setText(detailFrag.getString(R.string.message_unknown_number));
      number.setVisibility(View.GONE);
    }

    // Set the type (Missed call, voicemail, etc.)
    type.setText(message.typeString);
    // Set the date/time
    date.setText(message.Date);
    if (message.Transcription != null)
    {
      // Make the text for 'here' a link to open Scribe in the marketplace
      if (message.Transcription.contains(SCRIBE_TRANSCRIPTION_LINK))
      {
        // Only the marketplace link gets a click handler; the intent is limited to this app's
        // package, so its own activity handles the URI.
        transcription.setClickable(true);
        transcription.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            detailFrag.getActivity().startActivity(
                  new Intent(Intent.ACTION_VIEW, Uri
                        .parse(detailFrag.getString(R.string.app_purchase_scribe_uri)))
                        .setPackage(detailFrag.getActivity().getPackageName()));
          }
        });
      }
      transcription.setText(message.Transcription);
      // Set links in the transcription.
      Linkify.addLinks(transcription, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
      // Add a link for obbero: which the standard link types don't recognize.
      Linkify.addLinks(transcription, Pattern.compile("hullomail:(\\S+)"),
            "obbero", null, null);
      transcription.setVisibility(View.VISIBLE);
    }
    else
    {
      transcription.setVisibility(View.GONE);
    }

    // Status 1 hides the indicator but keeps its space in the layout; any other value shows it.
    if (message.Status == 1)
    {
      status.setVisibility(View.INVISIBLE);
    }
    else
    {
      status.setVisibility(View.VISIBLE);
    }
    ((ViewPager) collection).addView(itemView);

    return itemView;
  }

  @Override
  public void destroyItem(ViewGroup collection, int position, Object object)
  {
    ((ViewPager) collection).removeView((View) object);
  }

  @Override
  public int getItemPosition(Object object)
  {
    // Returning POSITION_NONE for a removed message makes ViewPager destroy that page after
    // notifyDataSetChanged.
    HmXMLMessage message = (HmXMLMessage) ((View) object).getTag();

    int dataPos = data.indexOf(message);
    return dataPos > -1 ? dataPos : POSITION_NONE;
  }

  /**
   * Uses the same lookup as the view-based overload, so both need equals on HmXMLMessage to match
   * the stored instances.
   */
  public int getItemPosition(HmXMLMessage message)
  {
    int dataPos = data.indexOf(message);
    return dataPos > -1 ? dataPos : POSITION_NONE;
  }

  public HmXMLMessage getItemAt(int position)
  {
    return data.get(position);
  }

  @Override
  public int getCount()
  {
    return data.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object object)
  {
    return view == object;
  }

  /**
   * Remove the supplied message from the data set
   * 
   * @param message
   *          The message to remove
   */
  public void deleteMessage(HmXMLMessage message)
  {
    // Callers must call notifyDataSetChanged afterwards so the pager drops the page.
    data.remove(message);
  }
}
