/*
 * Fetches certificate data from a relay server over a KSNet socket. The constructor refuses to run
 * unless the library state for this feature is non-negative. importBrowserCert sends a 44-byte T1
 * request carrying an 8-character token. receiverIN then reads a 44-byte header and a
 * length-prefixed body and returns the CODE and MESSAGE as a table; on SC701 the certificate
 * payload is decoded into the public pfxData field. The socket stays open after a reply whose code
 * starts with SC, and close() releases it.
 */
package com.dalleria.ksw;

import android.content.Context;

import com.dalleria.crypto.KSICRProtocolTools;
import com.dalleria.crypto.KSNet;
import com.dalleria.crypto.KSNetException;

import java.io.IOException;
import java.util.Hashtable;

public class RSKSWBrowserRelay extends KSICRProtocolTools {

	/**
	 * Opened by importBrowserCert and kept open after a successful reply until close() is called.
	 */
	private KSNet ksNetT1 = null;
	/**
	 * Result table of the most recent importBrowserCert call.
	 */
	Hashtable<String, Object> receiverHashtable = null;
	private String ip;
	private int port;
	/**
	 * Set only when a reply carries SC701 and its payload decodes. A decode failure sets it to
	 * null; other replies leave the previous value.
	 */
	public byte[] pfxData;

	public RSKSWBrowserRelay(Context context, String ip, int port) throws RSKSWException {
		super();

		int state = getLibraryState(context);
		if (0 > state) {
			throw new RSKSWException(state);
		}

		this.ip = ip;
		this.port = port;
	}

	/**
	 * Obtains the library singleton with the context first, then reads its state for the
	 * STATE_ACTIVATE_ICRP flag; a negative value becomes the constructor's exception code.
	 */
	public static int getLibraryState(Context context) {
		RSKSWLibrary.getInstance( context);
		return RSKSWLibrary.getLibraryState(RSKSWLibrary.STATE_ACTIVATE_ICRP);
	}

	/**
	 * Close errors are ignored, and nothing happens when no connection was opened.
	 */
	public void close() {
		try {
			if (ksNetT1 != null) ksNetT1.close();
		} catch (KSNetException ne) {
			// nothing to do
		}
	}

	/**
	 * Builds the same CODE/MESSAGE table shape as a server reply, with the message text taken from
	 * the translator for the given code.
	 */
	private Hashtable<String, Object> getErrorStruct(String code) {
		Hashtable<String, Object> returnValue = new Hashtable<String, Object>();

		// 에러코드
		returnValue.put("CODE", code);

		// 에러메시지 받아옴
		String message = RSKSWUtils.getTranslator().TranslateICRPErrorMessage(code);

		returnValue.put("MESSAGE", message);

		return returnValue;
	}

	/**
	 * Every outcome comes back as a table with CODE and MESSAGE. Local failures use -8002 for a
	 * bad token length, NT110 when connecting fails and NT302 when sending fails.
	 */
	public Hashtable<String, Object> importBrowserCert(String tokenKey) {
		receiverHashtable = new Hashtable<>();

		if (tokenKey.length() != 8) {
			// tokenKey length error
			receiverHashtable.put("CODE", Integer.toString(-8002));
			receiverHashtable.put("MESSAGE", new RSKSWException(-8002).getMessage());
			return receiverHashtable;
		}

		// The token, a hyphen and 31 zeros make a 40-character scope code, for example ABCD1234-
		// followed by 31 zeros.
		String ScopeCode = tokenKey + "-";

		for (int i = 0; i < 31; i++) {
			ScopeCode += "0";
		}

		// 전송 패킷 설정
		byte[] pType = "T1".getBytes();
		byte[] pack = ScopeCode.getBytes();
		// Layout: bytes 0-1 hold the type T1, bytes 2-3 the big-endian body length, and bytes 4-43
		// the scope code. For 40 bytes the length bytes are 0x00 and 0x28.
		byte[] sendB = new byte[44];

		for (int i = 0; i < 2; i++) {
			// The buffer starts zeroed, so the addition simply copies each type byte.
			sendB[i] += pType[i];
		}

		sendB[2] = (byte) ((pack.length >>> 8) & 0xFF);
		sendB[3] = (byte) ((pack.length) & 0xFF);

		System.arraycopy(pack, 0, sendB, 4, pack.length);

		try {
			ksNetT1 = new KSNet(this.ip, this.port);
		} catch (KSNetException ne) {
			receiverHashtable = getErrorStruct("NT110");
			return receiverHashtable;
		}

		try {
			ksNetT1.write(sendB);
			RSKSWLog.printHex("SEND", sendB);
		} catch (IOException ioe) {
			receiverHashtable = getErrorStruct("NT302");
			try {
				ksNetT1.close();
			} catch (KSNetException ne) {
			}
			return receiverHashtable;
		}

		receiverHashtable = receiverIN(ksNetT1);

		String code = (String) receiverHashtable.get("CODE");

		// Any code not starting with SC, including local error codes such as NT301, closes the
		// socket; a success leaves it open for the caller.
		if (!code.substring(0, 2).equals("SC")) {
			// 실패시 socket 해제
			try {
				ksNetT1.close();
			} catch (KSNetException ne) {
			}
		}

		return receiverHashtable;
	}

	/**
	 * Reads one reply: a 44-byte header that must carry type T1 and a body length, then exactly
	 * that many body bytes. Read failures give NT301, a wrong type gives PT202, and an unreadable
	 * or negative length gives PT205.
	 */
	private Hashtable<String, Object> receiverIN(KSNet ksNetT1) {
		int nick_name = 0;
		int index = 0;
		int code_Length = 0;
		int message_Length = 0;
		byte[] Header = new byte[44];
		byte[] Body = null;
		String commitCode = "";
		String commitMessage = "";
		Hashtable<String, Object> ScopeOutputStruct = new Hashtable<String, Object>();

		// Reply 전문 Header Read(44Byte)
		try {
			ksNetT1.read(Header);
			RSKSWLog.printHex("RECV", Header);
		} catch (IOException e) {
			return getErrorStruct("NT301");
		}

		// PT번호 파싱 - 요청 T1 , Type값 비교
		String type = pickTypeToString(Header);
		if (!type.equals("T1")) {
			return getErrorStruct("PT202");
		}

		// 응답 전문 길이 파싱
		try {
			nick_name = pickLengthWithoutIndexLength(Header);
		} catch (RSKSWException ke) {
			return getErrorStruct("PT205");
		}

		if (nick_name < 0) {
			return getErrorStruct("PT205");
		}

		Body = new byte[nick_name];

		// 서버 응답 전문 Body부분 Read
		try {
			ksNetT1.readFully(Body);
			RSKSWLog.printHex("RECV", Body);
		} catch (IOException e) {
			return getErrorStruct("NT301");
		}

		// 에러 코드 파싱
		commitCode = pickCodeToString(Body);
		commitMessage = pickMessageToString(Body);

		ScopeOutputStruct.put("CODE", commitCode);
		ScopeOutputStruct.put("MESSAGE", commitMessage);

		// getPFX작업
		String Commit_jsonString = null;
		byte[] legacy_test;

		// Both values are byte counts of the parsed fields; in SC701 replies they locate the
		// certificate block that follows them.
		code_Length = pickCode(Body).length;
		message_Length = pickMessage(Body).length;
		// commit Code가 701에러임
		if (commitCode.equals("SC701")) {
			// 코드 길이 + 1 + 메시지 길이 + 2 위치에 인증서 길이가 있음
			int pfxLength;
			code_Length++;
			// Example: with code SC701 (5 bytes, 6 after the increment) and a 10-byte message,
			// index is 6 + 10 + 2 = 18. Bytes 18 and 19 hold the big-endian length, so 0x01 0x2C
			// gives 300, and the data then occupies bytes 20 to 319.
			index = code_Length + message_Length + 2;
			// Rejects a length field that would lie outside the body.
			if (index < 0 || index + 2 > Body.length) {
				return getErrorStruct("PT205");
			}
			// Body 변수에서 해당 index값을 구해서 길이 파싱
			pfxLength = (Body[index] & 0xFF) * 256 + (Body[index + 1] & 0xFF);
			// Rejects a length that claims more bytes than remain after the two length bytes.
			if (pfxLength > Body.length - (index + 2)) {
				return getErrorStruct("PT205");
			}


			// 인증서 길이만큼 배열 생성
			byte[] legacy = new byte[pfxLength];

			// 배열만큼 PFX bytearray에서 복사함
			System.arraycopy(Body, index + 2, legacy, 0, pfxLength);

			// 배열을 string으로 parsing함
			String recvData = new String(legacy);

			// '|' 앞부분만 사용함
			legacy_test = recvData.split("\\|")[0].getBytes();

			// Byte-to-text conversions here use the platform default charset.
			Commit_jsonString = new String(legacy_test);
			String[] result = Commit_jsonString.split("\\|");

			if (result[0] == null) return getErrorStruct("NL100");

			// Only the text before the first '|' is decoded. A decode failure clears pfxData
			// and is reported as PT205.
			try {
				pfxData = RSKSWUtils.decode(result[0], 3);
			} catch (RSKSWException ke) {
				ke.printStackTrace();
				pfxData = null;
				return getErrorStruct("PT205");
			}
		}
		// For any code other than SC701 only CODE and MESSAGE are returned, and pfxData is left
		// untouched.
		return ScopeOutputStruct;
	}

}
