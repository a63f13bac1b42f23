/*
 * Sorts an incoming telecom call by the URI handle in its Call.Details and carries the raw number,
 * an E.164 form and the resulting category. The Builder does all the work in its constructor: it
 * checks handle, scheme and number in turn and stops at the first check that fails. build then
 * only copies those fields into a new InboundCallData. Callers check getInboundNumberType before
 * using the number fields, because those may be null or "unknown".
 */
package com.obbero.messaging.android.service.callscreen;

import android.telecom.Call;

import androidx.annotation.NonNull;

import com.obbero.messaging.android.utils.HmPhoneNumberUtil;
import com.obbero.messaging.android.utils.HmStringUtil;

public class InboundCallData {
    private final Call.Details callDetails;
    private final String rawIncomingNumber;
    private final String e164IncomingNumber;
    private InboundNumberType inboundNumberType;

    public InboundCallData(Call.Details callDetails, String rawIncomingNumber, String e164IncomingNumber, InboundNumberType inboundNumberType) {
        this.callDetails = callDetails;
        this.rawIncomingNumber = rawIncomingNumber;
        this.e164IncomingNumber = e164IncomingNumber;
        this.inboundNumberType = inboundNumberType;
    }

    public Call.Details getCallDetails() {
        return callDetails;
    }

    public String getRawIncomingNumber() {
        return rawIncomingNumber;
    }

    public String getE164IncomingNumber() {
        return e164IncomingNumber;
    }

    public InboundNumberType getInboundNumberType() {
        return inboundNumberType;
    }

    @NonNull
    @Override
    public String toString() {
        return "InboundCallData{" +
                "callDetails=" + callDetails +
                ", rawIncomingNumber='" + rawIncomingNumber + '\'' +
                ", e164IncomingNumber='" + e164IncomingNumber + '\'' +
                ", inboundNumberType=" + inboundNumberType.toString() +
                '}';
    }

    public enum InboundNumberType {
        MISSING_CALL_DETAIL,
        MISSING_URI,
        MISSING_SCHEME,
        MISSING_PHONE_NUMBER,
        UNIDENTIFIED_SCHEME,
        UNDEFINED,
        VALID
    }

    public static class Builder {
        private final Call.Details callDetails;
        private String rawIncomingNumber;
        private String e164IncomingNumber;
        private InboundNumberType inboundNumberType;

        public Builder(Call.Details callDetails) {
            this.callDetails = callDetails;
            // UNDEFINED is only a starting value. Every branch below replaces it, so a Builder
            // never yields UNDEFINED.
            inboundNumberType = InboundNumberType.UNDEFINED;

            // With no handle, both number fields become the literal "unknown", so MISSING_URI is
            // the only failure type with a non-null E.164 field.
            if (callDetails.getHandle() == null) {
                inboundNumberType = InboundNumberType.MISSING_URI;
                e164IncomingNumber = "unknown";
                rawIncomingNumber = "unknown";
            } else if (callDetails.getHandle().getScheme() == null) {
                inboundNumberType = InboundNumberType.MISSING_SCHEME;
            } else if (callDetails.getHandle().getScheme() != null) {
                String callData = callDetails.getHandle().getScheme();
                // The scheme match ignores case, so "TEL" and "Sip" also count. For tel:+15550100
                // the scheme-specific part is +15550100, which becomes the raw number.
                if ("tel".equalsIgnoreCase(callData)
                        || "sip".equalsIgnoreCase(callData)) {
                    this.rawIncomingNumber = callDetails.getHandle().getSchemeSpecificPart();
                    // When HmStringUtil.isBlank accepts the part, the type becomes
                    // MISSING_PHONE_NUMBER and formatting is skipped, leaving the E.164 field
                    // null.
                    if (HmStringUtil.isBlank(rawIncomingNumber)) {
                        inboundNumberType = InboundNumberType.MISSING_PHONE_NUMBER;
                    } else {
                        inboundNumberType = InboundNumberType.VALID;
                        e164IncomingNumber = HmPhoneNumberUtil.formatPhoneNumberToE164(rawIncomingNumber);
                    }
                } else {
                    inboundNumberType = InboundNumberType.UNIDENTIFIED_SCHEME;
                }
            }
        }

        public InboundCallData build() {
            return new InboundCallData(callDetails, rawIncomingNumber, e164IncomingNumber, inboundNumberType);
        }
    }
}
