package com.braberex.android.database.paging;

import androidx.paging.PagedList;

import io.reactivex.Emitter;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * This class adapts a PagedList to be something that can be emitted through rx.
 *
 * Items are emitted forward one at a time (emitNext). maxCurPos may be set to stop emission
 * before the end of the list.
 *
 * @param <T> the T type of list being wrapped
 */
public class PagedListEmitterAdapter<T> {

    private static final Logger log = LoggerFactory.getLogger(PagedListEmitterAdapter.class);

    /**
     * we keep a reference to the underlying lazyList so its not reconstructed often
     */
    PagedList<T> lazyList;

    /**
     * Kept in a field because addWeakCallback holds the callback only weakly. Without this field
     * the callback could be collected.
     */
    PagedList.Callback cb;

    CountDownLatch latch;

    Provider<PagedList<T>> pagedListSupplier;

    /** the current position we are at in list we are emitting */
    int curPos = 0;

    /** emission completes once curPos reaches this index, users may set it to get partial emission */
    int maxCurPos;

    /** the highest index of list that we currently know to be loaded */
    int loadedThrough = 0;

    /** The total size of the list we are emitting */
    int totalSize = 0;

    /** did we already complete? */
    boolean completed = false;

    /** used to skip the maxCurPos initializing */
    boolean hasBeenAttached = false;

    /**
     *
     * Wraps a pagedList in such a way we can safely emit it to an rxObservable.
     *
     * A new paged list is taken from the supplier whenever the current one is found detached.
     *
     * @param pagedListSupplier creates a new paged list
     *
     */
    public PagedListEmitterAdapter(Provider<PagedList<T>> pagedListSupplier) {

        //kept so a detached list can be replaced with a new one
        this.pagedListSupplier = pagedListSupplier;

        attachPagedList();

        this.cb= new PagedList.Callback() {

            @Override
            public void onChanged(int position, int count) {
                log.debug("Position " + position + " has " + count + " now ready of its potential " + lazyList.size());
                // For example, position 20 with count 10 gives loadedThrough 29.
                loadedThrough = position + count-1;

                log.debug("Loaded through is now " + loadedThrough + " will notify waiting threads.. ");
                if(curPos <= loadedThrough) {
                    log.debug("we should have the item for position now");
                    //main case where emitter is waiting for this position to be loaded
                    if(latch!=null && latch.getCount() > 0) {
                        log.debug("count down latch is waiting for item");
                        latch.countDown();
                    }
                }
                else {
                    log.debug("we are still waiting to load up to curPos: " + curPos);
                }
            }

            @Override
            public void onInserted(int position, int count) {
                log.debug("Position " + position + " inserted " + count);
            }

            @Override
            public void onRemoved(int position, int count) {
                log.debug("Position " + position + " removed " + count);
            }

        };
        lazyList.addWeakCallback(null, cb);
    }

    /**
     * The first attach sets maxCurPos to the list size. Later reattaches refresh totalSize but
     * keep any limit set by the user.
     */
    protected void attachPagedList() {

        lazyList = pagedListSupplier.get();
        totalSize = lazyList.size();

        if(!hasBeenAttached)
            maxCurPos=totalSize;

        hasBeenAttached=true;
    }

    /**
     * Emit the nextItem in pagedlist
     *
     * This will block the caller while waiting for the item at curPos to load
     * The emitter completes once curPos reaches maxCurPos or the end of the list
     *
     * @param emitter the emitter receiving the item
     */
    public void emitNext(Emitter<T> emitter) {

        log.debug("emitNext called when curPos="+curPos);

        //we have emitted up to the end of the list
        //this does not consider the maxCurPos limit

        if(curPos >= totalSize) {
            log.debug("curPos >="+totalSize+" so we are complete");
            completed=true;
            emitter.onComplete();
            return;
        }

        // Prefetching is skipped for the last item.
        if (curPos+1 < totalSize) {
            //prefetch around curPos in pagedList
            lazyList.loadAround(curPos);
        }

        getObjectFromListEmit(emitter,1);
    }

    /**
     * Emits the object at curPos and increments curPos
     * Note if object is not already loaded, each attempt waits at most 10 seconds
     * If it still does not load after the last attempt, an error is emitted
     *
     * @param emitter the object to emit too
     * @param attempts how many attempts made to retrieve item (used to recursively call on placeholder return)
     *
     */
    private void getObjectFromListEmit(Emitter<T> emitter,int attempts) {

        //get the object at curPos
        //uses callback for waiting purposes, latch is counted down when callback says item is ready
        T obj = lazyList.get(curPos);
        if(obj!=null) {
            emitAndIncrementCurPos(emitter,obj);
            return;
        }

        //item could not be retrieved from list. Attempt to load it twice more

        //out of attempts
        if(attempts >=3 || attempts<=0) {
            log.warn("should have item at position: " + curPos + " but list yielded null");

            emitter.onError(new RuntimeException("No item found for pagelist"));
            return;
        }

        //list is detached
        if(lazyList.isDetached()) {
            log.debug("pagedList is detached, attempting to recover by reattaching");
            //attempt to reattach the list
            attachPagedList();

            if(lazyList.isDetached()) {
                log.debug("attempted reattach failed!");
                emitter.onError(new RuntimeException("No item found for pagelist"));
                return;
            }
            else {
                lazyList.addWeakCallback(null, cb);
                //force a load around the current position
                lazyList.loadAround(curPos);
            }

        }
        else {
            //item is a null placeholder
            //the emitter may be asking before the callback can yield it, wait and try again

            log.debug("Null placeholder returned, emitter will wait until PageList.Callback invokes at curPos=" + curPos);
            try {
                latchAndWait(emitter);
            }
            catch(InterruptedException e) {
                log.warn("Unable to latch and wait for loading around: " + curPos);
            }
        }

        //try again
        getObjectFromListEmit(emitter,attempts+1);

    }


    private void latchAndWait(Emitter<T> emitter) throws InterruptedException {

        //make a new latch
        latch = new CountDownLatch(1);

        latch.await(10, TimeUnit.SECONDS);

        log.debug("latch released");
    }

    private void emitAndIncrementCurPos(Emitter<T> emitter, T obj) {
        log.debug("Emitted " + curPos);
        emitter.onNext(obj);

        //the emitted position is known to be loaded
        if (loadedThrough <= curPos)
            loadedThrough = curPos;


        //move the curPos up the lazyList
        curPos++;

        //at end of maxCurPos/ list, end gracefully
        if(curPos>=maxCurPos || curPos>=totalSize)
            emitter.onComplete();
    }

    public int getMaxCurPos() {
        return maxCurPos;
    }

    public void setMaxCurPos(int maxCurPos) {
        this.maxCurPos = maxCurPos;
    }

    /**
     * @return the curPos
     */
    public int getCurPos() {
        return curPos;
    }

    public int getTotalSize() {
        return totalSize;
    }
}
