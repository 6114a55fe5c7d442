/*
 * Sends form-encoded service requests over HTTP or HTTPS and returns the JSON reply as a map.
 * Send_Data parses the numeric service type and picks an endpoint from the type and the carrier
 * code under "com" in param. It may rebase that endpoint onto serverAddress, then asks
 * Set_Parameter for the request body, posts it and decodes the reply with Jackson's ObjectMapper.
 * When trustAllHosts_flag is set, check_trustAllHosts installs a process-wide default SSL socket
 * factory before the HTTPS connection is opened. Failures inside the request block are logged
 * through RaonLogger and reported as a null result.
 */
package com.dalleria.api;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class Raon_Http{
	private static boolean trustAllHosts_flag = false; // true 이면 https 통신시 모든 인증서
														// 오류에 대해 Ignore 함
	
	/**
	 * 서버 주소 설정: the scheme, host and port that replace those of the server addresses below,
	 * such as "http://127.0.0.1:8080". null keeps the addresses as they are.
	 */
	public static String serverAddress = null;

	public Activity activity = null;
	
	public Raon_Http(Activity activity){
	}

	/**
	 * Type must be a decimal integer string; parseInt and a malformed serverAddress throw out of
	 * the method before the try, while later failures return null.
	 */
	public static Map<String, Object> Send_Data(String Type, Map<String, Object> param) throws Exception {
		int type = Integer.parseInt(Type);

		// SKT 일 경우 (기본값)
		String server_ip = "https://carrier-s.usim.example/mobile/JSONService.do";
		String com = (String)param.get("com");

		// A missing or unrecognized com keeps the default endpoint; "1", "2" and "3" each select
		// their own host.
		if(com != null)
		{
			if(com.equals("1"))
				// LGU+ 일 경우
				server_ip = "https://carrier-l.usim.example/mobile/JSONService.do";
			else if(com.equals("2"))
				// SKT 일 경우
				server_ip = "https://carrier-s.usim.example/mobile/JSONService.do";
			else if(com.equals("3"))
				// KT 일 경우
				server_ip = "https://carrier-k.usim.example/mobile/JSONService.do";
		}

		URL url;
		// Only 9002 and 1003 use the carrier endpoint chosen above; 201 always goes to one fixed
		// partner host.
		switch (type){
			case 9002 : // 자격 상태 확인 서비스
			case 1003 : // 가입 서비스
				url = new URL(server_ip);
				break;
			case 201 : // CTN 확인 서비스
				url = new URL("https://partner.usim.example:9100/usim/serviceCheck.do");
				break;
			default :
				RaonLogger.trace("Raon_Http ServerURL : ServerURL_multi");
				// url 이 null 이면 아래 try 안에서 예외로 처리되어 null 을 반환함
				url = null;
				break;
		}
		if (url != null && serverAddress != null) {
			// getFile keeps the path and query and drops scheme, host and port, so only the server
			// changes; an http serverAddress turns an https default into http, which then takes
			// the HttpURLConnection branch.
			url = new URL(serverAddress + url.getFile());
		}

        URLConnection connection = null;
		
		PrintWriter out1 = null;
		BufferedReader br = null;

		Map<String, Object> response_field = null;

		try {
			String urlParameters = null;

			// The scheme decides the connection class; for https the factory must be installed
			// before openConnection so this connection is created with it.
			if (url.getProtocol().toLowerCase().equals("https")) {
				if (trustAllHosts_flag){
					check_trustAllHosts();
				}
				
				connection = (HttpsURLConnection) url.openConnection();
			} else {
				connection = (HttpURLConnection) url.openConnection();
			}

			// 타임아웃 설정
			connection.setConnectTimeout(5000);
			// Connect and read each wait at most 5000 ms; a timeout throws inside the try and
			// yields null.
			connection.setReadTimeout(5000);

			// OutputStream 쓰기 모드 사용
			connection.setDoOutput(true);

			// 캐쉬 사용여부
			connection.setUseCaches(false);

			// 시스템 프로퍼티에서 연결 타임아웃 시간과 읽기 타임아웃 시간을 설정
			System.setProperty("sun.net.client.defaultConnectTimeout", "1000");
			// These system properties are JVM-wide defaults, separate from the per-connection
			// timeouts set above.
			System.setProperty("sun.net.client.defaultReadTimeout", "5000");

			// 요청시 전송할 파라미터
			urlParameters = Set_Parameter(Type, param);

			RaonLogger.trace("Raon_Http Send_Data parameter " + urlParameters);
			
			// With doOutput true, writing to the output stream sends the request as a POST.
			out1 = new PrintWriter(connection.getOutputStream());
			
			out1.print(urlParameters);
			// flush is needed before getInputStream so the whole body is sent; the writer itself
			// is closed only in finally.
			out1.flush();
			
			RaonLogger.trace("Raon_Http Send_Data End out Flush");
			
			InputStream inputStream = connection.getInputStream();
			
			// 서버로 부터 응답결과를 읽어온다.
			br = new BufferedReader(new InputStreamReader(inputStream), 8192);
			
			RaonLogger.trace("Raon_Http Send_Data End InputStream");
			
			String jsonstring = null;
			String line = null;
			// Only the last line read is kept, so the reply must arrive as a single line of JSON;
			// an empty body leaves jsonstring null, readValue then throws, and the catch below
			// turns that into a null result.
			while ((line = br.readLine()) != null) {
				jsonstring = line;
			}

			// The reply becomes a map of JSON keys to values; nested objects and arrays come back
			// as maps and lists.
			ObjectMapper mapper = new ObjectMapper();
			RaonLogger.trace("Raon_Http Send_Data jsonStr jsonStr" + jsonstring);
			
			// String 으로 넘어온 응답값을 Map<String,Object> response_field 에 설정함.
			response_field = mapper.readValue(jsonstring, new TypeReference<Map<String, Object>>() {		});

		} catch (Exception e) {
			e.getStackTrace();
			RaonLogger.trace("Raon_Http Send_Data Exception :: " + e.getMessage());
		} finally {
			// Each close is guarded separately so a failure closing the writer still lets the
			// reader close.
			if(out1 != null)
			{
				try
				{
					out1.close();
				}catch(Exception e)
				{
					RaonLogger.trace("Raon_Http Send_Data Exception111 :: " + e.getMessage());
				}
			}
			
			if (br != null)
			{
				try
				{
					br.close();
				}catch(Exception e){
					RaonLogger.trace("Raon_Http Send_Data Exception222 :: " + e.getMessage());
				}
			}
		}
		
		RaonLogger.trace("Raon_Http Send_Data jsonStr End");
		
		// null whenever any step in the try failed, including an unknown service type.
		return response_field;
	}
	
	/**
	 * Builds a form-encoded body with names and values UTF-8 percent-encoded and joined by &; type
	 * 9002 with ctn "123" and com "1" gives service_tp=9002&ctn=123&teletype=1. Types other than
	 * 1003, 201 and 9002 return null.
	 */
	public static String Set_Parameter(String type, Map<String, Object> param) {
		String urlParameters = null;
		
		switch (Integer.parseInt(type)) {
		case 1003 : // 가입 서비스 1003
		{
			// param must hold call_app_pkg, since toString is called on it directly; a missing key
			// throws NullPointerException.
			RaonLogger.trace(param.get("call_app_pkg").toString());
			String call_app_pkg = "";
			
			if (param.get("call_app_pkg").toString() != null)
				call_app_pkg = param.get("call_app_pkg").toString();
				
			try{
				urlParameters = URLEncoder.encode("service_tp", "UTF-8") + "=" + URLEncoder.encode("1003", "UTF-8");
				// ctn and com must be String values: the cast rejects other types, and
				// URLEncoder.encode throws on null.
				urlParameters += "&" + URLEncoder.encode("ctn", "UTF-8") + "=" + URLEncoder.encode((String) param.get("ctn"), "UTF-8");
				urlParameters += "&" + URLEncoder.encode("flag", "UTF-8") + "=" + URLEncoder.encode("2", "UTF-8");
				urlParameters += "&" + URLEncoder.encode("teletype", "UTF-8") + "=" + URLEncoder.encode((String) param.get("com"), "UTF-8");
				urlParameters += "&" + URLEncoder.encode("call_app_pkg", "UTF-8") + "=" + URLEncoder.encode(call_app_pkg, "UTF-8");
			}catch (UnsupportedEncodingException e) {
				// On an encoding failure the parameters appended so far are returned.
				RaonLogger.trace("Raon_Http Set_Paramenter Error - Type " + type + "Message " + e.getMessage());
			}
			
			break;
		}case 201 :
		{
			try{
				urlParameters = URLEncoder.encode("service_tp", "UTF-8") + "=" + URLEncoder.encode("201", "UTF-8");
				// teletype and sitecode go through toString, so any object type is accepted, while
				// ctn and sms_yn must be Strings.
				urlParameters += "&" + URLEncoder.encode("teletype", "UTF-8") + "=" + URLEncoder.encode(param.get("teletype").toString(), "UTF-8");
				urlParameters += "&" + URLEncoder.encode("ctn", "UTF-8") + "=" + URLEncoder.encode((String) param.get("ctn"), "UTF-8");
				urlParameters += "&" + URLEncoder.encode("sitecode", "UTF-8") + "=" + URLEncoder.encode(param.get("sitecode").toString(), "UTF-8");
				urlParameters += "&" + URLEncoder.encode("sms_yn", "UTF-8") + "=" + URLEncoder.encode((String) param.get("sms_yn"), "UTF-8");
			}catch (UnsupportedEncodingException e) {
				RaonLogger.trace("Raon_Http Set_Paramenter Error - Type " + type + "Message " + e.getMessage());
			}
			
			break;
		}
		case 9002 : // 자격 상태 확인 서비스
		{
			try{
				urlParameters = URLEncoder.encode("service_tp", "UTF-8") + "=" + URLEncoder.encode("9002", "UTF-8");
				urlParameters += "&" + URLEncoder.encode("ctn", "UTF-8") + "=" + URLEncoder.encode((String) param.get("ctn"), "UTF-8");
				// The carrier code is read from com but sent under the name teletype, as in
				// service 1003.
				urlParameters += "&" + URLEncoder.encode("teletype", "UTF-8") + "=" + URLEncoder.encode((String) param.get("com"), "UTF-8");
			}catch (UnsupportedEncodingException e) {
				RaonLogger.trace("Raon_Http Set_Paramenter Error - Type " + type + "Message " + e.getMessage());
			}
			
			break;
		}
		}
		
		return urlParameters;
	}
	
	/**
	 * Returns 0 when the factory was installed, or -1 to -5 by exception type; Send_Data ignores
	 * this code.
	 */
	private static int check_trustAllHosts() {
		RaonLogger.trace("Raon_Http trustAllHosts Start");
		
		int error = 0;
		SSLContext sslContext = null;
		TrustManager[] trustAllCerts = null;

		try {
			sslContext = SSLContext.getInstance("TLS");
			trustAllCerts = new TrustManager[] { new WholeTrustManager() };
			sslContext.init(null, trustAllCerts, null);

			// Sets the default for every HttpsURLConnection created afterwards in the process, not
			// just the current request.
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
		} catch (CertificateException e) {
			RaonLogger.trace("Raon_Http trustAllHosts CertificateException Exception : " + e.getMessage());
			error = -1;
		} catch (NoSuchAlgorithmException e1) {
			RaonLogger.trace("Raon_Http trustAllHosts NoSuchAlgorithmException Exception : " + e1.getMessage());
			error = -2;
		} catch (KeyStoreException e2) {
			RaonLogger.trace("Raon_Http trustAllHosts KeyStoreException Exception : " + e2.getMessage());
			error = -3;
		} catch (IOException e) {
			RaonLogger.trace("Raon_Http trustAllHosts IOException Exception : " + e.getMessage());
			error = -4;
		} catch (KeyManagementException e) {
			RaonLogger.trace("Raon_Http trustAllHosts KeyManagementException Exception : " + e.getMessage());
			error = -5;
		}
		
		return error;
	}
}
