package com.braberex.android.util.lang;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * "reaps reference refuse" (a/k/a garbage) via a {@code java.lang.ref.PhantomReference<Object>} and {@code Runnable} task instances.
 * <p/><p/>
 * i.e.<br/>
 * final CleanupHelper cleaner = new CleanupHelper();
 * cleaner.add(someObject, new Runnable() { @Override public void run() { // do cleanup for someObject } });
 * <p/>
 */
public class CleanupHelper<T> {

	private static final Logger log = LoggerFactory.getLogger(CleanupHelper.class);
	private final ReferenceQueue<T> mQueue = new ReferenceQueue<T>();

	/** set of references w/ cleanup tasks, which we need to hold onto until cleanup can occur.  if we don't hang onto, they will be garbage collected and cause cleanup to be skipped.  */
	private final Set<CleanupReference> mLiveRefs = new HashSet<CleanupReference>();

	/**
	 *
	 * @param referent -- resource object for which cleanup task is responsible.
	 * @param cleanupTask --  work for {@code Runnable} to do when {@code referent} instance is cleaned up.
	 */
	public void add(T referent,Runnable cleanupTask) {

		if (referent==null || cleanupTask==null)
			throw new IllegalArgumentException("referent and cleanupTask must both be non-null");

		// register reference to cleanup task.
		CleanupReference ref = new CleanupReference(referent,cleanupTask,mQueue);

		// keep an internal reference set -- loose this and cleanup tasks don't get run.
		mLiveRefs.add(ref);

		// cleanup any earlier resources.
		clean();
	}

	/**
	 * Runs tasks for every phantom reference the collector has queued so far, then drops it from
	 * the live set.
	 */
	public void clean() {
		// free up any earlier tasks.
		CleanupReference ref;
		while ((ref = (CleanupReference) mQueue.poll()) != null) {
			// need catch around throwables in order to ensure that the full queue is flushed.
			try {
				ref.mCleanupTask.run();
			} catch (ThreadDeath td) {
				// stop and rethrow.
				throw td;
			} catch (Error | RuntimeException e) {
				log.error("failed to clean up: " + e, e);
			}
			// Removing the reference after its task runs is what allows the reference object
			// itself to be collected.
			mLiveRefs.remove(ref);
		}
	}

	/**
	 * The cleanup task is held by the reference, never by the referent, so the referent can become
	 * phantom reachable.
	 */
	private class CleanupReference<T> extends PhantomReference<T> {
		private final Runnable mCleanupTask;

		public CleanupReference(T referent,Runnable cleanupTask, ReferenceQueue<? super T> q) {
			super(referent,q);
			mCleanupTask=cleanupTask;
		}

		@Override
		public boolean enqueue() {
			boolean result = super.enqueue();

			// immediately run any pending cleanup tasks.
			clean();

			return result;
		}
	}
}
