package com.braberex.android.network.exception;

import com.braberex.android.network.ResponseCode;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.Single;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Adapts the RxJava 2 return types of the Retrofit APIs through {@link RxJava2CallAdapterFactory}
 * and turns the failures of {@link Single} and {@link Observable} calls into an
 * {@link ApiException}: an HTTP error status or a network failure. Other failures pass unchanged.
 */
public class RxErrorHandlingCallAdapterFactory extends CallAdapter.Factory {

    private final RxJava2CallAdapterFactory original;

    private RxErrorHandlingCallAdapterFactory() {
        original = RxJava2CallAdapterFactory.create();
    }

    public static CallAdapter.Factory create() {
        return new RxErrorHandlingCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        CallAdapter<?, ?> wrapped = original.get(returnType, annotations, retrofit);
        if (wrapped == null) {
            // not an Rx type: left to the other factories
            return null;
        }
        return new RxCallAdapterWrapper<>(wrapped);
    }

    private static final class RxCallAdapterWrapper<R> implements CallAdapter<R, Object> {

        private final CallAdapter<R, ?> wrapped;

        @SuppressWarnings("unchecked")
        RxCallAdapterWrapper(CallAdapter<?, ?> wrapped) {
            this.wrapped = (CallAdapter<R, ?>) wrapped;
        }

        @Override
        public Type responseType() {
            return wrapped.responseType();
        }

        @Override
        public Object adapt(Call<R> call) {
            final Request request = call.request();
            Object adapted = wrapped.adapt(call);
            if (adapted instanceof Single) {
                return ((Single<?>) adapted).onErrorResumeNext(
                        throwable -> Single.error(asApiException(request, throwable)));
            }
            if (adapted instanceof Observable) {
                return ((Observable<?>) adapted).onErrorResumeNext(
                        (Throwable throwable) -> Observable.error(asApiException(request, throwable)));
            }
            return adapted;
        }
    }

    static Throwable asApiException(Request request, Throwable throwable) {
        String target = request.method() + " " + request.url().encodedPath();
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            int code = httpException.code();
            String reason;
            switch (code) {
                case ResponseCode.STATUS_403:
                    reason = "Access denied";
                    break;
                case ResponseCode.STATUS_404:
                    reason = "Not found";
                    break;
                case ResponseCode.STATUS_500:
                    reason = "Server error";
                    break;
                default:
                    reason = httpException.message();
                    break;
            }
            return new ApiException(reason + " (HTTP " + code + ") for " + target, code, httpException);
        }
        if (throwable instanceof IOException) {
            return new ApiException("Network error for " + target + ": " + throwable.getMessage(), 0, throwable);
        }
        return throwable;
    }

    /**
     * Failure of an API call; the response code is 0 when no HTTP response was received.
     */
    public static class ApiException extends RuntimeException {

        private final int responseCode;

        public ApiException(String message, int responseCode, Throwable cause) {
            super(message, cause);
            this.responseCode = responseCode;
        }

        public int getResponseCode() {
            return responseCode;
        }
    }
}
