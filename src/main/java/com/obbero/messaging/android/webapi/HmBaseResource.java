/*
 * Wraps one REST endpoint. A subclass supplies the path, and optionally URL parameters and bodies;
 * this base builds the OkHttp request against the build's server URL, runs it synchronously on a
 * shared client, records a Status and routes the outcome to per-method success or error hooks.
 * handle dispatches on the current method field, and handleStatelessAPI wraps it with the queued
 * and post-execute lifecycle hooks. Status is shared state: each request sets it from the HTTP
 * code, and the error path needs it to be non-null before processErrorResult runs. An optional
 * one-shot timer calls slow-connection hooks if the call outlasts a timeout.
 */
package com.obbero.messaging.android.webapi;

import com.obbero.messaging.android.network.HmApiRestClientProvider;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Represents a resource on the API. Used to simplify the API access and provide a single point of contact for the resource
 *
 * How to use:
 * Create a subclass of HmBaseResource
 * implement getResourcePath()
 * override any of the on*..() or process*..() methods such as processGETSuccessResult() to
 * change specific details about how get/post/put/delete requests are sent and handled.
 *
 * Usage is normally as follows Resource myGetResource = new MyGetResource(Method.GET);
 * myGetResource.handle();
 *
 */
public abstract class HmBaseResource implements Serializable {

  private static final long serialVersionUID = 1L;

  private static final String TAG = "HmBaseResource";

  private static final String DUMMY = "dummy";

  private static final String INFO_GET_RETURN = "Returned from GET ";
  private static final String INFO_POST_RETURN = "Returned from POST ";
  private static final String INFO_PUT_RETURN = "Returned from PUT ";
  private static final String INFO_DELETE_RETURN = "Returned from DELETE ";

  private static final String START_TOSTRING = "Resource [";

  private static final String ERROR_NULL_METHOD = "Handle called with null method";
  private static final String ERROR_API_REQUEST = "Error returned from api request [";
  private static final String A_SPACE = " ";

  public static final String MEDIA_TYPE_APP_JSON = "application/json";

  protected static final String PARAM_START = "?";
  protected static final String PARAM_EQUALS = "=";
  protected static final String PARAM_SEPERATOR = "&";

  protected static final String HEADER_ACCEPT = "Accept";
  protected static final String HEADER_USER_AGENT = "User-Agent";
  protected static final String HEADER_AUTHORIZE = "Authorization";

  /**
   * Chooses which request handle() sends and which hooks the task* methods fire; it must be
   * non-null before either runs, since a switch on a null enum throws NullPointerException.
   */
  public Method method;

  // Set status upon receiving response header.
  private Status status = null;

  /**
   * When set, getBaseRequestURL inserts it as ';jsessionid=<value>' between the resource path and
   * any query string.
   */
  protected String jSessionId = null;
  protected static final String JSESSIONID_NAME = "jsessionid";

  private static final String START_JSESSIONID = ";";

  /**
   * Defaults to 10 and is only stored and returned in this class.
   */
  protected int priority = 10;

  /**
   * Delay in seconds before the slow-connection hook fires; 0 or less disables the timer, and 5
   * schedules it 5000 ms after the call starts.
   */
  protected int slowConnectionTimeout = 0;

  protected Timer slowConnectionTimer = null;

  /**
   * When non-null, sent as 'Bearer <authtoken>' on POST requests.
   */
  public String authtoken = null;

  public Integer uniqueTaskId = null;

  private OkHttpClient okHttpClient;

  public HmBaseResource() {
    this(Method.GET);
  }

  /**
   * The client is taken from the shared provider at construction, so every resource reuses that
   * client's configuration and any interceptors on it.
   */
  public HmBaseResource(final Method method) {
    status = null;
    this.method = method;
    okHttpClient =
        HmApiRestClientProvider.getInstance().getApiRestClient().getOkHttpClient();
  }

  /**
   * Sets the method, fires its queued hooks and sends the request. Post-execute hooks run in
   * finally, so they run even when handle throws; pre-execute hooks are not fired on this path.
   */
  public Response handleStatelessAPI(Method method) {
    try {
      setMethod(method);
      taskQueued();
      return handle();
    } finally {
      taskPostExecute();
    }

  }

  public void setMethod(Method method) {
    this.method = method;
  }

  public Method getMethod() {
    return method;
  }

  public Status getStatus() {
    return status;
  }

  public void setStatus(final Status status) {
    this.status = status;
  }

  /**
   * Runs the process for this resource based on the method defined.
   *
   * @return the result
   */
  public Response handle() {
    Log.i(TAG, A_SPACE + method + A_SPACE + getResourcePath());
    Response returnedResponse = null;
    // Dispatches on method; any constant other than these four falls through and returns null
    // without sending anything.
    switch (method) {
    case GET:
      returnedResponse = get();
      break;
    case POST:
      returnedResponse = post();
      break;
    case DELETE:
      returnedResponse = delete();
      break;
    case PUT:
      returnedResponse = put();
      break;
    default:
      break;
    }

    return returnedResponse;
  }

  /**
   * Sends the request synchronously. A 2xx response runs processSuccessResult and then the GET
   * success hook; any other code keeps the body as errorResult and throws into the catch, so HTTP
   * and network failures share one error path. The returned Response is already closed by finally,
   * so subclasses must read the body inside the hooks, and callers can only use the code and
   * headers.
   */
  public Response get() {
    Response response = null;
    String errorResult = null;
    try {

      //Create get request and perform it with set params...
      Request request = new Request.Builder()
          .url(getFullGETRequestURL())
          .build();

      // Started just before execute, so the timeout measures the blocking call.
      if (slowConnectionTimeout > 0) {
        startSlowConnectionTimer();
      }
      response = okHttpClient.newCall(request).execute();

      Log.i(TAG, INFO_GET_RETURN + getResourcePath());

      if (slowConnectionTimer != null) {
        slowConnectionTimer.cancel();
      }

      setStatus(new Status(response.code()));

      if (response.isSuccessful()) {
        processSuccessResult(response);
        processGETSuccessResult(response);
      } else {
        // The body is read before throwing because finally closes the response. For example, a 404
        // sets Status(404), stores the body and throws; the catch keeps that status, logs it and
        // passes the body to processGETErrorResult.
        errorResult = response.body().string();
        throw new IOException("Error result from API");
      }
    } catch (Exception ex) {
      // Also cancelled here because execute or a hook may throw before the success-path cancel,
      // which would leave the timer to fire later.
      if (slowConnectionTimer != null) {
        slowConnectionTimer.cancel();
      }
      // A null status means no response arrived, for example a network IOException, so it becomes
      // CONNECTOR_ERROR_COMMUNICATION; processErrorResult reads the status and needs it non-null.
      if (getStatus() == null) {
        setStatus(Status.CONNECTOR_ERROR_COMMUNICATION);
      }
      processErrorResult(errorResult, ex);
      // Unauthorized and gone statuses are handled inside processErrorResult, so the per-method
      // error hook is skipped for them.
      if (!Status.CLIENT_ERROR_UNAUTHORIZED.equals(getStatus()) && !Status.CLIENT_ERROR_GONE
          .equals(getStatus())) {
        processGETErrorResult(errorResult);
      }
    } finally {
      // Closing releases the connection; exceptions from close are swallowed so they cannot
      // replace the returned response.
      if (response != null) {
        try {
          response.close();
        } catch (Exception ex) {
          //nothing to do
        }
      }
    }
    return response;
  }

  /**
   * Same flow as get, with a body from getPOSTRequestBody, an optional bearer header and the POST
   * hooks.
   */
  public Response post() throws ResourceException {
    Response response = null;
    String errorResult = null;
    try {

      // Subclasses sending POST must override getPOSTRequestBody, because OkHttp rejects a null
      // body for POST. That exception lands in the catch and becomes CONNECTOR_ERROR_COMMUNICATION
      // when no status was set yet.
      RequestBody requestBody = getPOSTRequestBody();

      // headers() replaces every header on the builder with just Authorization, or with none.
      // HmHttpBearerAuthInterceptor adds its stored token only when Authorization is absent, so
      // authtoken takes precedence on a client carrying that interceptor.
      Request request = new Request.Builder()
          .url(getFullPOSTRequestURL())
          .post(requestBody)
          .headers(authtoken != null ? okhttp3.Headers.of(HEADER_AUTHORIZE, "Bearer " + authtoken) : okhttp3.Headers.of())
          .build();

      if (slowConnectionTimeout > 0) {
        startSlowConnectionTimer();
      }
      response = okHttpClient.newCall(request).execute();

      Log.i(TAG, INFO_POST_RETURN + getResourcePath());

      if (slowConnectionTimer != null) {
        slowConnectionTimer.cancel();
      }

      setStatus(new Status(response.code()));

      if (response.isSuccessful()) {
        processSuccessResult(response);
        processPOSTSuccessResult(response);
      } else {
        errorResult = response.body().string();
        throw new IOException("Error result from API");
      }
    } catch (Exception ex) {
      if (slowConnectionTimer != null) {
        slowConnectionTimer.cancel();
      }
      if (getStatus() == null) {
        setStatus(Status.CONNECTOR_ERROR_COMMUNICATION);
      }
      processErrorResult(errorResult, ex);
      if (!Status.CLIENT_ERROR_UNAUTHORIZED.equals(getStatus()) && !Status.CLIENT_ERROR_GONE
          .equals(getStatus())) {
        processPOSTErrorResult(errorResult);
      }
    } finally {
      if (response != null) {
        try {
          response.close();
        } catch (Exception ex) {
          //nothing to do
        }
      }
    }
    return response;
  }

  /**
   * Same flow as get, with a body from getPUTRequestBody and the PUT hooks; unlike post, no
   * Authorization header is set here.
   */
  public Response put() throws ResourceException {
    Response response = null;
    String errorResult = null;
    try {

      // As with POST, OkHttp needs a non-null body for PUT, so subclasses sending PUT must
      // override getPUTRequestBody.
      RequestBody requestBody = getPUTRequestBody();

      Request request = new Request.Builder()
          .url(getFullPUTRequestURL())
          .put(requestBody)
          .build();

      if (slowConnectionTimeout > 0) {
        startSlowConnectionTimer();
      }
      response = okHttpClient.newCall(request).execute();

      Log.i(TAG, INFO_PUT_RETURN + getResourcePath());

      if (slowConnectionTimer != null) {
        slowConnectionTimer.cancel();
      }

      setStatus(new Status(response.code()));

      if (response.isSuccessful()) {
        processSuccessResult(response);
        processPUTSuccessResult(response);
      } else {
        errorResult = response.body().string();
        throw new IOException("Error result from API");
      }
    } catch (Exception ex) {
      if (slowConnectionTimer != null) {
        slowConnectionTimer.cancel();
      }
      if (getStatus() == null) {
        setStatus(Status.CONNECTOR_ERROR_COMMUNICATION);
      }
      processErrorResult(errorResult, ex);
      if (!Status.CLIENT_ERROR_UNAUTHORIZED.equals(getStatus()) && !Status.CLIENT_ERROR_GONE
          .equals(getStatus())) {
        processPUTErrorResult(errorResult);
      }
    } finally {
      if (response != null) {
        try {
          response.close();
        } catch (Exception ex) {
          //nothing to do
        }
      }
    }
    return response;
  }

  /**
   * Same flow as get, with a bodiless DELETE and the DELETE hooks.
   */
  public Response delete() throws ResourceException {
    Response response = null;
    String errorResult = null;
    try {

      Request request = new Request.Builder()
          .url(getFullDELETERequestURL())
          .delete()
          .build();

      if (slowConnectionTimeout > 0) {
        startSlowConnectionTimer();
      }
      response = okHttpClient.newCall(request).execute();

      Log.i(TAG, INFO_DELETE_RETURN + getResourcePath());

      if (slowConnectionTimer != null) {
        slowConnectionTimer.cancel();
      }

      setStatus(new Status(response.code()));

      if (response.isSuccessful()) {
        processSuccessResult(response);
        processDELETESuccessResult(response);
      } else {
        errorResult = response.body().string();
        throw new IOException("Error result from API");
      }
    } catch (Exception ex) {
      if (slowConnectionTimer != null) {
        slowConnectionTimer.cancel();
      }
      if (getStatus() == null) {
        setStatus(Status.CONNECTOR_ERROR_COMMUNICATION);
      }
      processErrorResult(errorResult, ex);
      if (!Status.CLIENT_ERROR_UNAUTHORIZED.equals(getStatus()) && !Status.CLIENT_ERROR_GONE
          .equals(getStatus())) {
        processDELETEErrorResult(errorResult);
      }
    } finally {
      if (response != null) {
        try {
          response.close();
        } catch (Exception ex) {
          //Nothing to do
        }
      }
    }
    return response;
  }

  /**
   * Return the query without the leading '?', with pairs already joined using PARAM_EQUALS and
   * PARAM_SEPERATOR; null means no query. The text is appended unencoded.
   */
  protected String getGETUrlParameters() {
    return null;
  }

  protected String getPOSTUrlParameters() {
    return null;
  }

  protected String getPUTUrlParameters() {
    return null;
  }

  protected String getDELETEUrlParameters() {
    return null;
  }

  protected void processGETSuccessResult(Response result) {

  }

  protected void processGETErrorResult(String errorResult) {

  }

  protected void processPOSTSuccessResult(Response result) {

  }

  protected void processPOSTErrorResult(String errorResult) {

  }

  protected void processPUTSuccessResult(Response result) {

  }

  protected void processPUTErrorResult(String errorResult) {

  }

  protected void processDELETESuccessResult(Response result) {

  }

  protected void processDELETEErrorResult(String errorResult) {

  }

  protected RequestBody getPOSTRequestBody() {
    // No body by default; subclasses supply one.
    return null;
  }

  protected RequestBody getPUTRequestBody() {
    // No body by default; subclasses supply one.
    return null;
  }

  /**
   * Gets the resource path to append to the base for this REST resource
   *
   * @return The resource path
   */
  public abstract String getResourcePath();

  /**
   * @return The full URL including resource path
   */
  protected String getFullGETRequestURL() {
    // Example: path '/users', jSessionId 'abc' and parameters 'a=1&b=2' give SERVER_URL +
    // '/users;jsessionid=abc?a=1&b=2'. An empty but non-null parameter string leaves a trailing
    // '?'.
    StringBuilder requestURL = getBaseRequestURL();

    // Append request params as defined by subclass.
    String urlParams = getGETUrlParameters();
    if (urlParams != null) {
      requestURL.append(PARAM_START);
      requestURL.append(urlParams);
    }

    return requestURL.toString();
  }

  protected String getFullPOSTRequestURL() {
    StringBuilder requestURL = getBaseRequestURL();

    // Append request params as defined by subclass.
    String urlParams = getPOSTUrlParameters();
    if (urlParams != null) {
      requestURL.append(PARAM_START);
      requestURL.append(urlParams);
    }

    return requestURL.toString();
  }

  protected String getFullPUTRequestURL() {
    StringBuilder requestURL = getBaseRequestURL();

    // Append request params as defined by subclass.
    String urlParams = getPUTUrlParameters();
    if (urlParams != null) {
      requestURL.append(PARAM_START);
      requestURL.append(urlParams);
    }

    return requestURL.toString();
  }

  protected String getFullDELETERequestURL() {
    StringBuilder requestURL = getBaseRequestURL();

    //Append request params as define by sub class
    String urlParams = getDELETEUrlParameters();
    if (urlParams != null) {
      requestURL.append(PARAM_START);
      requestURL.append(urlParams);
    }
    return requestURL.toString();
  }

  /**
   * Returned as a builder so each getFull*RequestURL method can append its own query string.
   */
  private StringBuilder getBaseRequestURL() {
    StringBuilder requestURL = new StringBuilder(com.obbero.messaging.android.BuildConfig.SERVER_URL);
    requestURL.append(getResourcePath());

    if (jSessionId != null) {
      requestURL.append(START_JSESSIONID);
      requestURL.append(JSESSIONID_NAME);
      requestURL.append(PARAM_EQUALS);
      requestURL.append(jSessionId);
    }
    return requestURL;
  }

  /**
   * After successful processing results log/process any info
   *
   * Throws if no response was received.
   */
  protected void processSuccessResult(Response response) throws ResourceException {
    // The request methods reach this only after a response exists, so this branch triggers only
    // when other callers pass null.
    if (response == null) {
      throw new ResourceException(Status.CLIENT_ERROR_UNAUTHORIZED);
    }
  }

  /**
   * If an error has occured then log it and make sure the status reflects a failure.
   */
  protected void processErrorResult(String errorResult, Exception e) throws ResourceException {
    // Unauthorized returns before logging and leaves the status unchanged; the caller then also
    // skips the per-method error hook.
    if (Status.CLIENT_ERROR_UNAUTHORIZED.equals(getStatus())) {
      return;
    }

    if (Status.CLIENT_ERROR_GONE.equals(getStatus())) {
      // Gone broadcasts the code 1501 through HmObserve and returns without logging.
      HmObserve.broadcastUpdate(1501);
      return;
    }
    // getStatus() must be non-null here; the request methods guarantee this by setting
    // CONNECTOR_ERROR_COMMUNICATION first.
    Log.e(TAG, ERROR_API_REQUEST + getStatus().getCode() + "][" + getStatus().getName() + "]["
        + getResourcePath() + "]");
    if (errorResult != null) {
      Log.e(TAG, errorResult);
    }

    // A status reporting success here means a 2xx response arrived but a success hook threw. The
    // status is replaced so callers see a failure: a 200 followed by an exception in
    // processGETSuccessResult ends as SERVER_ERROR_INTERNAL with errorResult null.
    if (getStatus().isSuccess()) {
      // Internal server error
      setStatus(Status.SERVER_ERROR_INTERNAL);
    }
  }

  /**
   * Called when a task has been queued.
   */
  public void taskQueued() {
    // Fires the queued hook matching method, so method must be set first, as handleStatelessAPI
    // does.
    switch (method) {
    case GET:
      onGETQueued();
      break;
    case POST:
      onPOSTQueued();
      break;
    case DELETE:
      onDELETEQueued();
      break;
    case PUT:
      onPUTQueued();
      break;
    default:
      break;
    }
  }

  /**
   * Called when a task has been queued.
   *
   * @param uniqueTaskId unique task id
   */
  public void taskQueued(Integer uniqueTaskId) {
    // Fires the no-argument hook first and then the id-taking one, so subclasses can override
    // either; the id is passed through and not stored in uniqueTaskId.
    switch (method) {
    case GET:
      onGETQueued();
      onGETQueued(uniqueTaskId);
      break;
    case POST:
      onPOSTQueued();
      onPOSTQueued(uniqueTaskId);
      break;
    case DELETE:
      onDELETEQueued();
      onDELETEQueued(uniqueTaskId);
      break;
    case PUT:
      onPUTQueued();
      onPUTQueued(uniqueTaskId);
      break;
    default:
      break;
    }
  }

  /**
   * handleStatelessAPI does not call this; whatever runs the task must call it before handle if
   * pre-execute hooks are wanted.
   */
  public void taskPreExecute() {
    switch (method) {
    case GET:
      onGETPreExecute();
      break;
    case POST:
      onPOSTPreExecute();
      break;
    case DELETE:
      onDELETEPreExecute();
      break;
    case PUT:
      onPUTPreExecute();
      break;
    default:
      break;
    }
  }

  public void taskPostExecute() {
    switch (method) {
    case GET:
      onGETPostExecute();
      break;
    case POST:
      onPOSTPostExecute();
      break;
    case DELETE:
      onDELETEPostExecute();
      break;
    case PUT:
      onPUTPostExecute();
      break;
    default:
      break;
    }
  }

  public void taskCancelled() {
    switch (method) {
    case GET:
      onGETCancelled();
      break;
    case POST:
      onPOSTCancelled();
      break;
    case DELETE:
      onDELETECancelled();
      break;
    case PUT:
      onPUTCancelled();
      break;
    default:
      break;
    }
  }

  public boolean isBlockingTask() {
    return false;
  }

  protected void onGETQueued() {

  }

  protected void onGETQueued(Integer uniqueTaskId) {

  }

  protected void onGETPreExecute() {

  }

  protected void onGETPostExecute() {

  }

  protected void onGETCancelled() {

  }

  protected void onPOSTQueued() {

  }

  protected void onPOSTQueued(Integer uniqueTaskId) {

  }

  protected void onPOSTPreExecute() {

  }

  protected void onPOSTPostExecute() {

  }

  protected void onPOSTCancelled() {

  }

  protected void onPUTQueued() {

  }

  protected void onPUTQueued(Integer uniqueTaskId) {

  }

  protected void onPUTPreExecute() {

  }

  protected void onPUTPostExecute() {

  }

  protected void onPUTCancelled() {

  }

  protected void onDELETEQueued() {

  }

  protected void onDELETEQueued(Integer uniqueTaskId) {

  }

  protected void onDELETEPreExecute() {

  }

  protected void onDELETEPostExecute() {

  }

  protected void onDELETECancelled() {

  }

  public void setPriority(final int priority) {
    this.priority = priority;
  }

  public int getPriority() {
    return priority;
  }

  public boolean usesJSessionId() {
    return true;
  }

  public boolean requiresAuthentication() {
    return true;
  }

  public boolean requiresHm2Authentication() {
    return true;
  }

  public boolean acceptsJSON() {
    return true;
  }

  @Override
  public String toString() {
    StringBuilder toReturn = new StringBuilder(START_TOSTRING);
    // Uses the base URL, including any session segment but without query parameters.
    toReturn.append(getBaseRequestURL());
    toReturn.append("]");
    return toReturn.toString();
  }

  public void setSlowConnectionTimeout(int timeOut) {
    this.slowConnectionTimeout = timeOut;
  }

  protected void startSlowConnectionTimer() {
    // Each call creates a new Timer with its own background thread. run executes on that thread
    // rather than the caller's, so hooks must hand off any work tied to another thread.
    slowConnectionTimer = new Timer();
    // The delay is slowConnectionTimeout seconds converted to milliseconds; the task fires once
    // unless the request method cancels it when the call returns or fails.
    slowConnectionTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        // GET, POST and DELETE are dispatched here; for any other method the task fires and does
        // nothing.
        if (method == Method.GET) {
          onGETSlowConnectionTimeout();
        } else if (method == Method.POST) {
          onPOSTSlowConnectionTimeout();
        } else if (method == Method.DELETE) {
          onDELETESlowConnectionTimeout();
        }

      }
    }, slowConnectionTimeout * 1000);
  }

  protected void onGETSlowConnectionTimeout() {

  }

  protected void onPOSTSlowConnectionTimeout() {

  }

  protected void onPUTSlowConnectionTimeout() {

  }

  protected void onDELETESlowConnectionTimeout() {

  }

  protected void writeStreamToFile(InputStream input, OutputStream output)
      throws FileNotFoundException, IOException {
    // Copies in 4096-byte chunks until read returns -1, then flushes; it closes neither stream, so
    // the caller owns both.
    byte[] buffer = new byte[4096];
    int n = 0;
    while (-1 != (n = input.read(buffer))) {
      output.write(buffer, 0, n);
    }
    output.flush();
  }
}
