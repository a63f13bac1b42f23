/*
 * Replaces the plain list in ListPreference's dialog with custom rows for choosing how many
 * messages to show. Entries whose numeric value is at or below maxMessages get a radio button.
 * Checking one unchecks the others, saves the int under "pref_show_messages", updates the
 * preference value and summary, closes the dialog, and tells HmMessageListManager and HmObserve to
 * redraw the list with the new count. Entries above the limit are greyed out and show an info
 * button that broadcasts code 7000 with that value. setMaxMessages must be called before the
 * dialog opens, because each row compares against the limit when it is built.
 */
package com.obbero.messaging.android.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obbero.messaging.android.R;
import com.obbero.messaging.android.service.HmMessageListManager;
import com.obbero.messaging.android.service.HmObserve;

import java.util.ArrayList;

/**
 * A Preference based on {@link ListPreference} that is intended to make selection of "show x number of messages in MessageList"
 * more intuitive.  Values above maxMessages are shown disabled, with an info button instead of a radio button.
 */
public class HmShowListPreference extends ListPreference {

    /**
     * Defaults to 0 when never set, so every entry with a value above 0 would then be shown as
     * unavailable.
     */
    int maxMessages;
    Context mContext;

    CharSequence[] entries;
    CharSequence[] entryValues;
    CustomListPreferenceAdapter customListPreferenceAdapter = null;
    private LayoutInflater mInflater;

    /**
     * Radio buttons of the selectable rows, added as rows are built; the change listener walks
     * this list to keep a single selection.
     */
    ArrayList <RadioButton> rButtonList;
    SharedPreferences prefs;
    /**
     * Shared editor, used to write the chosen count as an int separately from the string value
     * that ListPreference stores.
     */
    SharedPreferences.Editor editor;

    public HmShowListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        rButtonList = new ArrayList<>();
        prefs =
                PreferenceManager.getDefaultSharedPreferences(mContext);
        editor = prefs.edit();
    }

    public void setMaxMessages(int maxMessages) {
        this.maxMessages = maxMessages;
    }

    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        entries = getEntries();
        entryValues = getEntryValues();

        // Same precondition ListPreference enforces: one value for every label, at matching
        // indices.
        if (entries == null || entryValues == null || entries.length != entryValues.length) {
            throw new IllegalStateException(
                    "ListPreference requires an entries array and an entryValues array which are both the same length");
        }

        customListPreferenceAdapter = new CustomListPreferenceAdapter(mContext);
        // The dialog's own item click is a no-op; selection happens through the radio buttons and
        // labels inside each row.
        builder.setAdapter(customListPreferenceAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    private class CustomListPreferenceAdapter extends BaseAdapter {

        public CustomListPreferenceAdapter(Context context) {

        }

        public int getCount() {
            // One row per entry, including entries that are shown as unavailable.
            return entries.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            CustomHolder holder = null;

            // Content is bound only when a new row is inflated; a recycled convertView is returned
            // unchanged, with the content set when it was created.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.show_list_preference_row, parent, false);
                holder = new CustomHolder(convertView, position);
                convertView.setTag(holder);
            }

            return convertView;
        }

        class CustomHolder {

            private TextView text = null;
            private RadioButton radioButton = null;
            private Button infoButton = null;

            CustomHolder(View row, int position) {
                text = row.findViewById(R.id.show_list_row_text_view);
                infoButton = row.findViewById(R.id.show_list_row_info_button);
                // Entry values must be integer strings, because the Integer.valueOf calls below
                // throw NumberFormatException otherwise.
                String val = (String) entryValues[position];
                text.setText(entries[position]);

                radioButton = (RadioButton) row.findViewById(R.id.show_list_row_radio_button);

                //need to set the radioButton to the app preference setting
                radioButton.setId(position);
                // Pre-checks the row whose value equals the currently stored preference value.
                radioButton.setChecked(val.equals(getValue()));

                // Example: with maxMessages 50, an entry "100" is disabled and gets the info
                // button, while "25" and "50" stay selectable.
                if (Integer.valueOf(val) > maxMessages) {
                    //make unavailable and enable the button for an alert dialog
                    radioButton.setVisibility(View.GONE);
                    text.setEnabled(false);
                    infoButton.setVisibility(View.VISIBLE);
                    // Broadcasts code 7000 with the blocked entry's value; the observer of that
                    // code decides what to show.
                    infoButton.setOnClickListener(view ->
                            HmObserve.broadcastUpdate(7000, Integer.valueOf(Integer.parseInt(val)))
                    );
                } else {
                    infoButton.setVisibility(View.GONE);
                    radioButton.setVisibility(View.VISIBLE);
                    // Tapping the label checks the radio button, which runs the same change
                    // listener as a direct tap.
                    text.setOnClickListener(view -> radioButton.setChecked(true));

                    //make just one of the radio buttons to be selectable
                    rButtonList.add(radioButton);
                    radioButton.setOnCheckedChangeListener((buttonView, isChecked) ->
                    {
                        if (isChecked) {
                            // Unchecking the others fires their listeners with isChecked false,
                            // and those calls do nothing, so this does not recurse.
                            for (RadioButton thisRb : rButtonList) {
                                if (thisRb != buttonView) {
                                    thisRb.setChecked(false);
                                }
                            }

                            int checkedId = buttonView.getId();

                            //save preference
                            int valueToSave = Integer.valueOf(val);
                            editor.putInt("pref_show_messages", valueToSave).apply();

                            // setValueIndex stores the entry value as the ListPreference's string
                            // value, and the summary shows the matching label.
                            setValueIndex(checkedId);
                            setSummary(entries[checkedId]);
                            getDialog().dismiss();

                            //Should also inform MessageListManager and/or observers to redo messagelist to
                            //get correct amount
                            HmMessageListManager.instance().setMessageDisplayCount(valueToSave);

                            HmObserve.setMessageListNeedsRedraw(true);
                        }

                    });
                }
            }

        }
    }
}
