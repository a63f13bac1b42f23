/*
 * Restlet HTTP client helper backed by Apache HttpClient. It registers https on port 443 with the
 * default SSL socket factory and plain http on port 80. It keeps the parent's connection
 * parameters while setting the socket buffer to 8 KB.
 */
package com.obbero.messaging.android.service;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.restlet.Client;
import org.restlet.ext.httpclient.HttpClientHelper;

/**
 * A client helper using the native Apache HTTP client for networking.
 */
public class HmHttpClientHelper extends HttpClientHelper
{
  private static final String SCHEME_HTTPS = "https";

  private static final int SOCKET_BUFFER_SIZE = 8 * 1024;

  public HmHttpClientHelper(Client client)
  {
    super(client);
  }

  @Override
  protected void configure(SchemeRegistry schemeRegistry)
  {
    schemeRegistry.register(new Scheme(SCHEME_HTTPS, SSLSocketFactory.getSocketFactory(), 443));
    schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
  }

  @Override
  protected void configure(HttpParams params)
  {
    // The parent's settings are applied first, so the buffer size set afterwards replaces any
    // value they chose.
    super.configure(params);

    HttpConnectionParams.setSocketBufferSize(params, SOCKET_BUFFER_SIZE);
  }
}
