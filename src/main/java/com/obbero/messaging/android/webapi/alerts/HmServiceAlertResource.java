/*
 * Fetches service alerts from the server and records user actions on them. Callers fill the id and
 * name lists through setAlerts and setNamedAlerts, which getGETUrlParameters turns into a query
 * string. The JSON reply is parsed into HmAlert objects, each with up to three button actions; a
 * DETAIL action may carry a nested detail with its own positive and negative actions. The finished
 * list goes to HmAlertManager.setAlerts. The extraAlerts map links both halves: ids with bracketed
 * extra data are sent stripped and restored on the parsed alerts, while for a POST logAlertId,
 * logAction and detail are set first and sent as a form.
 */
package com.obbero.messaging.android.webapi.alerts;

import android.content.SharedPreferences;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.HmBaseResource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.restlet.data.Form;
import org.restlet.data.MediaType;
import org.restlet.data.Status;
import org.restlet.representation.Representation;
import org.restlet.resource.ResourceException;

/**
 * Retrieves service alerts from the mobile server
 */
public class HmServiceAlertResource extends HmBaseResource {

	private static final long serialVersionUID = 1L;

	protected static final String RESOURCE_PATH = "/api2/alerts";

	protected static final String LOG_TAG = "HmServiceAlertResource";
	
	/**
	 * Keys read from the response JSON; the title, message, positive, negative and log-action keys
	 * are reused both at alert level and inside a detail object.
	 */
	protected static final String JSON_SERVICE_ALERTS = "ServiceAlerts";
	protected static final String JSON_ID = "Id";
	protected static final String JSON_TYPE = "Type";
	protected static final String JSON_TITLE = "Title";
	protected static final String JSON_ICON = "Icon";
	protected static final String JSON_MESSAGE = "Message";
	protected static final String JSON_POSITIVE = "Positive";
	protected static final String JSON_NEGATIVE = "Negative";
    protected static final String JSON_NEUTRAL = "Neutral";
    protected static final String JSON_LOG_ACTION = "LogAction";
    protected static final String JSON_ACTION_TYPE = "ActionType";
    protected static final String JSON_ACTION_DATA = "ActionData";
    protected static final String JSON_ACTION_FORGET_ALERT = "ForgetAlert";
    protected static final String JSON_ACTION_LABEL = "Label";
    protected static final String JSON_ACTION_DETAIL = "Detail";
    private static final String JSON_BADGE_TYPE = "Badge";

    /**
     * PARAM_NAME and PARAM_IDS include their own "=" because getGETUrlParameters joins them
     * straight into the query string, while PARAM_ACTION, PARAM_ID and PARAM_DETAIL are field
     * names for the POST form.
     */
    protected static final String PARAM_NAME = "name=";
    protected static final String PARAM_ACTION = "action";
    protected static final String PARAM_ID = "id";
    protected static final String PARAM_DETAIL = "detail";

    protected static final String PARAM_IDS = "id=";

	/**
	 * The splitter is a regex because String.split takes one and a bare "[" is a regex
	 * metacharacter; EXTRA_ALERT_DATA is the literal bracket used with contains. Example: "b2[x]"
	 * splits into "b2" and "x]".
	 */
	protected static final String EXTRA_ALERT_SPLITTER = "\\[";
    protected static final String EXTRA_ALERT_DATA = "[";

    /**
     * Maps the bare id sent to the server to the full id with its bracketed data, so parsing can
     * put the full id back on each returned alert. This class only adds entries.
     */
    protected Map<String, String> extraAlerts = new HashMap<>();

	/**
	 * Comma-separated bare ids built by setAlerts; while null, no id parameter is sent.
	 */
	public String alerts = null;
    /**
     * Comma-separated names with ".v2" appended, built by setNamedAlerts; while null, no name
     * parameter is sent.
     */
    public String namedAlerts = null;

    /**
     * Inputs for the POST form; logAlertId must be set before the POST body is built, since
     * getPOSTRepresentation calls contains on it.
     */
    public String logAlertId = null;
    public String logAction = null;

    /**
     * When true, the POST form also carries detail=1.
     */
    public boolean detail = false;

    /**
     * An id containing "[" contributes only its part before the first "[" and is remembered in
     * extraAlerts. Example: ["a1", "b2[x]"] gives alerts "a1,b2" and extraAlerts {"b2" to
     * "b2[x]"}. A null or empty list leaves the field as it was.
     */
    public void setAlerts(List<String> alertIds){
		if(alertIds != null && alertIds.size() != 0){
			StringBuilder params = new StringBuilder();
			for(String alertId: alertIds){
				if(alertId.contains(EXTRA_ALERT_DATA)) {
                    String[] items = alertId.split(EXTRA_ALERT_SPLITTER);
                    extraAlerts.put(items[0], alertId);
                    params.append(items[0]).append(",");
                }else{
                    params.append(alertId).append(",");
                }
			}
			// The list is non-empty here and every entry appends a comma, so there is always a
			// trailing comma to drop.
			alerts = params.substring(0, params.length() - 1);
		}
	}


	/**
	 * Each name gets ".v2" appended: ["promo", "update"] gives "promo.v2,update.v2". A null or
	 * empty list leaves namedAlerts as it was.
	 */
	public void setNamedAlerts(List<String> alertNames){
		if(alertNames != null && alertNames.size() != 0){
			StringBuilder params = new StringBuilder();
			for(String alertName: alertNames){
				params.append(alertName).append(".v2").append(",");
			}
			namedAlerts = params.substring(0, params.length() - 1);
		}
	}
	
	/**
	 * With both lists set the result looks like "name=promo.v2&id=a1,b2"; with only names it ends
	 * in "&"; with neither it is an empty string.
	 */
	@Override	
	protected String getGETUrlParameters() {

        StringBuilder queryParams = new StringBuilder();
        if(namedAlerts != null){
        queryParams.append(PARAM_NAME).append(namedAlerts).append("&");
        }
        if(alerts != null){
            queryParams.append(PARAM_IDS).append(alerts);
        }
		
		return queryParams.toString();
	}

	@Override
	public boolean acceptsJSON() {
		return true;
	}

	@Override
	public String getResourcePath() {
		return RESOURCE_PATH;
	}

	@Override
	public boolean requiresAuthentication() {
		return false;
	}

	/**
	 * Paired with the finishServiceActivity calls in onGETCancelled and onGETPostExecute, which
	 * use the same code.
	 */
	@Override
	protected void onGETQueued() {
		HmObserve.startServiceActivity(1900);
	}

	@Override 
	protected void onGETCancelled() {
		HmObserve.finishServiceActivity(1900);
	}
	
	@Override
	protected void onGETPostExecute() {
		HmObserve.finishServiceActivity(1900);
	}

	/**
	 * Reads the body, checks that it is JSON, turns each entry of ServiceAlerts into an HmAlert,
	 * and only then hands the whole list to HmAlertManager. Every failure is rethrown as a
	 * ResourceException.
	 */
	@Override
	protected void processGETSuccesResult(Representation entity) {
		
    	String response = null;
		try {
			response = entity.getText();
		} catch (IOException e) {
			Log.e(LOG_TAG, "Unable to read service alert response", e);
			throw new ResourceException (Status.SERVER_ERROR_INTERNAL, "Unable to read service alert response");
		}

		// A null body is rejected, and so is any entity whose media type does not equal
		// APPLICATION_JSON, before any parsing starts.
		if(response ==  null){
			throw new ResourceException (Status.SERVER_ERROR_INTERNAL, "Empty response returned for service alert");
		} else if(!entity.getMediaType().equals(MediaType.APPLICATION_JSON)){
			throw new ResourceException (Status.SERVER_ERROR_INTERNAL, "Wrong media type returned from server");
		}

        // Declared once and reassigned to a new Action for each alert before being filled, so no
        // action object is shared between alerts.
        HmAlert.Action positiveAction;
        HmAlert.Action negativeAction;
        HmAlert.Action neutralAction;

		try {
			JSONObject hmJson = new JSONObject(response);
		/*
		 * Json structure
		 * {"ServiceAlerts":[
		 				{"Id": "someid1", "Type": "sometype", "Title": "sometitle1", "Message": "somemessage1" },
						{"Id": "someid2", "Type": "sometype", "Title": "sometitle2", "Message": "somemessage2" },...]}
		 */
			
			JSONArray alertsJson = hmJson.getJSONArray(JSON_SERVICE_ALERTS);
			
			int alertCount = alertsJson.length();
			
			// This local list, not the alerts field, is what reaches HmAlertManager.
			List<HmAlert>  alerts = new ArrayList<>(alertCount);
			for(int i = 0; i < alertCount; i++){
                HmAlert alert = new HmAlert();
				JSONObject alertJson = alertsJson.getJSONObject(i);
				// Id and Type are required: getString throws JSONException when a key is missing,
				// which fails the whole response. The other fields use opt defaults of null or
				// false.
				alert.id = alertJson.getString(JSON_ID);

				// Puts back the full id, bracketed data included, that setAlerts stripped before
				// sending; ids not found in the map are kept as returned.
				if (extraAlerts.containsKey(alert.id)) {
					alert.id = extraAlerts.get(alert.id);
				}

				alert.type = alertJson.getString(JSON_TYPE);
				alert.message = alertJson.optString(JSON_MESSAGE, null);
                alert.logAction = alertJson.optBoolean(JSON_LOG_ACTION, false);
				alert.title = alertJson.optString(JSON_TITLE, null);
				alert.icon = alertJson.optString(JSON_ICON, null);
                alert.badgeType = alertJson.optString(JSON_BADGE_TYPE, null);
                // For an APPSTORE badge two boolean preferences are set to true: one keyed by the
                // possibly restored alert id, and the shared pref_expires_badge flag.
                if("APPSTORE".equals(alert.badgeType)){
                    SharedPreferences.Editor editor = HmApplication.prefs().edit();
                    editor.putBoolean(alert.id, true).apply();
                    editor.putBoolean("pref_expires_badge", true).apply();
                }

                // Each button action gets a logType by its role, 1 for positive, -1 for negative
                // and 0 for neutral; the positive and negative actions inside a detail use 1 and
                // -1 the same way.
                if(alertJson.has(JSON_POSITIVE)){
                    JSONObject alertPositiveActionJson = alertJson.getJSONObject(JSON_POSITIVE);
                    positiveAction = new HmAlert.Action();
                    alert.positive = positiveAction;
                    positiveAction.actionType = alertPositiveActionJson.getString(JSON_ACTION_TYPE);
                    positiveAction.logType = 1;
                    positiveAction.label = alertPositiveActionJson.optString(JSON_ACTION_LABEL, null);
                    positiveAction.forgetAlert = alertPositiveActionJson.optBoolean(JSON_ACTION_FORGET_ALERT, false);
                    positiveAction.actionData = alertPositiveActionJson.optString(JSON_ACTION_DATA, null);
                    // A detail is read only when the action type is DETAIL and a Detail object is
                    // present. It holds a title, a message, a log flag and at most a positive and
                    // a negative action, with no neutral action and no deeper nesting.
                    if("DETAIL".equals(positiveAction.actionType) && alertPositiveActionJson.has(JSON_ACTION_DETAIL)){
                        JSONObject alertPositiveDetailJson = alertPositiveActionJson.getJSONObject(JSON_ACTION_DETAIL);
                        positiveAction.actionDetail = new HmAlert.Detail();
                        positiveAction.actionDetail.title = alertPositiveDetailJson.optString(JSON_TITLE, null);
                        positiveAction.actionDetail.message = alertPositiveDetailJson.optString(JSON_MESSAGE, null);
                        positiveAction.actionDetail.logAction = alertPositiveDetailJson.optBoolean(JSON_LOG_ACTION, false);
                        if(alertPositiveDetailJson.has(JSON_POSITIVE)){
                            JSONObject alertPositiveDetailPositiveJson = alertPositiveDetailJson.getJSONObject(JSON_POSITIVE);
                            positiveAction.actionDetail.positive = new HmAlert.Action();
                            positiveAction.actionDetail.positive.logType = 1;
                            positiveAction.actionDetail.positive.actionType = alertPositiveDetailPositiveJson.getString(JSON_ACTION_TYPE);
                            positiveAction.actionDetail.positive.label = alertPositiveDetailPositiveJson.optString(JSON_ACTION_LABEL, null);
                            positiveAction.actionDetail.positive.forgetAlert = alertPositiveDetailPositiveJson.optBoolean(JSON_ACTION_FORGET_ALERT, false);
                            positiveAction.actionDetail.positive.actionData = alertPositiveDetailPositiveJson.optString(JSON_ACTION_DATA, null);
                        }
                        if(alertPositiveDetailJson.has(JSON_NEGATIVE)){
                            JSONObject alertPositiveDetailNegativeJson = alertPositiveDetailJson.getJSONObject(JSON_NEGATIVE);
                            positiveAction.actionDetail.negative = new HmAlert.Action();
                            positiveAction.actionDetail.negative.logType = -1;
                            positiveAction.actionDetail.negative.actionType = alertPositiveDetailNegativeJson.getString(JSON_ACTION_TYPE);
                            positiveAction.actionDetail.negative.label = alertPositiveDetailNegativeJson.optString(JSON_ACTION_LABEL, null);
                            positiveAction.actionDetail.negative.forgetAlert = alertPositiveDetailNegativeJson.optBoolean(JSON_ACTION_FORGET_ALERT, false);
                            positiveAction.actionDetail.negative.actionData = alertPositiveDetailNegativeJson.optString(JSON_ACTION_DATA, null);
                        }

                    }
                }

                // Parsed the same way as the positive action, but with logType -1.
                if(alertJson.has(JSON_NEGATIVE)){
                    JSONObject alertNegativeActionJson = alertJson.getJSONObject(JSON_NEGATIVE);
                    negativeAction = new HmAlert.Action();
                    alert.negative = negativeAction;
                    negativeAction.logType = -1;
                    negativeAction.actionType = alertNegativeActionJson.getString(JSON_ACTION_TYPE);
                    negativeAction.label = alertNegativeActionJson.optString(JSON_ACTION_LABEL, null);
                    negativeAction.forgetAlert = alertNegativeActionJson.optBoolean(JSON_ACTION_FORGET_ALERT, false);
                    negativeAction.actionData = alertNegativeActionJson.optString(JSON_ACTION_DATA, null);
                    if("DETAIL".equals(negativeAction.actionType) && alertNegativeActionJson.has(JSON_ACTION_DETAIL)){
                        JSONObject alertNegativeDetailJson = alertNegativeActionJson.getJSONObject(JSON_ACTION_DETAIL);
                        negativeAction.actionDetail = new HmAlert.Detail();
                        negativeAction.actionDetail.title = alertNegativeDetailJson.optString(JSON_TITLE, null);
                        negativeAction.actionDetail.message = alertNegativeDetailJson.optString(JSON_MESSAGE, null);
                        negativeAction.actionDetail.logAction = alertNegativeDetailJson.optBoolean(JSON_LOG_ACTION, false);
                        if(alertNegativeDetailJson.has(JSON_POSITIVE)){
                            JSONObject alertNegativeDetailPositiveJson = alertNegativeDetailJson.getJSONObject(JSON_POSITIVE);
                            negativeAction.actionDetail.positive = new HmAlert.Action();
                            negativeAction.actionDetail.positive.logType = 1;
                            negativeAction.actionDetail.positive.actionType = alertNegativeDetailPositiveJson.getString(JSON_ACTION_TYPE);
                            negativeAction.actionDetail.positive.label = alertNegativeDetailPositiveJson.optString(JSON_ACTION_LABEL, null);
                            negativeAction.actionDetail.positive.forgetAlert = alertNegativeDetailPositiveJson.optBoolean(JSON_ACTION_FORGET_ALERT, false);
                            negativeAction.actionDetail.positive.actionData = alertNegativeDetailPositiveJson.optString(JSON_ACTION_DATA, null);
                        }
                        if(alertNegativeDetailJson.has(JSON_NEGATIVE)){
                            JSONObject alertNegativeDetailNegativeJson = alertNegativeDetailJson.getJSONObject(JSON_NEGATIVE);
                            negativeAction.actionDetail.negative = new HmAlert.Action();
                            negativeAction.actionDetail.negative.logType = -1;
                            negativeAction.actionDetail.negative.actionType = alertNegativeDetailNegativeJson.getString(JSON_ACTION_TYPE);
                            negativeAction.actionDetail.negative.label = alertNegativeDetailNegativeJson.optString(JSON_ACTION_LABEL, null);
                            negativeAction.actionDetail.negative.forgetAlert = alertNegativeDetailNegativeJson.optBoolean(JSON_ACTION_FORGET_ALERT, false);
                            negativeAction.actionDetail.negative.actionData = alertNegativeDetailNegativeJson.optString(JSON_ACTION_DATA, null);
                        }
                    }
                }

                // Parsed the same way again with logType 0; actions in its detail still use 1 and
                // -1.
                if(alertJson.has(JSON_NEUTRAL)){
                    JSONObject alertNeutralActionJson = alertJson.getJSONObject(JSON_NEUTRAL);
                    neutralAction = new HmAlert.Action();
                    alert.neutral = neutralAction;
                    neutralAction.logType = 0;
                    neutralAction.actionType = alertNeutralActionJson.getString(JSON_ACTION_TYPE);
                    neutralAction.label = alertNeutralActionJson.optString(JSON_ACTION_LABEL, null);
                    neutralAction.forgetAlert = alertNeutralActionJson.optBoolean(JSON_ACTION_FORGET_ALERT, false);
                    neutralAction.actionData = alertNeutralActionJson.optString(JSON_ACTION_DATA, null);

                    if("DETAIL".equals(neutralAction.actionType) && alertNeutralActionJson.has(JSON_ACTION_DETAIL)){
                        JSONObject alertNeutralDetailJson = alertNeutralActionJson.getJSONObject(JSON_ACTION_DETAIL);
                        neutralAction.actionDetail = new HmAlert.Detail();
                        neutralAction.actionDetail.title = alertNeutralDetailJson.optString(JSON_TITLE, null);
                        neutralAction.actionDetail.message = alertNeutralDetailJson.optString(JSON_MESSAGE, null);
                        neutralAction.actionDetail.logAction = alertNeutralDetailJson.optBoolean(JSON_LOG_ACTION, false);
                        if(alertNeutralDetailJson.has(JSON_POSITIVE)){
                            JSONObject alertNeutralDetailPositiveJson = alertNeutralDetailJson.getJSONObject(JSON_POSITIVE);
                            neutralAction.actionDetail.positive = new HmAlert.Action();
                            neutralAction.actionDetail.positive.logType = 1;
                            neutralAction.actionDetail.positive.actionType = alertNeutralDetailPositiveJson.getString(JSON_ACTION_TYPE);
                            neutralAction.actionDetail.positive.label = alertNeutralDetailPositiveJson.optString(JSON_ACTION_LABEL, null);
                            neutralAction.actionDetail.positive.forgetAlert = alertNeutralDetailPositiveJson.optBoolean(JSON_ACTION_FORGET_ALERT, false);
                            neutralAction.actionDetail.positive.actionData = alertNeutralDetailPositiveJson.optString(JSON_ACTION_DATA, null);
                        }
                        if(alertNeutralDetailJson.has(JSON_NEGATIVE)){
                            JSONObject alertNeutralDetailNegativeJson = alertNeutralDetailJson.getJSONObject(JSON_NEGATIVE);
                            neutralAction.actionDetail.negative = new HmAlert.Action();
                            neutralAction.actionDetail.negative.logType = -1;
                            neutralAction.actionDetail.negative.actionType = alertNeutralDetailNegativeJson.getString(JSON_ACTION_TYPE);
                            neutralAction.actionDetail.negative.label = alertNeutralDetailNegativeJson.optString(JSON_ACTION_LABEL, null);
                            neutralAction.actionDetail.negative.forgetAlert = alertNeutralDetailNegativeJson.optBoolean(JSON_ACTION_FORGET_ALERT, false);
                            neutralAction.actionDetail.negative.actionData = alertNeutralDetailNegativeJson.optString(JSON_ACTION_DATA, null);
                        }
                    }
                }
				alerts.add(alert);
			}
			// Reached only after every entry has parsed, so one bad entry means setAlerts is not
			// called at all.
			HmAlertManager.setAlerts(alerts);
		} catch (JSONException e) {
			Log.e(LOG_TAG, "Unable to parse json alert", e);
			throw new ResourceException (Status.CLIENT_ERROR_UNPROCESSABLE_ENTITY, "Unable to JSON parse response");
		} catch (Throwable t){
			Log.e(LOG_TAG, "Unable to process service alert success response ["+response+"]", t);
			throw new ResourceException(Status.SERVER_ERROR_INTERNAL);
		}
	}

	/**
	 * Error responses get no handling in this class.
	 */
	@Override
	protected void processGETErrorResult(String response) {}

    /**
     * The id field is the part of logAlertId before the first "[", so "b2[x]" posts id=b2, the
     * same bare id sent in GET requests. The action field is logAction, and detail=1 is added only
     * when detail is true.
     */
    @Override
    protected Representation getPOSTRepresentation() {
        Form logActionForm = new Form();

        if(logAlertId.contains(EXTRA_ALERT_DATA)){
            logActionForm.add(PARAM_ID, logAlertId.split(EXTRA_ALERT_SPLITTER)[0]);
        }else{
            logActionForm.add(PARAM_ID, logAlertId);
        }

        logActionForm.add(PARAM_ACTION, logAction);
        if(detail){
            logActionForm.add(PARAM_DETAIL, "1");
        }

        // The form is returned as an application/x-www-form-urlencoded representation.
        return logActionForm.getWebRepresentation();
    }

    /**
     * POST uses its own activity code, separate from GET. It is started when the request is queued
     * and finished on both cancel and post-execute.
     */
    @Override
    protected void onPOSTQueued() {
        HmObserve.startServiceActivity(1903);
    }

    @Override
    protected void onPOSTPostExecute() {
        HmObserve.finishServiceActivity(1903);
    }

    @Override
    protected void onPOSTCancelled() {
        HmObserve.finishServiceActivity(1903);
    }
}
