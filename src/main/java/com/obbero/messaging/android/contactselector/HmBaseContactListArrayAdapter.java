package com.obbero.messaging.android.contactselector;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.SectionIndexer;

import com.obbero.messaging.android.R;
import com.obbero.messaging.android.contactapi.HmContactListEntry;

import java.text.Collator;
import java.util.ArrayList;

/**
 * Array adapter over contact entries that maps list positions to alphabet sections for fast
 * scrolling. The section lookups binary-search by first letter, so they assume the list is sorted
 * by display name under the same collator.
 */
public class HmBaseContactListArrayAdapter extends ArrayAdapter implements SectionIndexer,
        Filterable  {

	/**
	 * Section 0 is the blank and sections 1 to 26 are A to Z, so a section index is the letter's
	 * position in this string.
	 */
	protected static final String alphabet = " ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	protected Context context = null;
	protected Drawable placeHolderBitmap;
    protected int alphabetLength;
    protected SparseIntArray alphaMap;
    protected String[] alphabetArray;
    protected LayoutInflater inflater;
    protected Collator mCollator = Collator.getInstance();
    protected final float scale;
    protected Drawable subscriberDrawable;
    protected Drawable nonSubscriberDrawable;
	

	public HmBaseContactListArrayAdapter(Context context,
                                         int layout, int fieldId, ArrayList<HmContactListEntry> listEntries) {
		super(context, layout, fieldId, listEntries);
		this.context=context;
		
		placeHolderBitmap = this.context.getResources().getDrawable(R.drawable.ic_contact);
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Set up the alphabet parameters; the first section is the blank one
        this.alphabetLength = alphabet.length();
        this.alphabetArray = new String[this.alphabetLength];
        this.alphaMap = new SparseIntArray(alphabetLength);

        // Compare base letters only, ignoring accents and case
        mCollator.setStrength(Collator.PRIMARY);

        for (int i = 0; i < this.alphabetLength; i++) {
            alphabetArray[i] = Character.toString(alphabet.charAt(i));
        }
        
        scale = context.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Only scale is set here. The alphabet, map, inflater and collator strength stay unset, so the
	 * section methods and row binding need the other constructor.
	 */
	public HmBaseContactListArrayAdapter(Context context) {
		super(context, 0);
		scale = context.getResources().getDisplayMetrics().density;
	}
	
	// Find the first position where the given section letter occurs in the list
    @Override
    public int getPositionForSection(int sectionIndex) {

        if (sectionIndex <= 0) {
            return 0;
        }

        if (sectionIndex >= this.alphabetLength) {
            sectionIndex = this.alphabetLength - 1;
        }

        int count = getCount();
        int start = 0;
        int end = count;
        int pos;

        char letter = alphabet.charAt(sectionIndex);
        String targetLetter = Character.toString(letter);
        int key = letter;
        // Check map
        if (Integer.MIN_VALUE != ( pos = this.alphaMap.get(key, Integer.MIN_VALUE))) {
            // Negative values are approximate, positive values are the accurate position.
            if (pos >= 0) {
                // Stored values are non-negative, and Integer.MIN_VALUE marks a letter not cached
                // yet.
                return pos;
            } else {
                // An approximate value bounds the end of the search
                end = -pos;
            }
        }

        // Check the previous letter in the cache; it bounds the start of the search.
        // Requires the sections (alphabet) to be in the right order.
        if (sectionIndex > 0) {
            char prevLetter = alphabet.charAt(sectionIndex-1);
            int prevKey = prevLetter;
            if (Integer.MIN_VALUE != (pos = this.alphaMap.get(prevKey, Integer.MIN_VALUE))) {
                // Searching from the previous letter's position works only because the alphabet
                // string is in ascending order.
                start = Math.abs(pos);
            }
        }

        // Binary search over the window [start, end) for the first entry whose first letter
        // matches.
        pos = (start + end) / 2;

        while (pos < end) {
            // Get the item at pos
            HmContactListEntry hle = (HmContactListEntry) this.getItem(pos);
            // Unnamed entries are skipped by moving left. At position 0 the loop stops and 0 is
            // returned.
            if (hle.displayName == null) {
                // Step back over entries without a name
                if (pos == 0) {
                    break;
                }
                pos--;
                continue;
            }

            // Only the first character is compared, at primary strength. For example, "émile"
            // against "E" gives 0.
            int diff = compare(hle.displayName, targetLetter);

            if (diff != 0) {
                if (diff < 0) {
                    start = pos + 1;

                    // Stop if we ran past the end of the list
                    if (start >= count) {
                        // Returning count means no entry starts with this letter or a later one.
                        pos = count;
                        break;
                    }
                } else {    // diff > 0
                    end = pos;
                }
            } else {    // if (diff == 0)
                // We have a match, but it may not be the first one for this letter.
                if (start != pos) {
                    // Not the first in the search window; keep searching before it
                    end = pos;
                } else {
                    // We're at the start of the search window so search is over.
                    break;
                }
            }

            // Update the position
            pos = (start + end) / 2;
        }

        // Cache the position for the next search
        this.alphaMap.put(key, pos);
        return pos;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Null or empty names match the blank at index 0 and so land in section 0. Names matching
        // no letter also fall through to 0.
        String item = ((HmContactListEntry) this.getItem(position)).displayName;
        for (int i = 0; i < alphabetLength; i++) {
            String boundary = Character.toString(alphabet.charAt(i));

            if (compare(item, boundary) == 0) {
                return i;
            }
        }

        return 0;
    }

    @Override
    public Object[] getSections() {
        return alphabetArray;
    }
    
	/**
	 * Only the first character of lhs is compared. A null or empty lhs counts as equal to
	 * anything, and rhs must not be null.
	 */
	protected int compare(String lhs, String rhs) {
		if (lhs == null || lhs.isEmpty()) {
			return 0;
		}
		int result = mCollator.compare(lhs.substring(0, 1), rhs) ;
		return result;
	}
}
