/*
 * Base class for analytics systems that buffers events until initialized. While initialized is
 * false, logEvent queues events; once it is true, logEvent first reports every queued event in
 * FIFO order through reportEvent and then the current one. Subclasses set initialized themselves
 * and implement reportEvent.
 */
package com.obbero.messaging.android.analytics;

import android.content.Context;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class AnalyticsSystemInitializationStrategy implements AnalyticsSystem {

	public static class EventModel {
		String eventId;
		Map<String, String> parameters;

		public EventModel(String eventId, Map<String, String> parameters) {
			this.eventId = eventId;
			this.parameters = parameters;
		}

		public String getEventId() {
			return eventId;
		}

		public Map<String, String> getParameters() {
			return parameters;
		}
	}

	private Queue<EventModel> eventQueue;
	protected boolean initialized = false;
	protected Context applicationContext;

	public AnalyticsSystemInitializationStrategy(Context applicationContext) {
		this.applicationContext = applicationContext;
		// The capacity of 100 bounds the backlog; offer returns false when the queue is full, so a
		// 101st event logged before initialization is dropped without notice.
		this.eventQueue = new LinkedBlockingQueue<>(100);
	}

	@Override
	public void logEvent(Context context, String eventId, Map<String, String> parameters) {
		if (!initialized) {
			enqueueEvent(new EventModel(eventId, parameters));
		} else {
			// Queued events are flushed only on the first logEvent after initialization, not when
			// initialize itself runs.
			flushQueueEvents(context);
			reportEvent(context, eventId, parameters);
		}
	}

	protected abstract void reportEvent(Context context, String eventId, Map<String, String> parameters);

	public boolean isInitialized() {
		return initialized;
	}

	public Queue<EventModel> getEventQueue() {
		return eventQueue;
	}

	private boolean enqueueEvent(EventModel eventModel) {
		return eventQueue.offer(eventModel);
	}

	private void flushQueueEvents(Context context) {
		while (!eventQueue.isEmpty()) {
			EventModel eventModel = eventQueue.poll();
			if (eventModel == null) {
				continue;
			}
			reportEvent(context, eventModel.eventId, eventModel.parameters);
		}
	}
}
