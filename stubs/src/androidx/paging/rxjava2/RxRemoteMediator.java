// Stand-in for androidx.paging.rxjava2.RxRemoteMediator (androidx.paging:paging-rxjava2), which
// the Maven registry here does not serve. It hands the suspend calls of paging-common's
// RemoteMediator on to the Rx Singles through kotlinx-coroutines-rx2.
package androidx.paging.rxjava2;

import androidx.annotation.NonNull;
import androidx.paging.LoadType;
import androidx.paging.PagingState;
import androidx.paging.RemoteMediator;

import io.reactivex.Single;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.rx2.RxAwaitKt;

public abstract class RxRemoteMediator<Key, Value> extends RemoteMediator<Key, Value> {

    @NonNull
    public abstract Single<MediatorResult> loadSingle(@NonNull LoadType loadType,
                                                      @NonNull PagingState<Key, Value> state);

    @NonNull
    public Single<InitializeAction> initializeSingle() {
        return Single.just(InitializeAction.LAUNCH_INITIAL_REFRESH);
    }

    /** suspend fun load(loadType, state): MediatorResult = loadSingle(loadType, state).await() */
    @Override
    public final Object load(@NonNull LoadType loadType, @NonNull PagingState<Key, Value> state,
                             @NonNull Continuation<? super MediatorResult> continuation) {
        return RxAwaitKt.await(loadSingle(loadType, state), continuation);
    }

    /** suspend fun initialize(): InitializeAction = initializeSingle().await() */
    @Override
    public final Object initialize(@NonNull Continuation<? super InitializeAction> continuation) {
        return RxAwaitKt.await(initializeSingle(), continuation);
    }
}
