package com.selvetra.touchenappfree.localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.selvetra.touchenappfree.BaseApplication;
import com.selvetra.touchenappfree.model.AFSite;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The callback server on 127.0.0.1:7070 answers one client, then closes. */
@RunWith(RobolectricTestRunner.class)
public class LocalServerTest {

    public static Socket connect(long waitMillis) throws Exception {
        long end = System.currentTimeMillis() + waitMillis;
        while (true) {
            try {
                return new Socket(InetAddress.getLoopbackAddress(), 7070);
            } catch (ConnectException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(50);
            }
        }
    }

    @Test
    public void servesOneClientThenCloses() throws Exception {
        BaseApplication.getInstance().setSite(new AFSite());
        LocalServer.getInstance().start2("callback(0)");
        try (Socket client = connect(3000)) {
            OutputStream out = client.getOutputStream();
            out.write("GET /callback HTTP/1.1\r\n\r\n".getBytes("UTF-8"));
            out.flush();
            InputStream in = client.getInputStream();
            // The request keywords it answers to are hidden strings (""), so it answers this request
            // with its not-found reply, which is made of hidden strings too: nothing, then the close.
            assertEquals(-1, in.read());
        }
        Thread.sleep(200);
        try (Socket again = new Socket(InetAddress.getLoopbackAddress(), 7070)) {
            fail("the server answers only once");
        } catch (ConnectException expected) {
        }
    }
}
