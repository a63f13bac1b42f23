package com.braberex.android.util.phone;

import android.content.Context;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.braberex.android.util.lang.Optional;
import com.braberex.android.util.lang.StringUtil;
import com.braberex.android.util.phone.PhoneUtil.PhoneNetworkType;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil.PhoneNumberFormat;
import io.michaelrocks.libphonenumber.android.Phonenumber.PhoneNumber;
import io.michaelrocks.libphonenumber.android.Phonenumber.PhoneNumber.CountryCodeSource;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class YMPhoneNumberUtil {

    public static final String BLOCKED = "BLOCKED";

    private static final Logger log = LoggerFactory.getLogger(YMPhoneNumberUtil.class);

    private static volatile PhoneNumberUtil phoneNumberUtil = null;

    private static Object initLock = new Object();

    private static final Set<String> sProbableYmPhoneNumbers = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "5555550101",
            "5555550102",
            "5555550103",
            "5555550104",
            "5555550105",
            "5555550106"
    )));

    private static final Pattern sYmDummyNumberPattern = Pattern.compile("^000\\d{7}$");

    private static final Pattern sLooksLikePhoneNumberPattern = Pattern.compile("^[\\d\\s().+-]{8,32}$");

    private static final String STAR_PREFIX = "*";

    public static PhoneNumberUtil getPhoneNumberUtilInstance(Context context) {
        // Double-checked initialization; the volatile field makes the built instance visible to
        // other threads.
        if (phoneNumberUtil == null) {
            synchronized(initLock) {
                if (phoneNumberUtil == null) {
                    // The context is only needed on the first call; later calls may pass null.
                    if (context == null) {
                        throw new RuntimeException("Cannot initialize PhoneNumberUtil without a valid Android context");
                    }
                    phoneNumberUtil = PhoneNumberUtil.createInstance(context);
                }
            }
        }
        return phoneNumberUtil;
    }

    /**
     * Convey an oldschool toString() of the phone number
     * */
    public static String normalizeNumber(Context context, CharSequence original) {

        if (original == null) return "";
        // Returns the national digits without formatting, or the input unchanged when it cannot be
        // parsed.
        return YMPhoneNumberUtil.getNationalNumber(context, original.toString());

    }

    /**
     * Tries to get the national number defined in Phonenumber.PhoneNumber.  Most of our
     * use cases fit the kind of usage a toString() would fill.  Great for stripping international.
     * */
    public static String getNationalNumber(Context context, CharSequence original) {

        if (original == null) return "";

        try {
            Optional<String> formatted = YMPhoneNumberUtil.parseNumber(context, original) // gets optional phone number
                    .map(phoneNumber -> {
                        return phoneNumber.getNationalNumber();
                    }) // gets optional national number
                    .map(nationalNumber -> {
                        return String.valueOf(nationalNumber);
                    }) // gets optional string
            ;

            // A parse failure yields an empty optional, so the original text is returned as is.
            return formatted.orElseGet(() -> original.toString());

        } catch (Throwable e) {
            log.debug("Unable to get national number", e);
        }

        return original.toString();
    }

    public static Optional<PhoneNumber> parseNumber(Context context, CharSequence original) {
        return Optional.ofNullable(original).flatMap(input -> {
            // Uses the region from the default locale, which is empty when the locale has no
            // country.
            return YMPhoneNumberUtil.parseNumber(context, original, YMPhoneNumberUtil.getCurrentRegion());
        });
    }

    /**
     * Tries to parse phone number without constraining the region.  Supports long-distance numbers.
     * */
    public static Optional<PhoneNumber> parseNumber(Context context,
                                                    CharSequence original,
                                                    CharSequence regionCode) {
        return Optional.ofNullable(original).map(CharSequence::toString).map(originalString -> {

            try {
                PhoneNumberUtil instance = YMPhoneNumberUtil.getPhoneNumberUtilInstance(context);
                // Input is URL-decoded first; a literal "+" in the text is kept as a plus sign.
                String decodedOriginal = URLDecoder.decode(originalString.replace("+", "%2B"), "UTF-8");

                // if no region code was provided, maybe they mean US.  In theory we could try other
                // regions but that would get more expensive
                if (regionCode == null) {
                    return instance.parse(decodedOriginal, "US");
                }

                return instance.parse(decodedOriginal, regionCode.toString());

            } catch (Throwable e) {
                log.debug("Unable parse number", e);
            }

            // Returning null from map turns any parse failure into an empty optional.
            return null;
        });

    }

    /**
     * Gets the region based on the default locale of the app (which may come from the phone locale)
     * @return String such as "US"
     * */
    public static String getCurrentRegion() {
        return Locale.getDefault().getCountry();
    }

    public static boolean isValidNumber(Context context, PhoneNumber phoneNumber) {
        return YMPhoneNumberUtil.isValidNumberForRegion(context, phoneNumber, YMPhoneNumberUtil.getCurrentRegion());
    }

    public static boolean isValidNumberForRegion(Context context, PhoneNumber phoneNumber, CharSequence regionCode) {
        // A null region falls back to "US".
        String validInRegion = (regionCode == null) ? "US" : regionCode.toString();
        return YMPhoneNumberUtil.getPhoneNumberUtilInstance(context).isValidNumberForRegion(phoneNumber, validInRegion);
    }



    public static Uri getTelUri(Context context4, String phoneNumber) {
        Uri retUri = null;

        if (!StringUtil.isEmpty(phoneNumber)) {
            // Numbers containing "*" or "#" skip all prefix handling and are sent as typed.
            if (!phoneNumber.matches(".*[\\*#]+.*")) {
                // Numbers longer than 10 digits get a leading "+" depending on the phone network type.
                PhoneNetworkType phoneNetworkType = PhoneUtil.getPhoneNetworkType(context4);

                if (phoneNumber.matches("\\(...\\) ...-....")) {
					/*
					Based upon the phone network type, format this phone number with proper prefix
					 and suffix
					*/
                    if (phoneNetworkType.equals(PhoneNetworkType.GSM)) {
                        // No changes for GSM.  Maintain the + and number.
                    } else if (phoneNetworkType.equals(PhoneNetworkType.CDMA)) {
                        // No changes for CDMA.
                    } else if (phoneNetworkType.equals(PhoneNetworkType.SIP)) {
                        // We shouldn't be doing any changes for SIP
                    } else if (phoneNetworkType.equals(PhoneNetworkType.UMTS)) {
                        // No changes for UMTS.  Maintain the + and number.
                    }

                } else if (phoneNumber.length() == 10) {
					/*
					Based upon the phone network type, format this phone number with proper prefix
					 and suffix
					*/
                    if (phoneNetworkType.equals(PhoneNetworkType.GSM)) {
                        // No changes for GSM.  Maintain the + and number.
                    } else if (phoneNetworkType.equals(PhoneNetworkType.CDMA)) {
                        // No changes for CDMA.
                    } else if (phoneNetworkType.equals(PhoneNetworkType.SIP)) {
                        // We shouldn't be doing any changes for SIP
                    } else if (phoneNetworkType.equals(PhoneNetworkType.UMTS)) {
                        // No changes for UMTS.  Maintain the + and number.
                    }
                } else if (stripNonDigitCharacters(phoneNumber).length() > 10) {
					/*
					Based upon the phone network type, format this phone number with proper prefix
					 and suffix
					*/
                    if ((!phoneNumber.startsWith("+")) &&
                            ((phoneNetworkType.equals(PhoneNetworkType.GSM)) || phoneNetworkType.equals(PhoneNetworkType.CDMA))){
                        // Append leading "+" for international and non-ten-digit numbers
                        phoneNumber = "+" + phoneNumber;
                    } else if (phoneNetworkType.equals(PhoneNetworkType.SIP)) {
                        // We shouldn't be doing any changes for SIP
                    }
                }
            }

            // only "#" is encoded so a leading "+" is kept
            String spaceEncodedToPercent = phoneNumber.replaceAll("#", "%23");

            // "#" would start a URI fragment, so it is encoded as "%23".
            retUri = Uri.parse("tel:" + spaceEncodedToPercent);
        }

        log.debug("tel version of '" + phoneNumber + "' = '" + retUri + "'");

        return retUri;
    }

    public static boolean seemsLikeAValidPhoneNumber(CharSequence phoneNumber) {
        // Any non-empty text other than the BLOCKED marker passes; digits are not checked.
        return StringUtil.hasContent(phoneNumber) && !phoneNumber.equals(BLOCKED);
    }

    /**
     * Checks if the provided characters look like a phone number: 8 to 32 digits, whitespace
     * or any of the characters ( ) . + -
     */
    public static boolean looksLikePhoneNUmber(CharSequence potentialNumber) {
        return StringUtil.hasContent(potentialNumber) && sLooksLikePhoneNumberPattern.matcher(potentialNumber).matches();
    }

    /**
     * See if we have a useful national formatting for this number.  If so give it to them.  Also deals with short codes.
     * Otherwise give them the international number
     * */
    public static String format(Context context, CharSequence original) {
        if (original == null) return null;

        String originalString = original.toString();

        try {

            Optional<String> formattedNumber = YMPhoneNumberUtil.parseNumber(context, originalString)
                    .map(parsed -> {

                        if (YMPhoneNumberUtil.isValidNumber(context, parsed)) {

                            return YMPhoneNumberUtil.getPhoneNumberUtilInstance(context).format(parsed, PhoneNumberFormat.NATIONAL);

                        } else {

                            // at this point I wouldn't expect this to be valid, but we should be able to
                            // at least reformat the number in national format.  A reason why we wouldn't have a valid
                            // phone number is perhaps because the number is an odd length or pattern that we've never
                            // seen but nonetheless seem possible due to phone possibilities in the world.

                            // if they're providing a full international number, let's give them the full international format
                            PhoneNumberFormat applicableFormat = PhoneNumberFormat.NATIONAL;
                            // The choice depends on the raw input's "+", not on the parsed country
                            // code.
                            if (originalString.startsWith("+")) {
                                applicableFormat = PhoneNumberFormat.INTERNATIONAL;
                            }

                            return YMPhoneNumberUtil.getPhoneNumberUtilInstance(context).format(parsed, applicableFormat);


                        }

                    });

            return formattedNumber.orElse(originalString);

        } catch (Throwable t) {

            // Parse failures inside the optional chain are already caught, so this covers failures
            // from formatting or validation.
            log.error("Couldn't parse international number " + originalString, t);

        }

        return originalString;

    }

    /**
     * Looks to get the E164 (international) formatting.  The result is what was provided in original,
     * reformatted, but is basically the same.  We may trim whitespace or remove other irregularities.  The
     * libphonenumber API may need us to provide a preference in some cases such as to resolve "718" area code
     * or country code 1.  In these cases we just assume US area code and US country code.
     *
     * @param context the context
     * @param original the original input
     * @return formatted number
     * */
    public static String formatE164( Context context, CharSequence original ) {
        if ( original == null ) return null;

        Optional<String> formattedNumber = YMPhoneNumberUtil.parseNumber(context, original)
                .map(parsed -> {
                    return YMPhoneNumberUtil.getPhoneNumberUtilInstance(context).format(parsed, PhoneNumberFormat.E164);
                });

        // An unparseable input is returned unchanged rather than in E164 form.
        return formattedNumber.orElseGet(() -> {
            return original.toString();
        });

    }

    public static String formatParentheses(Context context, CharSequence original) {
        if (original == null) return null;

        String originalString = original.toString();

        String normalizedNumber = YMPhoneNumberUtil.normalizeNumber(context, originalString);

        if (StringUtil.isEffectivelyEmpty(normalizedNumber)) return "";

        if (normalizedNumber.length() == 10) {
            // Builds "(555) 123-4567" from "5551234567"; insert puts the "(" in front after the
            // area code is appended.
            StringBuilder building = new StringBuilder()
                    .append(normalizedNumber.substring(0, 3))
                    .append(") ")
                    .insert(0, "(")
                    .append(normalizedNumber.substring(3, 6))
                    .append("-")
                    .append(normalizedNumber.substring(6));
            return building.toString();
        }

        // Numbers whose national part is not 10 digits are returned in their original form.
        return originalString;
    }

    public static String formatDashes(Context context, CharSequence original) {
        if (original == null) return null;

        String originalString = original.toString();

        String normalizedNumber = YMPhoneNumberUtil.normalizeNumber(context, originalString);

        if (StringUtil.isEffectivelyEmpty(normalizedNumber)) return "";

        if (normalizedNumber.length() == 10) {
            StringBuilder building = new StringBuilder()
                    .append(normalizedNumber.substring(0, 3))
                    .append("-")
                    .append(normalizedNumber.substring(3, 6))
                    .append("-")
                    .append(normalizedNumber.substring(6));
            return building.toString();
        }

        return originalString;

    }


    public static String strippedPhoneNumber( CharSequence original ) {
        // Drops every non-digit, including a leading "+".
        return original == null ? null : String.valueOf(original).replaceAll("\\D++", "");
    }

    public static boolean isProbableBrabeRexPhone(Context context, CharSequence number) {
        // Throws NullPointerException when number is null.
        String normalizedNumber = YMPhoneNumberUtil.normalizeNumber(context, number.toString());

        return YMPhoneNumberUtil.sProbableYmPhoneNumbers.contains(normalizedNumber) ||
                YMPhoneNumberUtil.sYmDummyNumberPattern.matcher(normalizedNumber).matches();
    }

    public static boolean areNumbersSamePrefix(Context context, String phoneNumber1, String phoneNumber2) {
        try {
            if (!TextUtils.isEmpty(phoneNumber1) && !TextUtils.isEmpty(phoneNumber2)
                    && phoneNumber1.length() >= 10 && phoneNumber2.length() >= 10) {
                String phone1ScrubbedStub = stripLeadingNorthAmericaPrefixAndSeparators(context, phoneNumber1);
                String phone2ScrubbedStub = stripLeadingNorthAmericaPrefixAndSeparators(context, phoneNumber2);

                // Can't make an assumption here if the phone lengths are < 10.
                if (phone1ScrubbedStub.length() >= 10 && phone2ScrubbedStub.length() >= 10) {
                    if (phone1ScrubbedStub.length() == phone2ScrubbedStub.length()) {
                        // Equal-length numbers are compared without their last four digits, e.g.
                        // 5551231234 and 5551239999 match.
                        phone1ScrubbedStub = phone1ScrubbedStub.substring(0, phone1ScrubbedStub.length() - 4);
                        phone2ScrubbedStub = phone2ScrubbedStub.substring(0, phone2ScrubbedStub.length() - 4);
                        if (phone1ScrubbedStub.equals(phone2ScrubbedStub)) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            }
        } catch (Throwable throwable) {
            log.warn("Failed to determine if numbers are same prefix", throwable);
        }

        return false;
    }

    private static String stripSeparatorsAndLeadingPlus(Context context, String phoneNumber) {
        String sprePatty = PhoneNumberUtils.stripSeparators(phoneNumber);

        if (sprePatty.length() > 0 && sprePatty.charAt(0) == '+') {
            sprePatty = sprePatty.substring(1);
        }

        return sprePatty;
    }

    public static String stripLeadingNorthAmericaPrefixAndSeparators(Context context, String phoneNumber) {
        if (phoneNumber == null) {
            return "";
        }

        String strippedPhoneNumber = stripSeparatorsAndLeadingPlus(context, phoneNumber);

        //strip out a phone number with 11 digits that begins with a 1
        int phoneDigitCount = 0;
        for (int i=0; i < strippedPhoneNumber.length(); i++) {
            if (Character.isDigit(strippedPhoneNumber.charAt(i))) {
                phoneDigitCount++;
            }
        }
        // Only an 11-digit number starting with 1 loses its leading country code.
        if (phoneDigitCount == 11 && strippedPhoneNumber.charAt(0) == '1') {
            strippedPhoneNumber = strippedPhoneNumber.substring(1);
        }
        return strippedPhoneNumber;
    }

    public static String stripNonDigitCharacters(String phoneNumber) {
        if (phoneNumber == null) {
            return "";
        }

        return phoneNumber.replaceAll("\\D", "");
    }

    public static boolean isValidTenDigitNumber(String phoneNumber) {
        String cleanedPhoneNumber = stripNonDigitCharacters(phoneNumber);

        // Any count of 10 or more digits passes, despite the name.
        if (cleanedPhoneNumber.length() < 10) {
            return false;
        }

        return true;
    }

    public static boolean isValidShortCodeOrPhoneNumber(String phoneNumber) {
        String cleanedPhoneNumber = stripNonDigitCharacters(phoneNumber);

        // If we have a valid short code return true.
        if (cleanedPhoneNumber.length() == 4 || cleanedPhoneNumber.length() == 5 || cleanedPhoneNumber.length() == 6) {
            return true;
        } else {
            // Passing the already stripped digits gives the same result as passing the original.
            return isValidTenDigitNumber(cleanedPhoneNumber);
        }
    }

    public static String autoFormat(Context context,
                                    String phoneNumber) {
        PhoneNumberUtil phoneUtil = YMPhoneNumberUtil.getPhoneNumberUtilInstance(context);

        try {
            PhoneNumber number = phoneUtil.parse(phoneNumber, "US");

            if (number.getCountryCode() == 1) {
                // If the country code is 1 then it's a US number.
                return phoneUtil.format(number, PhoneNumberFormat.NATIONAL);
            } else {
                // If for some reason we're here it's a non-US country number.
                if (number.getCountryCodeSource().equals(CountryCodeSource.FROM_NUMBER_WITH_PLUS_SIGN)) {
                    // substring(1) removes the leading "+" from the international form.
                    return phoneUtil.format(number, PhoneNumberFormat.INTERNATIONAL).substring(1);
                }
            }
        } catch (Throwable tr) {
        }

        return phoneNumber;
    }

    public static String autoFormatOutgoing(Context context, String phoneNumber) {

        // A leading "*" drops the first three characters, counted from the trimmed string.
        String trimmedString = phoneNumber.trim();
        String cleanedString = trimmedString.startsWith(STAR_PREFIX) ? trimmedString.substring(Math.min(3, trimmedString.length())) : phoneNumber;

        return autoFormat(context, cleanedString);
    }

}
