/*
 * Opens one TCP socket to the relay in the constructor. write sends a request, read and readFully
 * block until the buffer is full, and close ends the socket. Connecting and each read wait at most
 * 30 seconds.
 */
package com.dalleria.crypto;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A plain TCP connection to the relay server: one request written, one reply read.
 */
public class KSNet {
	private static final int TIMEOUT_MS = 30000;

	private final Socket socket;
	private final DataInputStream in;
	private final OutputStream out;

	public KSNet(String ip, int port) throws KSNetException {
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(ip, port), TIMEOUT_MS);
			// This read timeout makes readFully throw SocketTimeoutException instead of blocking
			// forever when the relay stops replying.
			socket.setSoTimeout(TIMEOUT_MS);
			in = new DataInputStream(socket.getInputStream());
			out = socket.getOutputStream();
		} catch (IOException | IllegalArgumentException e) {
			throw new KSNetException("connect " + ip + ":" + port + " failed: " + e.getMessage());
		}
	}

	public void write(byte[] data) throws IOException {
		out.write(data);
		out.flush();
	}

	/** Fills the whole array, as readFully does. */
	public void read(byte[] buffer) throws IOException {
		in.readFully(buffer);
	}

	public void readFully(byte[] buffer) throws IOException {
		in.readFully(buffer);
	}

	public void close() throws KSNetException {
		try {
			socket.close();
		} catch (IOException e) {
			throw new KSNetException(e.getMessage());
		}
	}
}
