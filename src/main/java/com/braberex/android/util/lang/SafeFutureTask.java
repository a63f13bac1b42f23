/*
 * A FutureTask whose get methods never throw checked or cancellation exceptions. Interruption, a
 * failed computation, cancellation and, for the timed form, a timeout all return null. Callers
 * therefore cannot tell a null result from a failure.
 */
package com.braberex.android.util.lang;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SafeFutureTask<V> extends FutureTask<V> {

	private static final Logger log = LoggerFactory.getLogger(SafeFutureTask.class);

	public SafeFutureTask(Callable<V> callable) {
		super(callable);
	}

	public SafeFutureTask(Runnable runnable, V result) {
		super(runnable, result);
	}

	@Override
	public V get() {
		try {
			return super.get();
		} catch (InterruptedException | ExecutionException | CancellationException e){
			// failures and cancellation yield no result.
			return null;
		}
	}

	@Override
	public V get(long timeout, TimeUnit unit){
		// A timeout returns null without cancelling the task, so a later get can still obtain the
		// result.
		try {
			return super.get(timeout,unit);
		} catch (InterruptedException | ExecutionException | TimeoutException | CancellationException e){
			// failures, timeouts and cancellation yield no result.
			return null;
		}
	}
}
