/*
 * Checks TLS hostnames for the owning SslHttpClient, reading its site field on every call. With no
 * site, a local-mode site or an empty server URL, the platform default verifier decides alone.
 * Otherwise the host must also equal the host of the site's server URL.
 */
package com.selvetra.touchenappfree.util;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class HostVerifier implements HostnameVerifier
{
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    final SslHttpClient owner;

    @Override
    public boolean verify(String host, SSLSession ssl) 
    {
        if (owner.site == null) {
            return PLATFORM_VERIFIER.verify(host, ssl);
        }
        if (owner.site.isLocalMode()) {
            return PLATFORM_VERIFIER.verify(host, ssl);
        }
        if (TextUtils.isEmpty(owner.site.getChromeServerUrl())) {
            return PLATFORM_VERIFIER.verify(host, ssl);
        }
        try {
            URL url = new URL(owner.site.getChromeServerUrl());
            return host.equals(url.getHost()) && PLATFORM_VERIFIER.verify(host, ssl);
        } catch(MalformedURLException e) {
            // An unparsable server URL rejects every host.
            return false;
        }
    }

    HostVerifier(SslHttpClient sslhttpclient)
    {
        owner = sslhttpclient;
    }
}
