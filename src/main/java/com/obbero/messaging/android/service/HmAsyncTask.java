/*
 * Runs subclass work off the calling thread on one shared pool whose threads are named "HmIOTask
 * #n". Each instance wraps doInBackground in a FutureTask; execute moves it from PENDING to
 * RUNNING, runs onPreExecute on the caller, and queues the future. The done hook then calls
 * onCancelled or onPostExecute. A task can be executed once.
 */
package com.obbero.messaging.android.service;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class HmAsyncTask {
    private static final int CORE_POOL_SIZE = 1;
    private static final int MAXIMUM_POOL_SIZE = 5;
    private static final int KEEP_ALIVE = 10;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            // The counter starts at 1 and is shared by every thread the pool creates, so the names
            // run "HmIOTask #1", "#2" and so on.
            return new Thread(r, "HmIOTask #" + mCount.getAndIncrement());
        }
    };



    private static final BlockingQueue<Runnable> sWorkQueue =
            new LinkedBlockingQueue<Runnable>();

    /**
     * Executor shared by all tasks. The work queue is unbounded, so tasks
     * wait in the queue and run one after another on the core thread.
     */
    private static final ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, sWorkQueue, sThreadFactory);




    /**
     * Indicates the current status of the task. Each status will be set only
     * once during the lifetime of a task.
     */
    public static enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that {@link HmAsyncTask#onPostExecute} has finished.
         */
        FINISHED,
    }





    /**
     * Counts only threads running a task at this moment, so tasks still waiting in the queue do
     * not make this true.
     */
    public static boolean isActive(){
        return sExecutor.getActiveCount()>0?true:false;
    }





    private final WorkerRunnable mWorker;
    private final FutureTask<?> mFuture;

    /**
     * Volatile because done() sets FINISHED on another thread while callers read it through
     * getStatus and execute.
     */
    private volatile Status mStatus = Status.PENDING;



    /**
     * Creates a new asynchronous task.
     */
    public HmAsyncTask() {
        mWorker = new WorkerRunnable() {
            public Object call() throws Exception {
                // Lowers the pool thread's priority before the subclass work runs.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                doInBackground();
                return null;
            }
        };

        mFuture = new FutureTask<Object>(mWorker) {
            @Override
            protected void done() {
                // get() does not block here; it only rethrows how the future ended.
                try {
                    get();
                } catch (InterruptedException e) {
                    // This branch does not return, so onPostExecute still runs and the status
                    // becomes FINISHED.
                    onCancelled();
                } catch (ExecutionException e) {
                    // The cause is the exception doInBackground threw; it is rethrown unwrapped
                    // inside a RuntimeException.
                    throw new RuntimeException("An error occured while executing doInBackground()",
                            e.getCause());
                } catch (CancellationException e) {
                    onCancelled();
                    // Returning here leaves mStatus at RUNNING, so a later execute call fails with
                    // the already running message.
                    return;
                } catch (Throwable t) {
                    throw new RuntimeException("An error occured while executing doInBackground()", t);
                }
                onPostExecute();
                // Set after onPostExecute, so getStatus still reports RUNNING while onPostExecute
                // runs.
                mStatus = Status.FINISHED;
            }
        };
    }

    protected void onPreExecute() {
    }

    protected abstract void doInBackground();
    protected void onCancelled() {
    }
    protected void onPostExecute() {
    }

    public final Status getStatus() {
        return mStatus;
    }

    public final boolean isCancelled() {
        return mFuture.isCancelled();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // Returns false when the future has already completed or been cancelled.
        return mFuture.cancel(mayInterruptIfRunning);
    }

    public final void get()
            throws InterruptedException, ExecutionException {
        // Blocks until the task ends; there is no result value, only its exceptions.
        mFuture.get();
    }

    public final void get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        mFuture.get(timeout, unit);
    }

    public final HmAsyncTask execute() {
        // Only PENDING falls through; RUNNING and FINISHED both throw before anything is queued.
        switch (mStatus) {
            case RUNNING:
                throw new IllegalStateException("Cannot execute task:"
                        + " the task is already running.");
            case FINISHED:
                throw new IllegalStateException("Cannot execute task:"
                        + " the task has already been executed "
                        + "(a task can be executed only once)");
        }
        mStatus = Status.RUNNING;
        // Runs on the caller's thread before the task is queued.
        onPreExecute();
        sExecutor.execute(mFuture);

        return this;
    }
    
    
    

    private static abstract class WorkerRunnable implements Callable<Object> {
    }
}
