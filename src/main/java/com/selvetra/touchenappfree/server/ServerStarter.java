/*
 * Runs on the thread created by LocalServer.start and chooses between two ways of publishing the
 * node URL. When isChromeProtocol is set and a chrome server URL exists, it posts the URL-encoded
 * node URL, DB key and token to that server through SslHttpClient; otherwise it opens the local
 * socket via listen. Exceptions caught here are only printed and are not passed back to start's
 * caller.
 */
package com.selvetra.touchenappfree.server;

import com.selvetra.touchenappfree.ConstText;
import com.selvetra.touchenappfree.util.SiteLoader;
import com.selvetra.touchenappfree.util.SslHttpClient;
import com.selvetra.touchenappfree.util.CodedException;

import java.net.URLEncoder;

class ServerStarter implements Runnable {
    final LocalServer server;

    @Override
    public void run() {

        if (server.site.isChromeProtocol() && server.site.getChromeServerUrl() != null) {

            String bodyParam = SiteLoader.decodeString("") + URLEncoder.encode(server.url)
                    + ConstText.decode("") + server.site.getDbKey() + SiteLoader.decodeString("")
                    + server.site.getToken();
            SslHttpClient client = new SslHttpClient(server.site);

            try {
                if (server.site.getChromeJsession() != null) {
                    // With clustering, the session id travels only as the third argument; without
                    // it, the id is also appended to the URL after a decoded separator.
                    if (server.site.isClustering()) {
                        client.sendRequest(server.site.getChromeServerUrl() + server.site.getChromeServerTailUrl(), bodyParam, server.site.getChromeJsession());
                    } else {
                        client.sendRequest(server.site.getChromeServerUrl() + server.site.getChromeServerTailUrl() + ConstText.decode("") + server.site.getChromeJsession(), bodyParam, server.site.getChromeJsession());
                    }
                } else {
                    client.sendRequest(server.site.getChromeServerUrl() + server.site.getChromeServerTailUrl(), bodyParam, server.site.getChromeJsession());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                server.listen();
            } catch (CodedException e) {
                e.printStackTrace();
            }
        }
    }

    ServerStarter(LocalServer localServer) {
        server = localServer;
    }
}
