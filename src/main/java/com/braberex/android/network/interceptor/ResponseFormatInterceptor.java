package com.braberex.android.network.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the server for responses in the given format (the Accept header of each request that
 * does not set one itself).
 */
public class ResponseFormatInterceptor implements Interceptor {

    private static final String HEADER_ACCEPT = "Accept";

    public enum ResponseFormat {
        APPLICATION_JSON("application/json");

        private final String mediaType;

        ResponseFormat(String mediaType) {
            this.mediaType = mediaType;
        }
    }

    private final ResponseFormat responseFormat;

    public ResponseFormatInterceptor(ResponseFormat responseFormat) {
        this.responseFormat = responseFormat;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header(HEADER_ACCEPT) == null) {
            request = request.newBuilder()
                    .header(HEADER_ACCEPT, responseFormat.mediaType)
                    .build();
        }
        return chain.proceed(request);
    }
}
