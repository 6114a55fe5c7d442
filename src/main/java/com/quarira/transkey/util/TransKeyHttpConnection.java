/*
 * Sends a JSON body to a URL and returns the response text only when the server answers 200 with a
 * body that parses as a JSON object. Any other status, and any caught failure, gives null. The
 * request method and header names and values come from decodeString, which reverses a two-key XOR
 * over the characters.
 */
package com.quarira.transkey.util;

import com.quarira.transkey.RecycleUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class TransKeyHttpConnection {
	private static void init() {
	}

	public static String sendJson(String url, String json) {
		init();
	     HttpURLConnection con = null;
	     
	     try{
	    	 // create connection
	    	 URL urlToRequest = new URL(url);
	         con = (HttpURLConnection) urlToRequest.openConnection();
	         con.setRequestMethod(decodeString(""));
	         con.setRequestProperty(RecycleUtils.decodeString(""), decodeString(""));
	         con.setRequestProperty(RecycleUtils.decodeString(""), decodeString(""));
	         con.setRequestProperty(RecycleUtils.decodeString(""), decodeString(""));
	         // Connecting and reading each give up after 7000 ms, which surfaces as an IOException
	         // and a null result.
	         con.setConnectTimeout(7000);
	         con.setReadTimeout(7000);
	
	         con.setDoOutput(true);
	         con.setDoInput(true);
	
	         OutputStream os = con.getOutputStream();
	         // getBytes() here and new String(response) below both use the platform default
	         // charset.
	         os.write(json.getBytes());
	         os.flush();
	         os.close();
	
	         // Any other status skips reading the body and ends in return null.
	         if (con.getResponseCode() == 200) {
	             InputStream is = con.getInputStream();
	             ByteArrayOutputStream bos = new ByteArrayOutputStream();
	             byte[] buffer = new byte[1024];
	             int len;
	             // Reads in chunks of up to 1024 bytes until read returns -1 at end of stream.
	             while ((len = is.read(buffer, 0, buffer.length)) != -1)
	                 bos.write(buffer, 0, len);
	             byte[] response = bos.toByteArray();
	             String jsonResponse = new String(response);
	             // fails with JSONException if the response is not a JSON object
	             new JSONObject(jsonResponse);
	             return jsonResponse;
	         }
	     }
	     catch (MalformedURLException e) {
	         e.printStackTrace();
	     }
	     catch (ProtocolException e) {
	         e.printStackTrace();
	     }
	     catch (IOException e) {
	         e.printStackTrace();
	     }
	     catch (JSONException e) {
	         // Each caught failure prints its stack trace, and execution falls through to return
	         // null.
	         e.printStackTrace();
	     }
	     finally
	     {
	         // Runs on every path, including the successful return.
	         if (con != null)
	             con.disconnect();
	     }
	    
	    return null;
	}

	// Decodes an obfuscated string by XOR-ing the characters, from the last one backwards, with alternating keys
	public static String decodeString(Object a){
		String b = (String) a;
		char[] x = new char[b.length()];
		byte[] d = new byte[] { 0x6b, 0x06 };

		int r = 0;
		// Key indices alternate from the last character backwards, so even and odd lengths both
		// end at index 0.
		for(int i=x.length-1; i >= 0; i--) {
			x[i] = (char) (b.charAt(i) ^ d[r++ % 2]);
			if ( i == 0)
				break;
			x[--i] = (char) (b.charAt(i) ^ d[r++ % 2]);
		}
		return new String(x);
	}
}
