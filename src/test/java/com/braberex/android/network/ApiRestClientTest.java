/*
 * Checks that an HTTP 500 answer reaches the subscriber of a Retrofit service's Single as an
 * ApiException that carries the status code. The client gets an interceptor that answers every
 * request itself, so no server has to run. The error then comes through the same converter and
 * client setup the app uses.
 */
package com.braberex.android.network;

import static org.junit.Assert.assertEquals;

import com.braberex.android.network.converter.GsonCustomConverterFactory;
import com.braberex.android.network.exception.RxErrorHandlingCallAdapterFactory.ApiException;
import com.obbero.messaging.android.network.api.SettingsApi;
import com.obbero.messaging.android.webapi.HmGsonFactory;

import org.junit.Test;

import io.reactivex.observers.TestObserver;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A server error reaches the subscriber of a Retrofit API's Single as an ApiException with its code.
 */
public class ApiRestClientTest {

    @Test
    public void serverErrorReachesTheSubscriber() {
        // The interceptor builds the response without calling chain.proceed, so the request never
        // leaves the process and the loopback URL is never contacted. The "{}" body gives the
        // converter valid JSON to read.
        ApiRestClient client = new ApiRestClient.Builder("http://127.0.0.1/")
                .setOkHttpClient(new OkHttpClient())
                .addConverterFactory(GsonCustomConverterFactory.create(HmGsonFactory.instance()))
                .addInterceptor(chain -> new Response.Builder()
                        .request(chain.request())
                        .protocol(Protocol.HTTP_1_1)
                        .code(500)
                        .message("Internal Server Error")
                        .body(ResponseBody.create(MediaType.get("application/json"), "{}"))
                        .build())
                .build();

        // test() subscribes at once, and awaitTerminalEvent blocks until the Single ends, because
        // the call may finish on another thread.
        TestObserver<?> observer = client.createService(SettingsApi.class).getSettings().test();
        observer.awaitTerminalEvent();
        // If the Single succeeded instead, errors() is empty and get(0) throws, which also fails
        // the test.
        Throwable error = observer.errors().get(0);

        // The classes are compared exactly, so a subclass of ApiException would not pass.
        assertEquals(ApiException.class, error.getClass());
        assertEquals(500, ((ApiException) error).getResponseCode());
    }
}
