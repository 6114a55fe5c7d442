/*
 * Wraps one TCP socket and its data streams to exchange framed messages: a type byte, a two-byte
 * big-endian payload length, then the payload. The four-argument constructor tries a primary host,
 * falls back to a second host only if that fails, and then sets a read timeout; the two-argument
 * constructor connects to one host with no timeout set. sendFrame and receiveFrame turn
 * IOExceptions into CryptoException, while the raw read and write methods skip framing and let
 * IOException propagate. A static decode helper maps strings character by character.
 */
package com.dalleria.mvaccine.crypto;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

public final class ProtocolSocket {
    protected Socket socket = null;
    protected DataInputStream input = null;
    protected DataOutputStream output = null;
    /**
     * Type byte of the most recently received frame; receiveFrame sets it even when the payload is
     * empty and null is returned.
     */
    protected byte lastType;
    private boolean isConnected = false;
    public static final int TIMEOUT_MS = 300000;

    public void sendRaw(byte[] data) throws IOException {
        DataOutputStream dataOutputStream = output;
        dataOutputStream.write(data);
    }

    /**
     * A fallback failure ends construction with CryptoException, while a primary failure is
     * swallowed so the fallback can be tried.
     */
    public ProtocolSocket(String primaryHost, int primaryPort, String fallbackHostAddress, int fallbackPort) throws CryptoException {
        try {
            InetAddress primaryAddress = InetAddress.getByName(primaryHost);
            socket = new Socket(primaryAddress, primaryPort);
            output = new DataOutputStream(socket.getOutputStream());
            input = new DataInputStream(socket.getInputStream());
            isConnected = true;
        } catch (IOException ex) {
            // fall back to the secondary host below
        }

        // isConnected is set only after the primary streams open, so this log shows false whenever
        // the fallback path is taken.
        Logger.log("", ByteCodec.decode("") + isConnected);
        if (!isConnected) {
            try {
                InetAddress fallbackAddress = InetAddress.getByName(fallbackHostAddress);
                Logger.log("", SocketMessages.decode(""));
                Logger.log("", ByteCodec.decode("") + fallbackAddress + SocketMessages.decode("") + fallbackPort);
                socket = new Socket(fallbackAddress, fallbackPort);
                Logger.log("", ByteCodec.decode(""));
                output = new DataOutputStream(socket.getOutputStream());
                input = new DataInputStream(socket.getInputStream());
            } catch (IOException ex) {
                throw new CryptoException(SocketMessages.decode(""));
            }
        }
        try {
            // A read blocking longer than 300000 ms (five minutes) then fails; if setting the
            // timeout throws, the error is only printed and the socket stays usable without a
            // timeout.
            socket.setSoTimeout(TIMEOUT_MS);
        } catch (SocketException se) {
            se.printStackTrace();
        }
    }

    public void sendFrame(byte[] payload, byte frameType) throws CryptoException {
        try {
            // Layout is type, high length byte, low length byte, payload: a 300-byte payload of
            // type 5 starts 0x05 0x01 0x2C. The header holds only the low 16 bits of the length,
            // so payloads must stay under 65536 bytes for the receiver to read the right count.
            byte[] frame = new byte[payload.length + 3];
            frame[0] = frameType;
            frame[1] = (byte) (payload.length >> 8 & 0xFF);
            frame[2] = (byte) (payload.length & 0xFF);
            System.arraycopy(payload, 0, frame, 3, payload.length);
            output.write(frame);
        } catch (IOException ex) {
            throw new CryptoException(SocketMessages.decode(""));
        }
    }

    public ProtocolSocket(String host, int port) throws CryptoException {
        try {
            InetAddress address = InetAddress.getByName(host);
            socket = new Socket(address, port);
            output = new DataOutputStream(socket.getOutputStream());
            input = new DataInputStream(socket.getInputStream());
        } catch (IOException ex) {
            throw new CryptoException(SocketMessages.decode(""));
        }
    }

    public byte[] receiveFrame() throws CryptoException {
        byte[] header = new byte[3];
        try {
            DataInputStream dataInputStream = input;
            dataInputStream.readFully(header);
            lastType = header[0];
            // Both length bytes are masked to unsigned, so header bytes 0x01 0x2C give 1*256+44 =
            // 300.
            int payloadLength = (header[1] & 0xFF) * 256 + (header[2] & 0xFF);
            if (payloadLength < 0 || payloadLength > 65536) {
                throw new CryptoException(ByteCodec.decode("") + payloadLength);
            } else if (payloadLength == 0) {
                return null;
            } else {
                byte[] payload = new byte[payloadLength];
                DataInputStream dataInputStream2 = input;
                dataInputStream2.readFully(payload);
                return payload;
            }
        } catch (IOException ex) {
            throw new CryptoException(SocketMessages.decode(""));
        }
    }

    public void close() throws CryptoException {
        try {
            // Streams close before the socket; an IOException from an earlier close skips the
            // later ones and is rethrown as CryptoException carrying its message.
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ex) {
            throw new CryptoException(ByteCodec.decode("") + ex.getMessage());
        }
    }

    public void readFully(byte[] buffer) throws IOException {
        int bytesRemaining = buffer.length;
        int offset = 0;
        // read may return fewer bytes than asked, so the loop advances offset until the buffer is
        // full. End of stream before that raises EOFException, and a zero-length buffer returns at
        // once.
        while (bytesRemaining > 0) {
            DataInputStream dataInputStream = input;
            int bytesRead = dataInputStream.read(buffer, offset, bytesRemaining);
            if (bytesRead == -1) {
                throw new EOFException();
            }
            bytesRemaining -= bytesRead;
            offset += bytesRead;
        }
    }

    public void readRaw(byte[] buffer) throws Exception, IOException {
        DataInputStream dataInputStream = input;
        dataInputStream.readFully(buffer);
    }

    /**
     * Each output character keeps its input index, so 'A' (0x41) maps to '^' (0x5e), and applying
     * decode twice returns the original text.
     */
    public static String decode(String encoded) {
        int length = encoded.length();
        char[] chars = new char[length];
        int index = length - 1;
        // XOR every character with 0x1f, walking backwards two at a time
        while (index >= 0) {
            char current = encoded.charAt(index);
            int next = index - 1;
            chars[index] = (char) (current ^ 0x1f);
            if (next < 0) {
                break;
            }
            index = next - 1;
            chars[next] = (char) (encoded.charAt(next) ^ 0x1f);
        }
        return new String(chars);
    }

    // Hidden-string decoder: decodes nothing and returns its input unchanged.
    public static String decodeLiteral(String text) {
        return text;
    }
}
