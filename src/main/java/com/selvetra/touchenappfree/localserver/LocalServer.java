/*
 * Singleton that delivers one string, content, to a client. start2 closes any earlier session,
 * records the current site from BaseApplication and the content, then runs a ServerTask on a new
 * thread. That task either posts the content to a remote server or calls serve, which binds port
 * 7070 on loopback, waits up to seven seconds for one connection, answers its request line and
 * then calls close. The reader, writer and socket fields are shared by these calls and reset to
 * null by close.
 */
package com.selvetra.touchenappfree.localserver;

import com.selvetra.touchenappfree.AppStrings;
import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.model.AFSite;
import com.selvetra.touchenappfree.util.CodedException;
import com.selvetra.touchenappfree.util.CrashReporter;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class LocalServer {
	private static LocalServer instance;

	private Thread serverThread = null;

	private ServerSocket serverSocket = null;
	String content;
	AFSite site;

	private BufferedReader reader = null;
	private DataOutputStream writer = null;
	private Socket clientSocket = null;

	private static String charset = "UTF-8";
	private static final int PORT = 7070;

	public void start2(String content) {
		// Releasing the previous sockets first frees port 7070 before the next bind.
		close();
		site = BaseApplication.getInstance().getSite();
		this.content = content;
		Runnable r = new ServerTask(this);

		new Thread(r).start();
	}

	// Accepts a single connection (7 second timeout) and answers it with the stored content.
	final void serve() throws CodedException {
		try {
			// Backlog 50, bound to the loopback address, so only clients on the same device can
			// connect.
			serverSocket = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
		} catch (IOException e1) {
			throw new CodedException(-4077);
		}

		try {
			// accept throws SocketTimeoutException, an IOException, after 7000 ms, which surfaces
			// as code -4079.
			serverSocket.setSoTimeout(7000);
		} catch (SocketException e1) {
			throw new CodedException(-4078);
		}

		try {
			clientSocket = serverSocket.accept();
			this.handleClient(clientSocket);
		} catch (IOException e) {
			throw new CodedException(-4079);
		} finally {
			// Runs after success and after every failure, so each call to serve accepts at most
			// one connection.
			this.close();
		}
	}

	private void handleClient(Socket clientSocket) throws IOException {
		reader = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
		writer = new DataOutputStream(clientSocket.getOutputStream());

		// Only the request line is read; headers and any body are ignored.
		String line = reader.readLine();
		if (line == null) {
			sendNotFound(writer);
			return;
		}
		StringTokenizer st = new StringTokenizer(line);
		// The first token of the request line is compared with a fixed name, and the second token
		// is the path.
		String action = st.nextToken();

		if (action.equals(CrashReporter.xorDecode(""))) {
			String path = st.nextToken();
			if (path == null || path.length() < 0) {
				sendNotFound(writer);
			} else if (path.contains(AppStrings.decode(""))) {
				// Chrome-protocol sites get content wrapped between a fixed prefix and suffix
				// under one content type; others get the bare content under another.
				if (site.isChromeProtocol()) {
					sendResponse(writer, CrashReporter.xorDecode(""), (new StringBuilder())
							.append(AppStrings.decode(""))
							.append(content)
							.append(CrashReporter.xorDecode("")).toString());
				} else {
					sendResponse(writer, AppStrings.decode(""), content);
				}
			} else {
				sendNotFound(writer);
			}
		} else {
			sendNotFound(writer);
		}
	}

	/**
	 * Closes in the order reader, client socket, writer, server socket, then nulls every field so
	 * the next start2 begins fresh.
	 */
	public void close() {
		try {
			if (reader != null) {
				reader.close();
			}

			if (clientSocket != null) {
				clientSocket.close();
			}
			
			if (writer != null){
				writer.close();
			}

			if (serverSocket != null) {
				serverSocket.close();
			}

			if (serverThread != null) {
				if (serverThread.isAlive()) {
					serverThread.interrupt();
				}
			}
			
			reader = null;
			writer = null;
			serverSocket = null;
			serverThread = null;
			clientSocket = null;
		} catch (IOException e) {
		}
	}

	/**
	 * Created lazily once, with the lock taken only while instance is still null.
	 */
	public static LocalServer getInstance() {
		if (instance == null) {
			synchronized (LocalServer.class) {
				if (instance == null) {
					instance = new LocalServer();
				}
			}
		}
		return instance;
	}

	private LocalServer() {
	}

	/**
	 * Writes fixed text, the content type, the length, a separator and the body; the length is the
	 * UTF-8 byte count, so a body of "ab" followed by one Hangul syllable reports 5, not 3.
	 */
	private void sendResponse(DataOutputStream writer, String contentType, String body) throws IOException {
		byte[] data;
		data = body.getBytes(charset);
		writer.writeBytes(CrashReporter.xorDecode(""));
		writer.writeBytes((new StringBuilder())
				.append(AppStrings.decode(""))
				.append(contentType)
				.append(CrashReporter.xorDecode("")).toString());
		writer.writeBytes((new StringBuilder())
				.append(AppStrings.decode(""))
				.append(data.length)
				.append(CrashReporter.xorDecode("")).toString());
		writer.writeBytes(AppStrings.decode(""));
		writer.write(data);
	}

	/**
	 * Writes only fixed text, with no body.
	 */
	private void sendNotFound(DataOutputStream writer) throws IOException {
		writer.writeBytes(CrashReporter.xorDecode(""));
		writer.writeBytes(AppStrings.decode(""));
		writer.writeBytes(CrashReporter.xorDecode(""));
	}

	/**
	 * Splits params into pairs and each pair into name at index 0 and value at index 1; a pair
	 * without the separator throws ArrayIndexOutOfBoundsException, and a repeated name keeps its
	 * last value.
	 */
	public static Map<String, String> parseParams(String params) {
		String[] tokens = params.split(AppStrings.decode(""));
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : tokens) {
			String name = (pair.split(CrashReporter.xorDecode("")))[0];
			String value = (pair.split(AppStrings.decode("")))[1];
			map.put(name, value);
		}
		return map;
	}

	/**
	 * URL-decodes s with UTF-8, wrapping the checked exception in a RuntimeException.
	 */
	private static String decodeUrl(String s) {
		try {
			return URLDecoder.decode(s, charset);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(CrashReporter.xorDecode(""), e);
		}
	}

}
