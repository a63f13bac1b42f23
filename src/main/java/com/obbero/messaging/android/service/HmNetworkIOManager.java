package com.obbero.messaging.android.service;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.HmBaseResource;
import com.obbero.messaging.android.webapi.Method;
import com.obbero.messaging.android.webapi.authenticate.Hm2AuthenticateResource;
import com.obbero.messaging.android.webapi.settings.Hm2SignOutResource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Access to ObbeRo Webconnect WebApi functionality
 * 
 */
public class HmNetworkIOManager {

	protected static String LOG_TAG = "HmNetworkIOManager";

	public static String userAgent;

	public static final String USER_AGENT_PREFIX = "ObbeRo/";
	public static final String USER_AGENT_ANDROID = " (Android; ";
	public static final String USER_AGENT_SEPERATOR = "; ";
	public static final String USER_AGENT_POSTFIX = ")";
	public static final String USER_AGENT_UNKNOWN = "00";

	protected static final int CONNECTION_TIMEOUT = 30000;
	protected static final String PARAMETER_SOCKET_TIMEOUT = "socketTimeout";
	protected static final String SOCKET_TIMEOUT_VALUE = "30000";
	protected static final String PREF_SESSION_TIMOUT = "pref_session_timeout";

	protected static final long DEFAULT_SESSION_TIMEOUT = 180000l;
	protected static final String PREF_LAST_REQUEST_TIMESTAMP = "pref_lastrequest_timestamp";

	public static final int QUEUE_MODE_NORMAL = 0;
	public static final int QUEUE_MODE_SINGLE_REPLACE = 1;
	public static final int QUEUE_MODE_SINGLE_REJECT = 2;

	public static int AS_NOT_SET = -1;
	public static int AS_NOT_AUTHENTICATED = 0;
	public static int AS_AUTHENTICATED = 1;
	public static int AS_INVALID_CREDENTIALS = 2;

	public static final String PREF_JSESSION_ID = "jsessionid";

	public static final String PREF_AUTHENTICATION_STATE = "authentication_state";

	// Need to keep track of tasks
	private final Object taskListLock = new Object();
	private ArrayList<HmHttpIOTask> taskList = new ArrayList<HmHttpIOTask>();

	private int nextTaskId = 0;

	// Authentication state
	protected Future<?> authenticateFuture = null;
	protected boolean isAuthenticating = false;
	protected int authenticationState = AS_NOT_SET;
	protected String userLoginId = null;
	protected String userDomain = null;

	protected String jSessionId = null;

	private static HmNetworkIOManager instance;
	protected HmCoreService service;

	protected ExecutorService executor;

	public HmNetworkIOManager() {
		// There is a single thread, so sign-in and the sign-out submission run one after another,
		// never in parallel.
		executor = Executors.newSingleThreadExecutor();
		StringBuffer ua = new StringBuffer();
		ua.append(USER_AGENT_PREFIX);
		ua.append(Build.VERSION.INCREMENTAL);
		ua.append(USER_AGENT_ANDROID);

		try {
			ua.append(Build.MODEL);
		} catch (Throwable e) {
			ua.append(USER_AGENT_UNKNOWN);
		}
		ua.append(USER_AGENT_SEPERATOR);

		try {
			ua.append(Build.VERSION.RELEASE);
		} catch (Throwable e) {
			ua.append(USER_AGENT_UNKNOWN);
		}
		ua.append(USER_AGENT_SEPERATOR);

		try {
			ua.append(Build.VERSION.SDK_INT);
		} catch (Throwable e) {
			ua.append(USER_AGENT_UNKNOWN);
		}
		ua.append(USER_AGENT_SEPERATOR);

		try {
			ua.append(Build.PRODUCT);
		} catch (Throwable e) {
			ua.append(USER_AGENT_UNKNOWN);
		}
		ua.append(USER_AGENT_SEPERATOR);

		try {
			ua.append(Build.BRAND);
		} catch (Throwable e) {
			ua.append(USER_AGENT_UNKNOWN);
		}

		ua.append(USER_AGENT_POSTFIX);

		// This is a static field, so each new instance overwrites the user agent for all users of
		// the class.
		userAgent = ua.toString();
	}

	/** Get/instantiate the singleton. */
	public static synchronized HmNetworkIOManager instance() {
		if (instance == null) {
			instance = new HmNetworkIOManager();
		}
		return instance;
	}

	/** Set the service which contains the queue of tasks. */
	public HmNetworkIOManager setService(HmCoreService s) {
		service = s;
		return this;
	}

	/** Release the service reference. */
	public void shutDown() {
		service = null;
	}

	/**
	 * Ids start at 1 and are not synchronized. Two callers on different threads could receive the
	 * same id.
	 */
	private Integer getNextTaskId() {
		return ++nextTaskId;
	}

	/** True if the queue has outstanding requests. */
	public boolean isActive() {
		int size = 0;
		synchronized (taskListLock) {
			size = taskList.size();
			if (size > 0) {
				return true;
			}
		}
		return false;
	}

	protected class HmHttpIOTask extends HmAsyncTask implements Serializable {

		private static final String TASK = "Task [";
		private static final String RESOURCE = "] Resource [";
		private static final String STATUS = "] Status [";
		private static final String METHOD = "] Method [";
		private static final String END = "]";

		private static final long serialVersionUID = 1L;

		protected Integer uniqueTaskId;
		protected HmBaseResource resource;

		public HmHttpIOTask(Integer actionId, HmBaseResource taskResource) {
			uniqueTaskId = actionId;
			resource = taskResource;
			// The resource is given the task id, which lets its callbacks refer back to this queue
			// entry.
			resource.uniqueTaskId = uniqueTaskId;
		}

		public void onQueued() {
			try {
				resource.taskQueued(uniqueTaskId);
			} catch (Throwable t) {
				Log.e(LOG_TAG, "Error executing network task", t);
			}
		}

		@Override
		protected void onPreExecute() {
			// The timestamp only updates for requests tied to the session, so session expiry is
			// measured from the last authenticated call.
			if (resource.requiresAuthentication() || resource.usesJSessionId()) {
				setLastRequestTimestamp();
			}
			try {
				resource.taskPreExecute();
			} catch (Throwable t) {
				Log.e(LOG_TAG, "Error executing network task", t);
			}
		}

		@Override
		protected void doInBackground() {
			resource.handle();
		}

		@Override
		protected void onPostExecute() {
			// Post-execute callbacks run only when the task finished without an unauthorized
			// response.
			if (taskCompleted(this)) {
				try {
					resource.taskPostExecute();
				} catch (Throwable t) {
					Log.e(LOG_TAG, "Error post execute network task", t);
				}
			}
		}

		/** called if task is cancelled on android system. */
		@Override
		protected void onCancelled() {
			try {
				resource.taskCancelled();
			} catch (Throwable t) {
				Log.e(LOG_TAG, "Error cancelling network task", t);
			}
			// The task is not removed from taskList here, because taskCancelled is empty.
			taskCancelled(this);
		}

		@Override
		public boolean equals(Object o) {
			if (o instanceof HmHttpIOTask) {
				HmHttpIOTask t = (HmHttpIOTask) o;
				// Equality depends only on the task id, so List.remove finds a task by its id
				// rather than by identity.
				return (uniqueTaskId.equals(t.uniqueTaskId));
			}
			return false;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append(TASK).append(uniqueTaskId).append(STATUS).append(getStatus()).append(METHOD)
					.append(resource.getMethod()).append(RESOURCE).append(resource.getResourcePath()).append(END);
			
			return sb.toString();
		}
	}

	protected long getLastrequestTimestamp() {
		// Zero means "not loaded yet". The value is read from preferences once and then cached in
		// memory.
		if (lastRequestTimestamp == 0) {
			lastRequestTimestamp = HmApplication.prefs().getLong(PREF_LAST_REQUEST_TIMESTAMP, 0l);
		}
		return lastRequestTimestamp;
	}

	protected void setLastRequestTimestamp() {
		lastRequestTimestamp = System.currentTimeMillis();
		HmApplication.prefs().edit().putLong(PREF_LAST_REQUEST_TIMESTAMP, lastRequestTimestamp).apply();
	}

	private long lastRequestTimestamp = 0;
	private long sessionTimeoutMs = 0;

	protected long getSessionTimeout() {
		// Zero means "not loaded yet", so a stored timeout of 0 leads to a preferences read on
		// every call.
		if (sessionTimeoutMs == 0l) {
			sessionTimeoutMs = HmApplication.prefs()
					.getLong(PREF_SESSION_TIMOUT, DEFAULT_SESSION_TIMEOUT);
		}
		return sessionTimeoutMs;
	}

	protected void setSessionTimeout(long to) {
		// The argument is in seconds and is stored in milliseconds. For example, 180 gives 180000,
		// which is the same as DEFAULT_SESSION_TIMEOUT.
		sessionTimeoutMs = to * 1000;
		HmApplication.prefs().edit().putLong(PREF_SESSION_TIMOUT, sessionTimeoutMs).apply();
	}

	/**
	 * Add a resouce to the queue.
	 * 
	 * @param resource
	 *            The resource to be queued
	 */
	public Integer queueResource(HmBaseResource resource) {
		return queueResource(resource, QUEUE_MODE_NORMAL);
	}

	/**
	 * Add a resouce to the queue.
	 * 
	 * @param resource
	 *            The resource to be queued
	 * @param queueMode
	 *            If this resource already exists on the queue. If
	 *            {@link #QUEUE_MODE_SINGLE_REJECT} then the new resource is
	 *            ignored. If {@link #QUEUE_MODE_SINGLE_REPLACE} then the
	 *            original is cancelled and the new added in the same position.
	 *            If {@link #QUEUE_MODE_NORMAL} the resource is added according
	 *            to its priority.
	 */
	public Integer queueResource(HmBaseResource resource, int queueMode) {
		Integer actionId = getNextTaskId();
		HmHttpIOTask task = new HmHttpIOTask(actionId, resource);

		// When adding to queue we insert at correct position according to
		// priority
		synchronized (taskListLock) {

			int newTaskPriority = resource.getPriority();
			int taskPriority;
			int count = 0;

			if (queueMode == QUEUE_MODE_NORMAL) {

				for (HmHttpIOTask t : taskList) {
					taskPriority = t.resource.getPriority();
					// A strict comparison places the new task after every task of the same
					// priority. For priorities [1, 2, 2, 5], a new 2 goes in at index 3.
					if (newTaskPriority < taskPriority) {
						taskList.add(count, task);
						task.onQueued();
						processQueue();
						return actionId;
					}
					count++;
				}

				taskList.add(task);
				task.onQueued();
				processQueue();

			} else {

				String path = resource.getResourcePath();
				Method method = resource.method;
				int insertAtIndex = -1;

				for (HmHttpIOTask t : taskList) {
					if ((path.equals(t.resource.getResourcePath())) && (method.equals(t.resource.getMethod()))) {
						// If found same path and method
						if (queueMode == QUEUE_MODE_SINGLE_REJECT) {

							// don't bother adding action, it's already
							// outstanding, but start any pending tasks
							processQueue();

							// Returns null rather than a task id, so callers must allow for a null
							// result when using QUEUE_MODE_SINGLE_REJECT.
							return null;
						} else if (queueMode == QUEUE_MODE_SINGLE_REPLACE) {

							// Only hit when this task's path and method match a queued one. pos is
							// that earlier task's index; the clamp keeps set() inside the list
							// bounds.
							int pos = count;
							if (pos >= taskList.size()) {
								pos = taskList.size() - 1;
							}
							// insert at that position
							taskList.set(pos, task);

							// cancel the original
							t.cancel(true);

							// remove the cancelled from the task list
							removeTaskFromQueue(t);

							task.onQueued();
							processQueue();
							return actionId;
						}
					}
					// Records only the first task with a strictly higher priority value. Lower
					// values run earlier, and tasks of equal priority keep the order they were
					// added in.
					if (insertAtIndex == -1) {
						if (newTaskPriority < t.resource.getPriority()) {
							insertAtIndex = count;
						}
					}

					count++;
				}

				if (insertAtIndex != -1) {
					task.onQueued();
					taskList.add(insertAtIndex, task);
				} else {
					task.onQueued();
					taskList.add(task);
				}
				processQueue();

			}
			return actionId;
		}
	}

	/** Start all pending tasks. */
	protected void processQueue() {
		// Nothing new starts while sign-in is running. The authentication runnable clears this flag
		// when it finishes and then calls processQueue to start what was queued meanwhile.
		if (isAuthenticating) {
			return;
		}

		// This check runs outside the lock, so the size it reads may already be out of date. The
		// loop below takes the lock before walking the list.
		if (taskList.size() == 0) {
			return;
		}

		HmAsyncTask task;
		synchronized (taskListLock) {
			for (HmHttpIOTask t : taskList) {
				task = t;
				// Only PENDING tasks are started, so calling this again never restarts a task that
				// is running or finished.
				if (task.getStatus() == HmAsyncTask.Status.PENDING) {
					try {
						task.execute();
					} catch (IllegalStateException e) {
						// Received 'task already executed' exception...
						// which is 'impossible'
						Log.e(LOG_TAG, "Attempted to start task that is already running [" + task.toString() + "]");
					}
				}
			}
		}
	}

	private void removeTaskFromQueue(final HmHttpIOTask task) {
		synchronized (taskListLock) {
			taskList.remove(task);
		}
	}

	/** Remove a task from the queue. True if everything went OK. */
	public boolean taskCompleted(final HmHttpIOTask task) {

		// A 401 response clears the whole queue and the stored token. Returning false means the
		// caller skips taskPostExecute.
		if (com.obbero.messaging.android.webapi.Status.CLIENT_ERROR_UNAUTHORIZED.equals(task.resource.getStatus())) {
			// the network requires authentication, so reset the authentication
			// state

			// Kill all network tasks
			cancelAllTasks();

			// Reset the authentication state
			setAuthenticationState(AS_NOT_AUTHENTICATED);
			setAuthToken(null);

			// notify that a request was rejected as unauthorized
			HmObserve.broadcastUpdate(103);

			// This task is not removed here on its own; cancelAllTasks has already cleared the
			// list.
			return false;
		}

		removeTaskFromQueue(task);

		return true;
	}

	protected void taskCancelled(HmHttpIOTask task) {
	}

	/** Stop a task. */
	public void cancelTaskById(Integer taskId) {
		synchronized (taskListLock) {
			int size = taskList.size();
			HmHttpIOTask task = null;

			for (int i = 0; i < size; i++) {
				HmHttpIOTask candidate = taskList.get(i);
				if (candidate.uniqueTaskId.equals(taskId)) {
					task = candidate;
					break;
				}
			}

			if (task != null) {
				task.cancel(true);
				// The lock is re-entrant, so removeTaskFromQueue can take taskListLock again while
				// it is already held here.
				removeTaskFromQueue(task);
			}
		}
	}

	/** Stop all outstanding tasks. */
	public void cancelAllTasks() {
		synchronized (taskListLock) {
			// Every task is cancelled before the list is cleared, so none keeps running once it is
			// out of the list.
			for (HmHttpIOTask task : taskList) {
				task.cancel(true);
			}
			taskList.clear();
		}
	}

	// Authentication ///////////////////////////////////////////////////////

	protected class HmAuthenticRunnable implements Runnable {

		public boolean signIn = false;
		public String countryIso2;
		public String userLoginId;
		public String userPassword;

		@Override
		public synchronized void run() {

			Hm2AuthenticateResource auth = new Hm2AuthenticateResource(Method.POST);

			auth.countryIso2 = countryIso2;
			auth.userLoginId = userLoginId;
			auth.userPassword = userPassword;

			TelephonyManager telephonyManager = ((TelephonyManager) HmApplication.getContext().getSystemService(
					Context.TELEPHONY_SERVICE));
			auth.hni = telephonyManager.getSimOperator();
			auth.simOperator = telephonyManager.getSimOperatorName();
			// Falls back to the network operator name, then to "Unknown", so the value is never
			// empty.
			if (TextUtils.isEmpty(auth.simOperator)) {
				auth.simOperator = telephonyManager.getNetworkOperatorName();
				if (TextUtils.isEmpty(auth.simOperator)) {
					auth.simOperator = "Unknown";
				}
			}

			try {
				HmObserve.startServiceActivity(100, signIn);

				auth.post();

				if (auth.authenticated) {
					// save the token
					setAuthToken(auth.token);

					// update authentication state to confirmed correct
					setAuthenticationState(AS_AUTHENTICATED);

					HmObserve.broadcastUpdate(101, signIn);
				} else {

					// mark the authentication state as not authenticated
					setAuthenticationState(AS_NOT_AUTHENTICATED);
					setAuthToken(null);

					if (auth.invalidCredentials) {
						// Bad credentials remove the token key entirely, rather than setting it to
						// null as the other failure path does.
						HmApplication.prefs().edit().remove("pref_auth_token").apply();
						HmObserve.broadcastUpdate(103, signIn);
					} else {
						HmObserve.broadcastUpdate(102, signIn);
					}
				}

			} finally {
				HmObserve.finishServiceActivity(100);
				isAuthenticating = false;
				processQueue();
			}
		}
	}

	/** Set the in-memory and persistent authentication state. */
	private void setAuthenticationState(int newState) {
		HmApplication.prefs().edit().putInt(PREF_AUTHENTICATION_STATE, newState).apply();
		authenticationState = newState;
	}

	/** Save latest JSESSIONID. */
	protected void saveJSessionId(String id) {
		HmApplication.prefs().edit().putString(PREF_JSESSION_ID, id).apply();
		jSessionId = id;
	}

	/**
	 * Get the latest JSESSIONID.
	 * 
	 * @return the session id, empty if none is saved
	 */
	public String getJSessionId() {
		if (jSessionId == null) {
			// An empty string is cached when nothing is stored, so preferences are read only once
			// until the next save.
			jSessionId = HmApplication.prefs().getString(PREF_JSESSION_ID, "");
		}
		return jSessionId;
	}

	/** Save authentication token to preferences */
	public void setAuthToken(String token) {
		HmApplication.prefs().edit().putString("pref_auth_token", token).apply();
	}

	/** Get authentication token */
	public String getAuthToken() {
		return HmApplication.prefs().getString("pref_auth_token", null);
	}

	/**
	 * Execute sign-in webapi call.
	 * 
	 * @param countryIso2
	 *            The country to use if the number could not be resolved
	 * @param userLoginId
	 *            The user's loginId
	 * @param userPassword
	 *            The user's password
	 */
	public void signIn(final String countryIso2, final String userLoginId, final String userPassword) {
		authenticate(true, countryIso2, userLoginId, userPassword);
	}

	/**
	 * Execute logout webapi call.
	 */
	public void signOut(final String token) {
		// The sign-out request is queued from the executor thread, so it joins the queue after any
		// authentication already submitted.
		executor.submit(new Runnable() {
			public void run() {
				Hm2SignOutResource logout = new Hm2SignOutResource();
				logout.authtoken = token;
				queueResource(logout, HmNetworkIOManager.QUEUE_MODE_NORMAL);
			}

		});

		// Local session state is cleared straight away; the queued sign-out request carries the
		// token it was given.
		saveJSessionId("");
		setAuthToken(null);
		userLoginId = null;
		userDomain = null;
	}

	/** Will cancel any sign in attempts but does not cancel other calls. */
	public void cancelSignIn() {
		// Only cancels an attempt that has not finished. Queued network tasks are left alone.
		if (authenticateFuture != null && !authenticateFuture.isDone()) {
			if (authenticateFuture.cancel(true)) {
				isAuthenticating = false;
				processQueue();
			}
		}
	}

	/**
	 * Execute authentication and save resulting token if successful.
	 * 
	 * @param signIn
	 *            true if a sign in
	 * @param countryIso2
	 *            Set if necessary
	 * @param userLoginId
	 *            The user's loginId
	 * @param userPassword
	 *            The user's password
	 */
	public synchronized void authenticate(final boolean signIn, final String countryIso2, final String userLoginId,
			final String userPassword) {

		// A second call made while one is already running is dropped, so only one sign-in is
		// outstanding at a time. This check is guarded by the method's lock.
		if (isAuthenticating) {
			return;
		}
		isAuthenticating = true;

		HmAuthenticRunnable authTask = new HmAuthenticRunnable();
		authTask.signIn = signIn;
		authTask.countryIso2 = countryIso2;
		authTask.userLoginId = userLoginId;
		authTask.userPassword = userPassword;

		Log.i(LOG_TAG, "Authenticating");
		authenticateFuture = executor.submit(authTask);
	}
}
