/*
 * Runnable that start2 runs on its own thread, reading the site and content from the LocalServer
 * it holds. For a Chrome-protocol site with a server URL, it builds a body from fixed pieces, the
 * URL-encoded content, the site's DB key and token, and sends it through SslHttpClient to the
 * server URL plus its tail. Otherwise it calls serve to answer one loopback request. Failures on
 * either path are only printed.
 */
package com.selvetra.touchenappfree.localserver;

import com.selvetra.touchenappfree.p.CertItemBinder;
import com.selvetra.touchenappfree.util.SslHttpClient;
import com.selvetra.touchenappfree.util.CodedException;

import java.net.URLEncoder;

class ServerTask implements Runnable {

	final LocalServer server;

	@Override
	public void run() {
		if (this.server.site.isChromeProtocol() && this.server.site.getChromeServerUrl() != null) {
			// Only content is URL-encoded, with the platform default encoding of the one-argument
			// encode; the DB key and token are appended as they are.
			String result = (new StringBuilder())
					.append(CertItemBinder.xorString(""))
					.append(URLEncoder.encode(this.server.content))
					.append(CodedException.xorDecodeText(""))
					.append(this.server.site.getDbKey())
					.append(CertItemBinder.xorString(""))
					.append(this.server.site.getToken()).toString();
			SslHttpClient chrome = new SslHttpClient(this.server.site);
			try {
				// When a JSESSION value exists and clustering is off, it is also appended to the
				// URL after a fixed piece; in every branch it is passed as the third argument,
				// which is null in the last branch.
				if (this.server.site.getChromeJsession() != null) {
					if (this.server.site.isClustering()) {
						chrome.sendRequest(
								(new StringBuilder()).append(this.server.site.getChromeServerUrl())
										.append(this.server.site.getChromeServerTailUrl()).toString(),
								result,
								this.server.site.getChromeJsession());
					} else {
						chrome.sendRequest(
								(new StringBuilder())
										.append(this.server.site.getChromeServerUrl())
										.append(this.server.site.getChromeServerTailUrl())
										.append(CodedException.xorDecodeText(""))
										.append(this.server.site.getChromeJsession()).toString(),
								result,
								this.server.site.getChromeJsession());
					}
				} else {
					chrome.sendRequest((new StringBuilder()).append(this.server.site.getChromeServerUrl())
							.append(this.server.site.getChromeServerTailUrl()).toString(), result,
							this.server.site.getChromeJsession());
				}
			} catch (Exception e) {
				// Nothing is retried or reported back to the activity.
				e.printStackTrace();
			}
		} else {
			try {
				// Blocks this thread for up to seven seconds while waiting for a connection.
				this.server.serve();
			} catch (CodedException e) {
				e.printStackTrace();
			}
		}
	}

	ServerTask(LocalServer server) {
		this.server = server;
	}
}
