/*
 * Reads and writes one cached object in a file named by the subclass through HmLocalPersistence.
 * Each operation is wrapped in an RxJava type whose work runs only when subscribed, and again on
 * every new subscription. A read fails unless the stored object is an HmXMLMessageList. Writes
 * through one stasher instance are serialized by its private lock.
 */
package com.obbero.messaging.android.stasher;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.utils.HmLocalPersistence;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessageList;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public abstract class LocalDataStasher<T> {
    // Lock an object instead of class to make local data stasher classes can write data concurrently
    private Object dataLocked = new Object();

    public Single<T> getDataFromCache(){
        return Single.create(new SingleOnSubscribe<T>() {
            @Override
            public void subscribe(SingleEmitter<T> emitter) throws Exception {
                Object data = HmLocalPersistence.readObjectFromFile(HmApplication.getContext(), getFileName());
                // A null result from the read ends the Single with an error instead of emitting.
                if (data == null) {
                    emitter.onError(new Exception("Message list is empty"));
                    return;
                }
                if (!(data instanceof HmXMLMessageList)) {
                    emitter.onError(new Exception("Object is not an instance of HmXMLMessageList"));
                    return;
                }
                try {
                    // T is erased at run time, so this cast does not check the type; the
                    // instanceof test above is the only check.
                    T hmXMLMessageList = (T) data;
                    emitter.onSuccess(hmXMLMessageList);
                } catch (Throwable throwable) {
                    emitter.onError(throwable);
                }
            }
        });
    }

    public Completable storeDataToCache(T data){
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                try {
                    synchronized (dataLocked) {
                        HmLocalPersistence.writeObjectToFile(HmApplication.getContext(), data, getFileName());
                    }
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }

    abstract String getFileName();
}
