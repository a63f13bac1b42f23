// Stand-in for androidx.paging.rxjava2.PagingRx (androidx.paging:paging-rxjava2), which the Maven
// registry here does not serve. Only the members the app calls; paging-common and
// kotlinx-coroutines-rx2 do the work.
package androidx.paging.rxjava2;

import androidx.annotation.NonNull;
import androidx.paging.CachedPagingDataKt;
import androidx.paging.Pager;
import androidx.paging.PagingData;

import io.reactivex.Flowable;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.reactive.ReactiveFlowKt;
import kotlinx.coroutines.rx2.RxConvertKt;

public final class PagingRx {

    private PagingRx() {
    }

    /** Pager.flowable: the pager's flow, conflated, as a Flowable. */
    @NonNull
    public static <Key, Value> Flowable<PagingData<Value>> getFlowable(@NonNull Pager<Key, Value> pager) {
        return RxConvertKt.asFlowable(FlowKt.conflate(pager.getFlow()), EmptyCoroutineContext.INSTANCE);
    }

    /** Flowable.cachedIn(scope): caches the PagingData stream in the scope, as paging-common does for flows. */
    @NonNull
    public static <T> Flowable<PagingData<T>> cachedIn(@NonNull Flowable<PagingData<T>> flowable,
                                                       @NonNull CoroutineScope scope) {
        return RxConvertKt.asFlowable(CachedPagingDataKt.cachedIn(ReactiveFlowKt.asFlow(flowable), scope),
                EmptyCoroutineContext.INSTANCE);
    }
}
