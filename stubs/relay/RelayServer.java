// Stand-in for the certificate relay server (ICR) that com.dalleria.ksw.RSKSWICRProtocol talks to:
// a small TCP server on an address the caller chooses (port 10500 by default). An import registers
// the index of its 12-digit code (R1), an export under the same code leaves its sealed certificate
// and key there (S1/S2), and the import fetches them once (R2). The relay sees the index only; the
// SEED key stays with the two ends. The site setting AFSite.getRelayIP() points the app at it.
package relay;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RelayServer {
    public static final int DEFAULT_PORT = 10500;
    /** [8B stock code][32B index] after the 2B type and the 2B length. */
    private static final int INDEX_AREA = 40;

    /** What an export left under an index: the reply code for R2 and the sealed [2B len][blob]. */
    private static class Parcel {
        final String code;
        final byte[] sealed;

        Parcel(String code, byte[] sealed) {
            this.code = code;
            this.sealed = sealed;
        }
    }

    /** Index → parcel; a registered index whose export has not come yet maps to null. */
    private final Map<String, Parcel> boxes = new HashMap<String, Parcel>();
    private final ServerSocket socket;

    public RelayServer(String address) throws IOException {
        this(address, DEFAULT_PORT);
    }

    /** Binds at once; port 0 takes a free port (see getPort). */
    public RelayServer(String address, int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName(address));
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void start() {
        Thread thread = new Thread(this::serve, "relay");
        thread.setDaemon(true);
        thread.start();
    }

    public void close() throws IOException {
        socket.close();
    }

    /** One request and one reply a connection, as the client opens one for each step. */
    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                answer(new DataInputStream(client.getInputStream()), client.getOutputStream());
            } catch (IOException | RuntimeException e) {
                // a dropped connection or a cut frame ends that request only; a closed socket ends the loop
            }
        }
    }

    private void answer(DataInputStream in, OutputStream out) throws IOException {
        byte[] head = new byte[4 + INDEX_AREA];
        in.readFully(head);
        String type = new String(head, 0, 2, StandardCharsets.US_ASCII);
        int length = ((head[2] & 0xff) << 8 | (head[3] & 0xff)) - INDEX_AREA;
        byte[] body = new byte[Math.max(length, 0)];
        in.readFully(body);
        String index = new String(head, 4 + 8, 32, StandardCharsets.US_ASCII);

        byte[] reply;
        if (length < 0) {
            reply = reply(head, "NT300", "malformed request", null);
        } else if (type.equals("R1")) {
            if (boxes.get(index) != null) {
                reply = reply(head, "PT118", "a certificate already waits under this code", null);
            } else {
                boxes.put(index, null);
                // the client reads any code that starts with "SC" as success here
                reply = reply(head, "SC200", "", null);
            }
        } else if (type.equals("S1") || type.equals("S2")) {
            if (!boxes.containsKey(index)) {
                reply = reply(head, "PT117", "no import waits under this code", null);
            } else {
                // S1: [sealed]; S2: [1B count][2B len][subject][sealed], count bit 0 = with km pair
                boolean km = type.equals("S2") && (body[0] & 1) != 0;
                int at = type.equals("S1") ? 0 : 3 + ((body[1] & 0xff) << 8 | (body[2] & 0xff));
                boxes.put(index, new Parcel(km ? "SC203" : "SC201", Arrays.copyOfRange(body, at, body.length)));
                reply = reply(head, km ? "SC203" : "SC202", "", null);
            }
        } else if (type.equals("R2")) {
            Parcel parcel = boxes.get(index);
            if (parcel == null) {
                reply = reply(head, "PT115", "no certificate under this code yet", null);
            } else {
                boxes.remove(index);
                reply = reply(head, parcel.code, "", parcel.sealed);
            }
        } else {
            reply = reply(head, "NT300", "unknown request type", null);
        }
        out.write(reply);
        out.flush();
    }

    /** [type][2B length][the request's index area][1B code length][code][2B message length][message][payload]. */
    private static byte[] reply(byte[] head, String code, String message, byte[] payload) {
        byte[] c = code.getBytes(StandardCharsets.US_ASCII);
        byte[] m = message.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(c.length);
        body.write(c, 0, c.length);
        body.write(m.length >>> 8);
        body.write(m.length & 0xff);
        body.write(m, 0, m.length);
        if (payload != null)
            body.write(payload, 0, payload.length);
        int length = INDEX_AREA + body.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(head, 0, 2);
        out.write(length >>> 8);
        out.write(length & 0xff);
        out.write(head, 4, INDEX_AREA);
        out.write(body.toByteArray(), 0, body.size());
        return out.toByteArray();
    }
}
