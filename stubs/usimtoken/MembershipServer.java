// Stand-in for the carriers' USIM membership servers that Raon_Http posts to (requests 9002
// eligibility, 1003 service authorisation, 201 membership by phone number): a plain HTTP server
// on loopback that answers from the members it is given. Raon_Http.serverAddress points at it.
package usimtoken;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class MembershipServer {
    /** One member: joined or not, the vendor serving the USIM, and the USIM serial. */
    public static class Member {
        final boolean joined;
        final int vendor;
        final String usimSerial;

        public Member(boolean joined, int vendor, String usimSerial) {
            this.joined = joined;
            this.vendor = vendor;
            this.usimSerial = usimSerial;
        }
    }

    private final Map<String, Member> members = new HashMap<String, Member>();
    private final String tokenPackage;
    private HttpServer server;

    public MembershipServer(String tokenPackage) {
        this.tokenPackage = tokenPackage;
    }

    public void add(String ctn, Member member) {
        members.put(ctn, member);
    }

    /** Starts on a free loopback port and returns "http://127.0.0.1:port". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        Member member = members.get(form.get("ctn"));
        String reply;
        if (member == null) {
            reply = "{\"retcode\":\"404\"}";
        } else if ("9002".equals(form.get("service_tp"))) {
            reply = "{\"retcode\":\"000\",\"app_pkg_nm\":\"" + tokenPackage
                    + "\",\"app_market_url\":\"market://details?id=" + tokenPackage + "\"}";
        } else if ("1003".equals(form.get("service_tp"))) {
            reply = "{\"retcode\":\"000\",\"svc_auth\":\"" + (member.joined ? 1 : 0) + "\",\"usim_serial\":\"" + member.usimSerial + "\"}";
        } else {
            reply = "{\"retcode\":\"000\",\"join_yn\":\"" + (member.joined ? "Y" : "N") + "\",\"join_cp_cd\":\"" + member.vendor + "\"}";
        }
        byte[] bytes = reply.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
