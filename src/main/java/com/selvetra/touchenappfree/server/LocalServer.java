/*
 * Answers one HTTP request on the loopback interface by returning the node URL passed to start.
 * start closes earlier sockets, records the site and URL, and runs a ServerStarter thread that
 * either calls listen or skips the socket. listen binds, accepts one connection and hands it to
 * handleClient, which replies through sendResponse or sendError. After the accept attempt, a
 * finally block calls close, so the socket, reader and stream fields begin empty on the next run.
 */
package com.selvetra.touchenappfree.server;

import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.model.AFSite;
import com.selvetra.touchenappfree.util.AF_Sign;
import com.selvetra.touchenappfree.util.DebugLog;
import com.selvetra.touchenappfree.util.CodedException;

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

/**
 * 로컬서버 클래스
 */
public class LocalServer {
    private static String encoding = "UTF-8";
    /**
     * url and site are set by start before the worker thread starts, and are read from that thread
     * by ServerStarter and handleClient.
     */
    String url;
    AFSite site;

    /**
     * 로컬서버를 시작한다.
     *
     * @param nodeUrl 노드 Url
     */
    public void start(String nodeUrl) {
        // Closing first releases port 7070 if an earlier server is still waiting; otherwise the
        // new bind in listen could fail with -4077.
        this.close();
        site = BaseApplication.getInstance().getSite();
        url = nodeUrl;
        new Thread(new ServerStarter(this)).start();
    }

    /**
     * 응답을 전송한다.
     *
     * @param out  응답을 쓸 DataOutputStream
     * @param type 콘텐츠 타입
     * @param body 바디부분
     * @throws IOException EXception
     */
    private void sendResponse(DataOutputStream out, String type,
                              String body) throws IOException {
        // The body is encoded before the header is written, so the length sent is a byte count: a
        // body holding the single char 한 gives buf.length 3 in UTF-8, not 1.
        byte[] buf = body.getBytes(encoding);
        // writeBytes keeps only the low byte of each char, so the header constants must be
        // single-byte text; only the body goes through the charset.
        out.writeBytes(DebugLog.unscramble(""));
        out.writeBytes(AF_Sign
                .decode("") + type + DebugLog.unscramble(""));
        out.writeBytes(AF_Sign
                .decode("") + buf.length + DebugLog.unscramble(""));
        out.writeBytes(AF_Sign
                .decode(""));
        out.write(buf);
    }

    /**
     * 잠근다.
     */
    public void close() {
        try {
            if (reader != null) {
                reader.close();
            }

            if (clientSocket != null) {
                clientSocket.close();
            }

            if (out != null) {
                out.close();
            }

            if (serverSocket != null) {
                serverSocket.close();
            }

            if (serverThread != null && serverThread.isAlive()) {
                serverThread.interrupt();
            }

            // Setting the fields to null makes the null checks above skip them on the next call to
            // close.
            reader = null;
            out = null;
            serverSocket = null;
            serverThread = null;
            clientSocket = null;
        } catch (IOException ignored) {
        }
    }

    // 서버 리스닝 대기.

    /**
     * 서버 소켓을 열고 요청 하나를 처리한다.
     *
     * @throws CodedException 소켓 열기, 타임아웃 설정 또는 요청 처리에 실패한 경우
     */
    final void listen() throws CodedException {
        try {
            // Binds port 7070 on the loopback address only, so other hosts cannot connect. A
            // backlog of 0 leaves the queue length to the platform default.
            serverSocket = new ServerSocket(port, 0,
                    InetAddress.getByAddress(new byte[]{127, 0, 0, 1}));
        } catch (IOException e) {
            throw new CodedException(-4077);
        }

        try {
            // accept waits at most 7000 ms. With no client by then it throws
            // SocketTimeoutException, which is an IOException, so it surfaces as -4079 below.
            serverSocket.setSoTimeout(7000);
        } catch (SocketException e) {
            throw new CodedException(-4078);
        }

        try {
            // Only one connection is served per listen. The finally block closes both sockets
            // after it, so a second client needs another start.
            clientSocket = serverSocket.accept();

            handleClient(clientSocket);
        } catch (IOException e) {
            throw new CodedException(-4079);
        } finally {
            // 소켓 종료
            this.close();
        }
    }

    private void handleClient(Socket clientSocket) throws IOException {
        reader = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
        out = new DataOutputStream(clientSocket.getOutputStream());
        // Only the request line is read; headers and any body are ignored. A null line means the
        // client closed the connection before sending anything.
        String headerLine = reader.readLine();
        if (headerLine == null) {
            sendError(out);
            return;
        }
        // The request line is split on whitespace. The first token is the method and the second is
        // the request target, which must contain a decoded marker to get the URL.
        StringTokenizer tokenizer = new StringTokenizer(headerLine);
        String httpMethod = tokenizer.nextToken();
        if (httpMethod.equals(DebugLog.unscramble(""))) {
            String httpQueryString = tokenizer.nextToken();
            // 요청 문자열이 이상한 경우 에러
            if (httpQueryString == null || httpQueryString.length() < 0) {
                sendError(out);
                return;
            }

            if (httpQueryString.contains(AF_Sign
                    .decode(""))) {
                if (site.isChromeProtocol()) {
                    sendResponse(out, DebugLog.unscramble(""), AF_Sign
                            .decode("") + url + DebugLog.unscramble(""));
                } else {
                    sendResponse(out, AF_Sign
                            .decode(""), url);
                }
            } else {
                sendError(out);
            }
        } else {
            // 처리하지 않는 요청
            sendError(out);
        }
    }

    private static final int port = 7070;
    private Thread serverThread = null;
    private ServerSocket serverSocket = null;
    private BufferedReader reader = null;
    private DataOutputStream out = null;
    private Socket clientSocket = null;

    /**
     * LocalServer 객체의 인스턴스를 최종적으로 반환한다.
     *
     * @return LocalServer 객체의 인스턴스 최종 반환.
     */
    public static LocalServer getInstance() {
        // Creates the single instance lazily. The second null check inside the lock stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (LocalServer.class) {
                if (instance == null) {
                    instance = new LocalServer();
                }
            }
        }
        return instance;
    }

    /**
     * 요청 문자열을 Map으로 매핑, HashMap을 반환한다.
     *
     * @param paramString 요청할 파라미터 문자열
     * @return Map에 대한 HashMap 반환.
     */
    public static Map<String, String> parseParams(String paramString) {
        // Splits the input into pairs on one decoded separator, then splits each pair into name
        // and value. A later pair with the same name overwrites the earlier one, and values are
        // stored without URL decoding.
        String[] params = paramString.split(DebugLog.unscramble(""));

        Map<String, String> receivedParamMap = new HashMap<>();

        for (String param : params) {
            String name = param.split(AF_Sign
                    .decode(""))[0];
            String value = param.split(DebugLog.unscramble(""))[1];

            receivedParamMap.put(name, value);
        }

        return receivedParamMap;
    }

    private LocalServer() {

    }

    private static LocalServer instance;

    private static String decode(String str) {
        try {
            return URLDecoder.decode(str, encoding);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(AF_Sign
                    .decode(""), e);
        }
    }

    private void sendError(DataOutputStream out) throws IOException {
        out.writeBytes(AF_Sign
                .decode(""));
        out.writeBytes(DebugLog.unscramble(""));
        out.writeBytes(AF_Sign
                .decode(""));
    }
}
