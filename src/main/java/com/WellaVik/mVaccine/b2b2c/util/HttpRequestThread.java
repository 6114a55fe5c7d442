/*
 * Performs one HTTP request on its own thread and keeps the outcome for later reads. The
 * constructor picks the mode. Without a PackageManager, run sends the payload string as the
 * request body. With one, it finds the named package's installed APK and writes the payload, the
 * package name and the file bytes in one body. Both modes read the reply only on status 200, parse
 * it as JSON and keep one nested object, chosen by whether a key is null.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.runtime.resource.strings.StringDecoder;
import com.solrelia.smartmedic.VLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public final class HttpRequestThread extends Thread {
    /**
     * A single static tag is shared by every instance for its log lines.
     */
    private static String TAG = "";
    private String payload;
    private String url;
    /**
     * Only sendPayload assigns this field. In upload mode it keeps its default of 0 whatever the
     * server answers.
     */
    private int responseCode;
    private JSONObject response;
    /**
     * This becomes true only after sendPayload has written and flushed the body. uploadApk never
     * sets it, so in that mode it stays false.
     */
    private boolean requested;
    private PackageManager packageManager;
    private String packageName;

    public HttpRequestThread(String url, String payload) {
        // This constructor leaves packageName null. The null packageManager is what makes run
        // choose sendPayload.
        this.packageManager = null;
        this.requested = false;
        this.url = url;
        this.payload = payload;
    }

    public HttpRequestThread(String url, String payload, String packageName, PackageManager packageManager) {
        this.requested = false;
        this.url = url;
        this.payload = payload;
        this.packageName = packageName;
        this.packageManager = packageManager;
    }

    @Override
    public void run() {
        // The mode is fixed by the constructor used: the four-argument form always uploads, even
        // if packageName is null.
        if (this.packageManager == null) {
            this.sendPayload();
        } else {
            this.uploadApk();
        }
    }

    private void sendPayload() {
        URL requestUrl;
        try {
            VLog.log(TAG, new StringBuilder().insert(0, StringDecoder.decode("")).append(this.url).toString());
            requestUrl = new URL(this.url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // On a malformed URL, requestUrl is null, so openConnection throws a
            // NullPointerException that is caught below. The connection stays null,
            // getResponseCode then fails too, code stays 0 and no body is parsed.
            requestUrl = null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) requestUrl.openConnection();
            // The connect and read limits are 7000 ms each, so a stalled server holds this thread
            // for about 7 seconds per phase before an exception.
            connection.setConnectTimeout(7000);
            connection.setReadTimeout(7000);
            connection.setRequestMethod(DebugLog.decode(""));
            connection.setRequestProperty(StringDecoder.decode(""), DebugLog.decode(""));
            connection.setRequestProperty(StringDecoder.decode(""), DebugLog.decode(""));
            connection.setRequestProperty(StringDecoder.decode(""), DebugLog.decode(""));
            connection.setDoOutput(true);
            connection.setDoInput(true);
            OutputStream outputStream = connection.getOutputStream();
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            outputStream.write(this.payload.getBytes());
            outputStream.flush();
            // This flag is set only once both write and flush have succeeded, so it shows that the
            // body was handed to the connection, not that the server accepted it.
            this.requested = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        int code = 0;
        try {
            // If getResponseCode fails, code stays 0; that 0 is what getResponseCode later
            // returns.
            code = connection.getResponseCode();
            VLog.log(TAG, new StringBuilder().insert(0, StringDecoder.decode("")).append(code).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.responseCode = code;
        // Any status other than 200, including other 2xx codes, skips the body, so response stays
        // null.
        if (code == 200) {
            try {
                InputStream inputStream = connection.getInputStream();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                // The body is read in 1024-byte chunks until read returns -1, then decoded as one
                // string with the default charset.
                while (true) {
                    int read = inputStream.read(buffer, 0, 1024);
                    if (read == -1) {
                        break;
                    }
                    stream.write(buffer, 0, read);
                }
                byte[] body = stream.toByteArray();
                String text = new String(body);
                VLog.log(TAG, new StringBuilder().insert(0, DebugLog.decode("")).append(text).toString());
                JSONObject object = new JSONObject(text);
                // If the first key is missing or holds JSON null, the object under the other key
                // is used. getJSONObject throws JSONException when the chosen key is absent or not
                // an object; the catch swallows it, so response stays null.
                if (object.isNull(StringDecoder.decode(""))) {
                    this.response = object.getJSONObject(DebugLog.decode(""));
                } else {
                    this.response = object.getJSONObject(StringDecoder.decode(""));
                }
                VLog.log(TAG, new StringBuilder().insert(0, DebugLog.decode("")).append(this.response).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // disconnect is always attempted. With a null connection it throws
            // NullPointerException, which is caught here.
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sends the payload fields followed by the package's APK file
    private void uploadApk() {
        HttpURLConnection connection = null;
        URL requestUrl;
        try {
            VLog.log(TAG, new StringBuilder().insert(0, DebugLog.decode("")).append(this.url).toString());
            requestUrl = new URL(this.url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            requestUrl = null;
        }
        try {
            StringDecoder.decode("");
            DebugLog.decode("");
            StringDecoder.decode("");
            connection = (HttpURLConnection) requestUrl.openConnection();
            connection.setConnectTimeout(7000);
            connection.setReadTimeout(7000);
            connection.setRequestMethod(DebugLog.decode(""));
            connection.setRequestProperty(StringDecoder.decode(""), DebugLog.decode(""));
            connection.setRequestProperty(StringDecoder.decode(""), DebugLog.decode(""));
            connection.setRequestProperty(StringDecoder.decode(""), DebugLog.decode(""));
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // getApplicationInfo throws NameNotFoundException if the package is not installed.
            // That is caught below, after which the response code is still requested from the
            // connection already opened.
            ApplicationInfo applicationInfo = this.packageManager.getApplicationInfo(this.packageName, 0);
            String publicSourceDir = applicationInfo.publicSourceDir;
            // getApplicationLabel returns a CharSequence, so a label that is not a String throws
            // ClassCastException here.
            String applicationLabel = (String) this.packageManager.getApplicationLabel(applicationInfo);
            StoragePaths.inspectFile(publicSourceDir);
            new FileInputStream(publicSourceDir);
            // DataOutputStream.writeBytes keeps only the low byte of each char. The payload and
            // package name therefore arrive intact only if every character fits in one byte.
            DataOutputStream stream = new DataOutputStream(connection.getOutputStream());
            // Fixed text pieces are written in a set order before any file bytes: a leading part,
            // the payload between two pieces, another part, the package name followed by two
            // pieces, and one more part.
            stream.writeBytes(StringDecoder.decode(""));
            stream.writeBytes(new StringBuilder().insert(0, DebugLog.decode("")).append(this.payload)
                    .append(StringDecoder.decode("")).toString());
            stream.writeBytes(DebugLog.decode(""));
            stream.writeBytes(new StringBuilder().insert(0, StringDecoder.decode("")).append(this.packageName)
                    .append(DebugLog.decode("")).append(StringDecoder.decode("")).toString());
            stream.writeBytes(DebugLog.decode(""));
            VLog.log(TAG, new StringBuilder().insert(0, StringDecoder.decode("")).append(this.payload).toString());
            VLog.log(TAG, new StringBuilder().insert(0, DebugLog.decode("")).append(this.packageName).toString());
            // The APK is copied in 1024-byte reads straight into the request, so the whole file is
            // never held in memory at once.
            FileInputStream apkStream = new FileInputStream(publicSourceDir);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = apkStream.read(buffer);
                if (read == -1) {
                    break;
                }
                stream.write(buffer, 0, read);
            }
            // Two closing pieces follow the file bytes, and flush and close then finish the body
            // before the status is read.
            stream.writeBytes(StringDecoder.decode(""));
            stream.writeBytes(DebugLog.decode(""));
            apkStream.close();
            stream.flush();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int code = 0;
        try {
            code = connection.getResponseCode();
            VLog.log(TAG, new StringBuilder().insert(0, StringDecoder.decode("")).append(code).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only status 200 leads to body parsing. The code is logged but not stored, unlike in
        // sendPayload.
        if (code == 200) {
            try {
                InputStream inputStream = connection.getInputStream();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer, 0, 1024);
                    if (read == -1) {
                        break;
                    }
                    stream.write(buffer, 0, read);
                }
                byte[] body = stream.toByteArray();
                String text = new String(body);
                JSONObject object = new JSONObject(text);
                // The same null-key choice as in sendPayload picks the kept object, but here the
                // two key helpers are swapped.
                if (object.isNull(DebugLog.decode(""))) {
                    this.response = object.getJSONObject(StringDecoder.decode(""));
                } else {
                    this.response = object.getJSONObject(DebugLog.decode(""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This reads a field written by the worker thread. Read it after the thread has ended, for
     * example after join, which makes the thread's writes visible.
     */
    public boolean isRequested() {
        return this.requested;
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    public JSONObject getResponse() {
        return this.response;
    }
}
