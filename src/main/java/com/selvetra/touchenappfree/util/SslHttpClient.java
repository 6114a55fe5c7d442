/*
 * Sends one blocking HTTP request through OkHttp over TLS, checked against the platform's default
 * trust store, and returns the raw response body. Each sendRequest call builds a fresh SSLContext
 * and client. It picks a MIME type from the body's shape and, for matching URLs, from the site
 * given to the constructor, then sends the request. Checked exceptions are logged and rethrown as
 * CodedException carrying a ResultCodes value.
 */
package com.selvetra.touchenappfree.util;

import android.text.TextUtils;

import com.selvetra.touchenappfree.model.AFConf;
import com.selvetra.touchenappfree.model.AFSite;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class SslHttpClient {
    final HostnameVerifier hostnameVerifier = new HostVerifier(this);

    final TrustManager[] trustManagers = {new TrustAllManager(this)};

    /**
     * Set only by the constructors. When it is null, the site-specific MIME override never
     * applies.
     */
    AFSite site;

    public byte[] sendRequest(String url, String postBody, String cookie) throws CodedException {
        byte[] response = null;
        try {
            // An empty or null URL is rejected before any TLS setup, with the code passed as a
            // string.
            if (TextUtils.isEmpty(url)) throw new CodedException(Integer.toString(ResultCodes.FAIL_NET_NOADDRESS));
            SSLContext sslContext_tmp = SSLContext.getInstance(AFConf.decodeString(""));
            X509TrustManager platformTrustManager = platformTrustManager();
            // No key managers are passed, so no client certificate is offered. The same trust
            // manager is handed to OkHttp below.
            sslContext_tmp.init(null, new TrustManager[]{platformTrustManager}, new SecureRandom());
            SSLSocketFactory sslSocketFactory = sslContext_tmp.getSocketFactory();

            // The trust manager must be the one the socket factory was built from, because OkHttp
            // uses it to clean certificate chains. A new client per call means no connection reuse
            // between calls. Each phase, and the whole call, is capped at 60 seconds.
            OkHttpClient client = new OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory, platformTrustManager)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .callTimeout(60, TimeUnit.SECONDS)
                .build();

            String mimeType = AFConf.decodeString("");
            // A body that starts and ends with two given markers gets a second MIME type instead
            // of the default.
            if(postBody.startsWith(ResultKeys.resultKey("")) && postBody.endsWith(AFConf.decodeString("")))
                mimeType = ResultKeys.resultKey("");

            // Checked after the body test, so a non-empty site MIME type wins for URLs with the
            // given prefix and substring.
            if(url.startsWith(ResultKeys.resultKey("")) && url.contains(AFConf.decodeString(""))) {
                if(site != null && !TextUtils.isEmpty(site.getMimeType()))
                    mimeType = site.getMimeType();
            }

            Request.Builder request = new Request.Builder();

            // Added only when a cookie is given; the two-argument overload passes null.
            if(cookie != null) {
                request.addHeader(ResultKeys.resultKey(""), cookie);
            }

            Request req;
            if(url.equals("")) {
                HttpUrl httpUrl = HttpUrl.parse(url);
                assert httpUrl != null;
                HttpUrl.Builder notnullurlbuilder = httpUrl.newBuilder();
                String[] postQuery = postBody.split(AFConf.decodeString(""));
                if(postQuery.length > 1)
                    notnullurlbuilder.addQueryParameter(postQuery[0], postQuery[1]);
                httpUrl = notnullurlbuilder.build();
                req = request.url(httpUrl).get().build();
            } else {
                RequestBody reqBody = RequestBody.create(MediaType.parse(mimeType), postBody);
                req = request.url(url).post(reqBody).build();
            }
            // execute blocks the calling thread, so on Android this must run off the main thread.
            // HTTP error statuses do not throw here; their body is returned like any other. A null
            // body gives a null result.
            ResponseBody resBody = client.newCall(req).execute().body();
            if(resBody != null)
                response = resBody.bytes();
        } catch(IOException e) {
            DebugLog.traceException(e);
            throw new CodedException(Integer.toString(ResultCodes.FAIL_NET_REQUESTSTREAM));
        } catch(NoSuchAlgorithmException e) {
            // Raised by the SSLContext or TrustManagerFactory lookup.
            DebugLog.traceException(e);
            throw new CodedException(ResultCodes.NO_SUCH_ALGORITHM);
        } catch(KeyManagementException e) {
            DebugLog.traceException(e);
            throw new CodedException(ResultCodes.FAIL_KEY_MANAGEMENT);
        } catch(KeyStoreException e) {
            DebugLog.traceException(e);
            throw new CodedException(ResultCodes.FAIL_KEY_MANAGEMENT);
        }

        return response;
    }

    private static X509TrustManager platformTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore selects the system's default trusted certificates. The first
        // X509TrustManager found is returned; if there is none, the KeyStoreException becomes
        // FAIL_KEY_MANAGEMENT in sendRequest.
        factory.init((KeyStore) null);
        for (TrustManager tm : factory.getTrustManagers()) {
            if (tm instanceof X509TrustManager)
                return (X509TrustManager) tm;
        }
        throw new KeyStoreException("No X509TrustManager available");
    }

    public byte[] sendRequest(String url, String postBody) throws CodedException { return sendRequest(url, postBody, null); }

    public SslHttpClient() { site = null; }
    public SslHttpClient(AFSite site) { this.site = site; }
}
