package com.braberex.android.utility;

import android.text.TextUtils;

/**
 * utility methods for parsing people names and business names for initials
 */
public class InitialsUtil {

    /**
     * The default quantity of initials to extract
     */
    private static final int MAX_QUANTITY_TO_EXTRACT = 1;


    /**
     * Symbols accepted as an initial only when a word has no ASCII letter or digit before them.
     */
    public static final String SIGNED_CHARACTER_PATTERN = "[@#$%&]";

    /**
     * The text characters that are preferred for display as initials.
     * NOTE: a REGEX style string
     */
    private static final String BEST_CHARACTER_PATTERN = "[a-zA-Z0-9]";

    public static String extractIconInitialsFromText(String text) {
        return extractIconInitialsFromText(text, MAX_QUANTITY_TO_EXTRACT);
    }

    /**
     * Returns up to maxQuantity number of characters by splitting the text string using " "
     * and then extracting the first suitable character from each word (an ascii letter or digit,
     * or one of the signed characters such as $ or &)
     *
     * @param text        - the text to use
     * @param maxQuantity - the maximum number quantity of characters to extract
     * @return String
     */
    public static String extractIconInitialsFromText(String text, int maxQuantity) {

        // Stays empty for null or empty text, giving "".
        StringBuilder iconInitialsString = new StringBuilder();

        try {
            if (!TextUtils.isEmpty(text)) {
                // Splits on single spaces, so repeated spaces yield empty words that contribute
                // nothing.
                String[] words = text.split(" ");

                int quantityExtracted = 0;
                for (int i = 0; i < words.length; i++) {
                    Character bestFirstLetter = getBestFirstLetter(words[i]);
                    if(bestFirstLetter != null){
                        iconInitialsString.append(bestFirstLetter);
                        quantityExtracted++;
                    }

                    // Checked after every word, so a maxQuantity of zero or less still allows one
                    // initial.
                    if (quantityExtracted >= maxQuantity) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // ignored, whatever was extracted so far is returned
        }

        // Uppercased last, e.g. "acme $ corp" with maxQuantity 2 gives "A$".
        return iconInitialsString.toString().toUpperCase();
    }

    /**
     * returns the first character of the word that is suitable to display as an icon/initial
     *
     * @param word - the word
     * @return Character
     */
    private static Character getBestFirstLetter(String word) {
        // Scans past leading punctuation, e.g. "(bob" yields 'b'; returns null if nothing matches.
        for (int v = 0; v < word.length(); v++) {
            char currentCharacter = word.charAt(v);
            String characterString = String.valueOf(currentCharacter);
            boolean isDesiredCharacter = characterString.matches(BEST_CHARACTER_PATTERN);
            if(!isDesiredCharacter){
                //see if this might be a desired signed character such as $ or & etc
                isDesiredCharacter= characterString.matches(SIGNED_CHARACTER_PATTERN);
            }
            if(isDesiredCharacter){
                //get a Character object of the desired character
                return currentCharacter;
            }

        }
        return null;
    }

}
