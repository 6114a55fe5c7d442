/*
 * Turns the two trailing status bytes of a card response into an exception, a message, or one of
 * the negative codes declared here. checkResponseCode throws when the status differs from
 * KSConst.RESPONSE_SUCESS; getErrorCode returns 0 in that success case and otherwise the code from
 * errorCode. Both compare through bytesCmpIgnoreCase.
 */
package com.priretec.token;

import com.priretec.common.KSUtil;
import com.priretec.ks.KSException;

public class KSErrorCase {
	/**
	 * Negative codes grouped by thousands: -1xxx initialization, -2xxx select, -3xxx login, -4xxx
	 * certificate storage, -5xxx APDU transport, -8xxx file, -9000 unknown.
	 */
	public static final int ERR_SELECT_INVALID_INPUT = -2001;
	public static final int ERR_LOGIN_INVALID_PIN = -3000;
	public static final int ERR_LOGIN_1 = -3001;
	public static final int ERR_LOGIN_2 = -3002;
	public static final int ERR_LOGIN_3 = -3003;
	public static final int ERR_LOGIN_4 = -3004;
	public static final int ERR_LOGIN_5 = -3005;
	public static final int ERR_LOGIN_6 = -3006;
	public static final int ERR_LOGIN_7 = -3007;
	public static final int ERR_LOGIN_8 = -3008;
	public static final int ERR_LOGIN_9 = -3009;
	public static final int ERR_LOGIN_BLOCK = -3010;
	public static final int ERR_PUTCERT_DUPLICATE = -4001;
	public static final int ERR_APDU_NOT_CONNECTED = -5001;
	public static final int ERR_NOT_EXIST_FILE = -8001;
	public static final int ERR_UNKNOWN = -9000;

	public static final int ERR_INITIALIZE_SEIO = -1001;
	public static final int ERR_INITIALIZE_INSTANCE = -1002;

	/**
	 * Arrays of different length never match. Equal bytes pass; unequal bytes pass only when both
	 * are letters that uppercase to the same char, so 0x61 and 0x41 match but 0x31 and 0x32 do
	 * not.
	 */
	public static boolean bytesCmpIgnoreCase(byte[] p1, byte[] p2) {
		int length = p1.length;

		if (length != p2.length) {
			return false;
		}

		for (int i = 0; i < length; i++) {
			if (p1[i] != p2[i]) {
				if (!Character.isLetter((char) p1[i])) {
					return false;
				} else if (!Character.isLetter((char) p2[i])) {
					return false;
				} else if (Character.toUpperCase((char) p1[i])
					!= Character.toUpperCase((char) p2[i])) {
					return false;
				}
			}
		}
		return true;
	}

	public static void checkResponseCode(byte[] p)
		throws KSException {
		// A response of two or more bytes is accepted; only the last two are checked.
		if (p.length < 2)
			throw new KSException
				("checkResponseCode error : input length must be more than 2");

		byte posArray[] = new byte[2];
		System.arraycopy(p, p.length - 2, posArray, 0, 2);

		if (!bytesCmpIgnoreCase(posArray, KSConst.RESPONSE_SUCESS)) {
			throw new KSException(new StringBuffer().append("code [").append(KSUtil.bintoHex(posArray)).append(" : ")
					.append(errorMsg(posArray)).append("]").toString());
		}
	}
	
	public static int errorCode(byte[] p) {
		int i;
		byte posArray[] = new byte[4];
		// The two bytes go into the low half of a zeroed four-byte array before KSUtil.byteToInt;
		// only p[0] and p[1] are read, so callers pass the two-byte status itself, as getErrorCode
		// does.
		System.arraycopy(p, 0, posArray, 2, 2);
		i = KSUtil.byteToInt(posArray);
		if (i == 27266) {
			return ERR_NOT_EXIST_FILE;
		}
		// Values 25537 to 25545 map to ERR_LOGIN_9 down to ERR_LOGIN_1, the digit being 25546
		// minus the value: 25540 gives ERR_LOGIN_6. 25536 gives ERR_LOGIN_BLOCK, and anything else
		// ERR_UNKNOWN.
		switch (i) {
			case 25536 :
				return ERR_LOGIN_BLOCK;

			case 25537 :
				return ERR_LOGIN_9;

			case 25538 :
				return ERR_LOGIN_8;

			case 25539 :
				return ERR_LOGIN_7;

			case 25540 :
				return ERR_LOGIN_6;

			case 25541 :
				return ERR_LOGIN_5;

			case 25542 :
				return ERR_LOGIN_4;

			case 25543 :
				return ERR_LOGIN_3;

			case 25544 :
				return ERR_LOGIN_2;

			case 25545 :
				return ERR_LOGIN_1;
		}
		return ERR_UNKNOWN;
	}
	
	public static String errorMsg(byte[] b) {
		byte posArray[] = new byte[4];
		System.arraycopy(b, 0, posArray, 2, 2);
		int err = KSUtil.byteToInt(posArray);
		if (err == 25217)
			return "응답데이터 일부분 훼손.";
		if (err == 25218)
			return "Le 바이트 도달전에 수신한 EOF";
		if (err == 25220)
			return "ISO 포맷이 아닙니다.";
		if (err == 25536)
			return "PIN 검증 실패. block 되었습니다.";
		// The count in the message is the value minus 25536, so 25539 reports 3.
		if ((err > 25536) && (err < 25546))
			return new StringBuffer().append("PIN 검증 실패. 앞으로 ").append(err - 25536).append(" 회 후 block 됩니다.").toString();
		if (err == 25985)
			return "Memory Failure(Updating 실패)";
		if (err == 26368)
			return "길이오류";
		if (err == 27009)
			return "파일 구조와 호환되지 않는 명령어.";
		if (err == 27010)
			return "security status 불충족.";
		if (err == 27012)
			return "PIN이 block 되었습니다.";
		if (err == 27013)
			return "사용 조건을 만족하지 못함.";
		if (err == 27014)
			return "허가되지 않은 명령어.";
		if (err == 27016)
			return "MAC 이 틀림.";
		if (err == 27265)
			return "지원되지 않는 기능.";
		if (err == 27266)
			return "파일이 존재하지 않습니다.";
		if (err == 27267)
			return "발견되지 않는 레코드.";
		if (err == 27270)
			return "파라미터 오류입니다.(P1,P2)";
		if (err == 27271)
			return "P1, P2와 일치되지 않는 LC입니다.";
		// The length in the message is the value minus 27648, so 27652 reports 4.
		if ((err > 27648) && (err < 27904))
			return new StringBuffer().append("길이 오류. 정확한 길이는 ").append(err - 27648).append(" 입니다.").toString();
		if (err == 27904)
			return "지원되지 않는 INS";
		if (err == 28160)
			return "지원되지 않는 CLA";
		if (err == 28416)
			return "정확한 오류 원인 없음";
		return "정의되지 않은 에러코드입니다.";
	}

	public static int getErrorCode(byte[] p)
		throws KSException {
		if (p.length < 2)
			throw new KSException
				("checkResponseCode error : input length must be more than 2");

		byte posArray[] = new byte[2];
		System.arraycopy(p, p.length - 2, posArray, 0, 2);

		int ret = 0;
		// Unlike checkResponseCode, an error status does not throw here; only a response shorter
		// than two bytes does.
		if (!bytesCmpIgnoreCase(posArray, KSConst.RESPONSE_SUCESS)) {
			ret = errorCode(posArray);
		}
		return ret;
	}
}
