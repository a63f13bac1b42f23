/*
 * Adds an Authorization header using the token stored under pref_auth_token in the app's shared
 * preferences, which is read afresh on every request. A request that already carries
 * Authorization, or any request when no token is stored, passes through unchanged.
 */
package com.obbero.messaging.android.webapi;

import android.content.SharedPreferences;

import com.obbero.messaging.android.HmApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HmHttpBearerAuthInterceptor implements Interceptor {
    private final String scheme;

    public HmHttpBearerAuthInterceptor(String scheme) {
      this.scheme = scheme;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
      Request request = chain.request();
      SharedPreferences settings = HmApplication.prefs();
      String token_value = settings.getString("pref_auth_token", null);
      Request newRequest;

      // With scheme 'bearer' and token t the header is 'Bearer t'; with a null scheme it is just
      // t.
      newRequest =
          (request.header(HmBaseResource.HEADER_AUTHORIZE) == null && token_value != null) ?
              request
                  .newBuilder()
                  .addHeader(
                      HmBaseResource.HEADER_AUTHORIZE,
                      (scheme != null
                          ? upperCaseBearer(scheme) + " "
                          : ""
                      ) + token_value

                  )
                  .build()
              :
              request;
      return chain.proceed(newRequest);
    }

    /**
     * Only a case-insensitive 'bearer' is normalised; other schemes are sent as given.
     */
    private static String upperCaseBearer(String scheme) {
      return scheme.equalsIgnoreCase("bearer") ?
          "Bearer" : scheme;
    }
  }
