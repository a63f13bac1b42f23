/*
 * Creates Retrofit service proxies from a stored base URL, an OkHttpClient, and ordered lists of
 * converter and call adapter factories. The nested Builder collects these settings and skips
 * duplicates. Its build() merges any added interceptors into the OkHttpClient before handing
 * everything to a new ApiRestClient. Each createService call then assembles a fresh Retrofit
 * instance from that state, registering RxErrorHandlingCallAdapterFactory after the caller's
 * factories.
 */
package com.braberex.android.network;

import com.braberex.android.network.exception.RxErrorHandlingCallAdapterFactory;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class ApiRestClient {

    private String baseUrl;
    private OkHttpClient okHttpClient;
    private List<Converter.Factory> converterFactoryList;
    private List<CallAdapter.Factory> callAdapterFactoryList;

    public ApiRestClient(String baseUrl, OkHttpClient okHttpClient,
        List<Converter.Factory> converterFactoryList,
        List<CallAdapter.Factory> callAdapterFactoryList) {

        this.baseUrl = baseUrl;
        this.okHttpClient = okHttpClient;
        this.converterFactoryList = converterFactoryList;
        this.callAdapterFactoryList = callAdapterFactoryList;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public List<Converter.Factory> getConverterFactoryList() {
        return converterFactoryList;
    }

    public List<CallAdapter.Factory> getCallAdapterFactoryList() {
        return callAdapterFactoryList;
    }

    /**
     * A new Retrofit is built on every call, so a service created earlier keeps the factories that
     * existed at its creation. Retrofit asks converter and call adapter factories in the order
     * they were added, so the caller's factories are tried first.
     */
    public <T> T createService(Class<T> clazz) {

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient);

        for (Converter.Factory factory : converterFactoryList) {
            retrofitBuilder.addConverterFactory(factory);
        }

        for (CallAdapter.Factory factory : callAdapterFactoryList) {
            retrofitBuilder.addCallAdapterFactory(factory);
        }
        // Registered last, so it is used only for return types that no caller-supplied factory
        // handles.
        retrofitBuilder
            .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create());

        return retrofitBuilder.build().create(clazz);
    }

    /**
     * Starts with empty lists and no OkHttpClient. Each add method ignores a factory or
     * interceptor that is already present by equals, keeping the order in which items were first
     * added.
     */
    public static class Builder {

        private String baseUrl;
        private OkHttpClient okHttpClient;
        private List<Converter.Factory> converterList;
        private List<Interceptor> interceptorList;
        private List<CallAdapter.Factory> callAdapterFactoryList;

        public Builder(String baseUrl) {
            this.baseUrl = baseUrl;
            converterList = new ArrayList<>();
            interceptorList = new ArrayList<>();
            callAdapterFactoryList = new ArrayList<>();
        }

        /**
         * Sets the API base URL.
         *
         * @param baseUrl the API base URL.
         * @return the builder for chaining.
         */
        public Builder setBaseUrl(final String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * Sets an OkHttpClient to use.
         *
         * @param okHttpClient the api client to use for HTTP requests
         * @return the builder for chaining.
         */
        public Builder setOkHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        /**
         * Add a converter for those that serialize/deserialize POJOs.
         *
         * @param converterFactory the converter
         * @return the builder for chaining.
         */
        public Builder addConverterFactory(final Converter.Factory converterFactory) {

            if (!converterList.contains(converterFactory)) {
                converterList.add(converterFactory);
            }
            return this;
        }

        /**
         * Add an HTTP request interceptor hook.
         *
         * @param interceptor the interceptor
         * @return the builder for chaining.
         */
        public Builder addInterceptor(final Interceptor interceptor) {
            if (!interceptorList.contains(interceptor)) {
                interceptorList.add(interceptor);
            }
            return this;
        }

        /**
         * Add a CallAdapterFactory to convert return types.
         *
         * @param factory the call adapter factory
         * @return the builder for chaining.
         */
        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            if (!callAdapterFactoryList.contains(factory)) {
                callAdapterFactoryList.add(factory);
            }
            return this;
        }

        /**
         * The new client receives this builder's own lists, not copies, so factories added to the
         * builder afterwards also appear in that client.
         */
        public ApiRestClient build() {
            okHttpClient = createOkHttpClientIfNeeded();
            return new ApiRestClient(baseUrl, okHttpClient,
                converterList, callAdapterFactoryList);
        }

        /**
         * Without a client, a fresh one gets every interceptor in insertion order. With one,
         * newBuilder() keeps its existing settings and interceptors and adds only those not
         * already present, and the result replaces the stored client. For example, calling build()
         * twice with interceptor A leaves A registered once, because the second pass finds it in
         * the client built the first time.
         */
        private OkHttpClient createOkHttpClientIfNeeded() {
            if (this.okHttpClient == null) {
                OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
                for (Interceptor interceptor : interceptorList) {
                    okHttpClientBuilder.addInterceptor(interceptor);
                }
                return okHttpClientBuilder.build();
            } else {
                OkHttpClient.Builder okHttpClientBuilder = this.okHttpClient.newBuilder();

                for (Interceptor interceptor : interceptorList) {
                    if (!okHttpClientBuilder.interceptors().contains(interceptor)) {
                        okHttpClientBuilder.addInterceptor(interceptor);
                    }
                }
                return (this.okHttpClient = okHttpClientBuilder.build());
            }
        }
    }
}
