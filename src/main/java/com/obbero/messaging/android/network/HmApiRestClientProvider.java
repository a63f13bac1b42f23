/*
 * Lazily builds one shared ApiRestClient for the server URL from BuildConfig and hands it out
 * through a process-wide singleton. getInstance creates the provider on its first call.
 * getApiRestClient builds the client on its first call and reuses it afterwards. clearApiClient
 * discards both, so the next pair of calls rebuilds from scratch. Each build sets 30-second
 * connect and read timeouts and installs a TLS socket factory on devices below API 21. It then
 * wraps the OkHttp client with response-format, bearer-auth and logging interceptors and a Gson
 * converter.
 */
package com.obbero.messaging.android.network;

import android.os.Build;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.HmHttpBearerAuthInterceptor;
import com.braberex.android.network.ApiRestClient;
import com.braberex.android.network.JSON;
import com.braberex.android.network.converter.GsonCustomConverterFactory;
import com.braberex.android.network.interceptor.ResponseFormatInterceptor;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;

/**
 * Provider responsible for configuring and returning configured implementations of ApiRestClient
 */
public class HmApiRestClientProvider {
    private static final String TAG = "HmApiRestClientProvider";

    private static HmApiRestClientProvider instance = null;

    private ApiRestClient apiRestClient;

    /**
     * Both timeouts are 30000 and are applied with TimeUnit.MILLISECONDS below, which gives 30
     * seconds each.
     */
    private static final int CONNECTION_TIMEOUT = 30000; // time in milliseconds
    private static final int READ_TIMEOUT = 30000; // time in milliseconds

    /**
     * Discards the cached client and the singleton. The instance must already exist, because its
     * field is cleared before the reference is nulled. Afterwards,
     * getInstance().getApiRestClient() builds a new client.
     */
    public static void clearApiClient() {
        instance.apiRestClient = null;
        instance = null;
    }

    /**
     * Built once per provider instance, and the same client is returned until clearApiClient runs.
     */
    public ApiRestClient getApiRestClient() {
        if (apiRestClient == null) {
            apiRestClient = buildRestApiClient(com.obbero.messaging.android.BuildConfig.SERVER_URL);
        }

        return apiRestClient;
    }

    public static HmApiRestClientProvider getInstance() {
        if (instance == null) {
            instance = new HmApiRestClientProvider();
        }

        return instance;
    }

    private HmApiRestClientProvider() { }

    private ApiRestClient buildRestApiClient(final String baseUrl) {

        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
        builder.readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS);

        // Android versions less than 21 need a TLS socket factory
        try {
            // Only devices below Lollipop (API 21) get the custom factory; newer ones keep
            // OkHttp's default.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                TLSSocketFactory tlsSocketFactory = new TLSSocketFactory();

                // The factory is installed only when its trust manager is non-null, because
                // sslSocketFactory takes both together.
                if (tlsSocketFactory.getTrustManager() != null) {
                    builder.sslSocketFactory(tlsSocketFactory, tlsSocketFactory.getTrustManager());
                }
            }
        } catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException e) {
            // A failure here is logged and the build goes on with the default socket factory.
            Log.e(TAG, "Unable to construct sslSocketFactory", e);
        }

        final OkHttpClient client = builder.build();

        return new ApiRestClient.Builder(baseUrl)
            .setOkHttpClient(client)
            .addInterceptor(createResponseFormatInterceptor())
            .addInterceptor(createHttpBearerAuthInterceptor())
            .addInterceptor(createHttpLogInterceptor())
            .addConverterFactory(createGsonCustomConverterFactory())
            .build();
    }

    private String getToken() {
        return HmApplication.prefs().getString("pref_auth_token", null);
    }

    private Interceptor createHttpBearerAuthInterceptor() {
        return new HmHttpBearerAuthInterceptor( "Bearer");
    }

    private Interceptor createResponseFormatInterceptor() {
        return new ResponseFormatInterceptor(
            ResponseFormatInterceptor.ResponseFormat.APPLICATION_JSON);
    }

    /**
     * Create HttpLoggingInterceptor
     *
     * @return interceptor
     */
    private Interceptor createHttpLogInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        return interceptor;
    }

    private Converter.Factory createGsonCustomConverterFactory() {
        return GsonCustomConverterFactory.create(new JSON().getGson());
    }

}
