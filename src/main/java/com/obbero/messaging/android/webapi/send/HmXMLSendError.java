/*
 * Holds a send error as a Name and Data pair, with the known error names as constants. The
 * constants are static and transient, so field-based serializers such as Gson leave them out.
 */
package com.obbero.messaging.android.webapi.send;

public class HmXMLSendError {
    @SuppressWarnings("unused")
	private String Name;
    private String Data;

    public static final transient String MISSING_FIELD_ERROR = "MissingField";
    public static final transient String PHONE_NUMBER_FORMAT = "PhoneNumberFormat";
    public static final transient String EMAIL_ADDRESS_FORMAT = "EmailAddressFormat";
    public static final transient String UNSUPPORTED_CONTENT_TYPE = "UnsupportedContentType";
	public static final transient String MISSING_RECORDING_ERROR = "MissingRecording";
	public static final transient String RECIPIENT_PARAMS_MISMATCH_ERROR = "RecipientParamsMismatch";
	public static final transient String RECIPIENT_LOOKUP_INTERNAL_ERROR = "RecipientLookupInternalError";
	public static final transient String RECIPIENT_NOT_FOUND = "RecipientNotFound";
	public static final transient String ERROR_RETRIEVING_ORIGINAL_MESSAGE = "ErrorRetrievingOriginalMessage";

    /**
     * Both values are stored as given. The class has no getters, so they are reached only through
     * field access such as reflection.
     */
    public HmXMLSendError(String Name, String Data) {
        this.Name = Name;
        this.Data = Data;
    }
}
