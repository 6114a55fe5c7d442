/*
 * Static helpers for raw byte arrays and a few display strings. They render file sizes as byte, K,
 * M or G text, compare arrays exactly or ignoring letter case, search forward and backward for a
 * subarray, join and slice arrays, and pack or unpack big-endian ints. One method maps a two-byte
 * card status word to a Korean message. The short search overloads fill in defaults and call a
 * full form, and the case-insensitive searches reuse bytesCmpIgnoreCase on each window.
 */
package com.priretec.common;

/**
 * 바이트 배열이나 기타 데이터형식에 대한 기초적인 지원기능을 제공한다.
 */
public class KSByteUtil{

	/**
	 * Picks the largest unit the size exceeds and cuts the quotient's decimal text one digit after
	 * the dot, without rounding: 1536 gives "1.5 K byte", and 2047 gives 1.999... as "1.9 K byte".
	 * The tests are strict, so exactly 1048576 stays in K as "1024.0 K byte".
	 */
	public static String SizeReturn(long fileSize){
		StringBuffer sbfAmount = null;

		double uFileSize = 0;
		String sOrg = "";

		if(fileSize<1024){
			sbfAmount = new StringBuffer(String.valueOf(fileSize)).append(" byte");
		}else{
			if(fileSize > 1073741824){

				uFileSize = (double)fileSize/(double)1073741824;
				sOrg =(new StringBuffer(String.valueOf(uFileSize))).toString();
				sbfAmount = new StringBuffer(String.valueOf(sOrg.substring(0,sOrg.indexOf(".") + 2))).append("G byte");

			}else{
				if(fileSize > 1048576){
		                uFileSize = (double)fileSize/(double)1048576;
		                sOrg =(new StringBuffer(String.valueOf(uFileSize))).toString();
		                sbfAmount = new StringBuffer(String.valueOf(sOrg.substring(0,sOrg.indexOf(".") + 2))).append(" M byte");
		        	}else{
						uFileSize = (double)fileSize/(double)1024;
						sOrg = (new StringBuffer(String.valueOf(uFileSize))).toString();
						sbfAmount = new StringBuffer(String.valueOf(sOrg.substring(0,sOrg.indexOf(".") + 2))).append(" K byte");
					}
		    }
		}

		String tmp = sbfAmount.toString();
		String tmpS = new String(tmp);
		return tmpS;
	}

	/**
	 * Same thresholds and truncation, but lang replaces the word after the unit. Sizes under 1024
	 * still end in " byte", and G gets no space while M and K do, so 2147483648 with "B" gives
	 * "2.0GB".
	 */
	public static String SizeReturn(long fileSize, String lang){
		StringBuffer sbfAmount = null;

		double uFileSize = 0;
		String sOrg = "";

		if(fileSize<1024){
			sbfAmount = new StringBuffer(String.valueOf(fileSize)).append(" byte");
		}else{
			if(fileSize > 1073741824){

				uFileSize = (double)fileSize/(double)1073741824;
				sOrg =(new StringBuffer(String.valueOf(uFileSize))).toString();
				sbfAmount = new StringBuffer(String.valueOf(sOrg.substring(0,sOrg.indexOf(".") + 2))).append("G").append(lang);

			}else{
				if(fileSize > 1048576){
		                uFileSize = (double)fileSize/(double)1048576;
		                sOrg =(new StringBuffer(String.valueOf(uFileSize))).toString();
		                sbfAmount = new StringBuffer(String.valueOf(sOrg.substring(0,sOrg.indexOf(".") + 2))).append(" M ").append(lang);
		        	}else{
						uFileSize = (double)fileSize/(double)1024;
						sOrg = (new StringBuffer(String.valueOf(uFileSize))).toString();
						sbfAmount = new StringBuffer(String.valueOf(sOrg.substring(0,sOrg.indexOf(".") + 2))).append(" K ").append(lang);
					}
		    }
		}

		String tmp = sbfAmount.toString();
		String tmpS = new String(tmp);
		return tmpS;
	}

	/**
	 * point is added to the dot's index, so it counts the dot: 2 keeps one decimal, 1 keeps a bare
	 * dot and 0 keeps only the integer part. substring throws once point reaches past the text, as
	 * for 1.5 with point 3.
	 */
	public static String SizeReturn(long fileSize, String lang, int point){
		StringBuffer sbfAmount = null;

		double uFileSize = 0;
		String sOrg = "";

		if(fileSize<1024){
			sbfAmount = new StringBuffer(String.valueOf(fileSize)).append(lang);
		}else{
			if(fileSize > 1073741824){

				uFileSize = (double)fileSize/(double)1073741824;
				sOrg =(new StringBuffer(String.valueOf(uFileSize))).toString();
				sbfAmount = new StringBuffer(String.valueOf(sOrg.substring(0,sOrg.indexOf(".") + point))).append("G").append(lang);

			}else{
				if(fileSize > 1048576){
		                uFileSize = (double)fileSize/(double)1048576;
		                sOrg =(new StringBuffer(String.valueOf(uFileSize))).toString();
		                sbfAmount = new StringBuffer(String.valueOf(sOrg.substring(0,sOrg.indexOf(".") + point))).append("M").append(lang);
		        	}else{
						uFileSize = (double)fileSize/(double)1024;
						sOrg = (new StringBuffer(String.valueOf(uFileSize))).toString();
						sbfAmount = new StringBuffer(String.valueOf(sOrg.substring(0,sOrg.indexOf(".") + point))).append("K").append(lang);
					}
		    }
		}

		String tmp = sbfAmount.toString();
		String tmpS = new String(tmp);
		return tmpS;
	}


	/**
	 *  두 byte배열이 같은 지 비교.
	 */
	public static boolean bytesCmp(byte[] src, byte[] target){
		int leng = src.length;

		if(leng != target.length) {
			return false;
		}

		for(int i = 0; i < leng; i++){
			if(src[i] != target[i]){
				return false;
			}
		}

		return true;
	}

	/**
	 * IgnoreCase로 비교.
	 */
	public static boolean bytesCmpIgnoreCase(byte[] src, byte[] target){
		int leng = src.length;

		if(leng != target.length) {
			return false;
		}

		for(int i = 0; i < leng; i++){
			// A differing pair still matches when both bytes, read as chars, are letters with the
			// same upper-case form, so 'a' (0x61) and 'A' (0x41) match but '@' (0x40) and '`'
			// (0x60) do not.
			if(src[i] != target[i]){
				if(!Character.isLetter((char)src[i])) {
					return false;
				}
				if(!Character.isLetter((char)target[i])) {
					return false;
				}

				if(Character.toUpperCase((char)src[i]) != Character.toUpperCase((char)target[i])){
					return false;
				}
			}
		}

		return true;
	}

	public static String errorMsg(byte[] data)
	{
    	// The first two bytes go into the low half of a zeroed four-byte buffer, so byteToInt
    	// reads them as an int: {0x6A, 0x82} becomes 0x6A82. Input shorter than two bytes makes
    	// arraycopy throw.
    	byte[] tmp = new byte[4];
    	System.arraycopy(data, 0, tmp, 2, 2);

    	int code = KSUtil.byteToInt(tmp);

    	if (code == 0x6281) return "응답데이터 일부분 훼손.";
    	if (code == 0x6282) return "Le 바이트 도달전에 수신한 EOF";
		if (code == 0x6284) return "ISO 포맷이 아닙니다.";
    	// 0x63C1 to 0x63C9 report the low digit as tries left, so 0x63C3 gives 3.
    	if (code == 0x63C0) return "PIN 검증 실패. block 되었습니다.";
    	else if ((code > 0x63C0) && (code < 0x63CA)) return new StringBuffer("PIN 검증 실패. 앞으로 ").append(code-0x63C0).append(" 회 후 block 됩니다.").toString();
		if (code == 0x6581) return "Memory Failure(Updating 실패)";
    	if (code == 0x6700) return "길이오류";
    	if (code == 0x6981) return "파일 구조와 호환되지 않는 명령어.";
		if (code == 0x6982) return "security status 불충족.";
		if (code == 0x6984) return "PIN이 block 되었습니다.";
		if (code == 0x6985) return "사용 조건을 만족하지 못함.";
		if (code == 0x6986) return "허가되지 않은 명령어.";
		if (code == 0x6988) return "MAC 이 틀림.";
		if (code == 0x6A81) return "지원되지 않는 기능.";
		if (code == 0x6A82) return "파일이 존재하지 않습니다.";
		if (code == 0x6A83) return "발견되지 않는 레코드.";
		if (code == 0x6A86) return "파라미터 오류입니다.(P1,P2)";
		if (code == 0x6A87) return "P1, P2와 일치되지 않는 LC입니다.";
		// The low byte is the expected length, so 0x6C10 reports 16.
		if ((code > 0x6C00) && (code < 0x6D00)) return new StringBuffer("길이 오류. 정확한 길이는 ").append(code-0x6C00).append(" 입니다.").toString();
		if (code == 0x6D00) return "지원되지 않는 INS";
		if (code == 0x6E00) return "지원되지 않는 CLA";
		if (code == 0x6F00) return "정확한 오류 원인 없음";
		else return "정의되지 않은 에러코드입니다.";
	}


	/// byte배열 중 다른 배열이 포함되어 있는지를 체크. 전향탐색.
	public static int indexOf(byte[] src, int startIdx, int searchRange, byte[] target){
		// A match must lie wholly inside [startIdx, startIdx + searchRange), and a failed bounds
		// check returns -1 rather than throwing. For "abcabc" and "bc" the full search gives 1,
		// while startIdx 2 with range 4 gives 4.
		int targetLeng = target.length;

		if(searchRange < targetLeng){
			// 탐색 범위가 찾을 배열보다 짧다.
			return -1;
		}
		if(startIdx < 0 || startIdx >= src.length){
			return -1;
		}
		if(startIdx + searchRange > src.length){
			return -1;
		}

		// 전향탐색.
		for(int h = startIdx; h < startIdx + searchRange; h++){
			// 0번째 바이트부터 비교 시작.
			if(src[h] == target[0])
			{
				int t = 1;
				// 문자열 비교.
				while(t < target.length && h+t < startIdx+searchRange && src[h+t] == target[t])	{
					t++;
				}

				if(t == target.length) {
					return h;
				}
			}
		}

		return -1;
	}

	public static int indexOf(byte[] src, byte[] target){
		return indexOf(src, 0, src.length, target);
	}

	public static int indexOf(byte[] src, byte[] target, int start){
		// A start past src.length makes the range negative, which the first check turns into -1.
		return indexOf(src, start, src.length - start, target);
	}

	/// byte배열 중 다른 배열이 포함되어 있는지를 체크. 전향탐색.
	public static int indexOfIgnoreCase(byte[] src, byte[] target){
		return indexOfIgnoreCase(src, target, 0);
	}

	/* IgnoreCase로 비교한다. */
	public static int indexOfIgnoreCase(byte[] src, byte[] target, int start){

		if(src.length < target.length){
			return -1;
		}

		if(start < 0 || start > src.length - target.length){
			return -1;
		}

		byte[] tmpBuf = new byte[target.length];

		for(int i = start; i <= src.length - target.length; i++){
		    // Each window is copied into tmpBuf because bytesCmpIgnoreCase needs equal lengths.
		    System.arraycopy(src, i, tmpBuf, 0, target.length);
		    if (KSByteUtil.bytesCmpIgnoreCase(tmpBuf, target))
		    	return i;
		}

		return -1;
	}

	/// byte배열 중 다른 배열이 포함되어 있는지를 체크. 역향탐색.
	public static int lastIndexOf(byte[] src, int startIdx, int searchRange, byte[] target){
		// Same window rules as indexOf, but h walks down from the window's last byte, so the
		// rightmost full match wins: "abcabc" and "bc" give 4.
		int targetLeng = target.length;

		if(searchRange < targetLeng){
			// 탐색 범위가 찾을 배열보다 짧다.
			return -1;
		}
		if(startIdx < 0 || startIdx >= src.length){
			return -1;
		}
		if(startIdx + searchRange > src.length){
			return -1;
		}

		// 역향탐색.
		for(int h = startIdx + searchRange -1; h >= startIdx; h--)
		{
			// 0번째 바이트부터 비교 시작.
			if(src[h] == target[0])
			{
				int t = 1;
				// 문자열 비교.
				while(t < target.length && h+t < startIdx+searchRange && src[h+t] == target[t])	{
					t++;
				}

				if(t == target.length) {
					return h;
				}
			}
		}

		return -1;
	}

	public static int lastIndexOf(byte[] src, byte[] target){
		return lastIndexOf(src, 0, src.length, target);
	}

	public static int lastIndexOf(byte[] src, byte[] target, int start){
		// Here start is the lowest index searched, not the highest as in lastIndexOfIgnoreCase.
		return lastIndexOf(src, start, src.length - start, target);
	}

	/// byte배열 중 다른 배열이 포함되어 있는지를 체크. 역향탐색.
	public static int lastIndexOfIgnoreCase(byte[] src, byte[] target){
		return lastIndexOfIgnoreCase(src, target, src.length - 1);
	}

	/* IgnoreCase로 비교한다. */
	public static int lastIndexOfIgnoreCase(byte[] src, byte[] target, int start)
	{
		if(src.length < target.length){
			return -1;
		}

		if(start < 0){
			return -1;
		}
		byte[] tmpBuf = new byte[target.length];

		for(int i = start; i >= 0; i--)
		{
			// start is the highest position tried, and positions whose window would run past src
			// are skipped: "xAbx", "ab" with start 3 skips 3, rejects 2 and returns 1.
			if (i > src.length - target.length)
				continue;

		    System.arraycopy(src, i, tmpBuf, 0, target.length);

		    if (KSByteUtil.bytesCmpIgnoreCase(tmpBuf, target))
		    	return i;
		}

		return -1;
	}

	public static byte[] plus(byte[] b1, byte[] b2){
		// A null side makes the other array itself the result, not a copy.
		if (b1 == null && b2 == null) {
			return null;
		}
		if (b1 == null) {
			return b2;
		}
		if (b2 == null) {
			return b1;
		}

		byte[] tmp = new byte[b1.length + b2.length];

		System.arraycopy(b1, 0, tmp, 0, b1.length);
		System.arraycopy(b2, 0, tmp, b1.length, b2.length);

		return tmp;
	}

	public static byte[] subBytes(byte[] bytes, int startIdx){
		return subBytes(bytes, startIdx, bytes.length);
	}

	public static byte[] subBytes(byte[] bytes, int startIdx, int endIdx){
		// endIdx is exclusive, so {1,2,3,4} from 1 to 3 gives {2,3}, and equal bounds give an
		// empty array. Negative, reversed or too-large bounds return null.
		if(startIdx < 0 || endIdx - startIdx > bytes.length || endIdx > bytes.length || endIdx < 0 || startIdx > endIdx){
			return null;
		}
		byte[] newBytes = new byte[ endIdx - startIdx ];
		System.arraycopy(bytes, startIdx, newBytes, 0, newBytes.length);

		return newBytes;

	}

	/**
	 * 0x12345678 becomes {0x12, 0x34, 0x56, 0x78}.
	 */
	public static byte[] toBytes(int value){
	        byte[] temp = new byte[4];

		for (int i = 3, k = 0; i >=0; i--, k++ ){
			temp[k] =  (byte)(value >>> (8*i));
		}
		return temp;
	}

	/**
	 * Masking with 0xff stops sign extension: {0x01, 0x00} gives 256 and an empty array gives 0.
	 * The -1 for more than four bytes is also what {0xFF, 0xFF, 0xFF, 0xFF} yields.
	 */
	public static int toInt(byte[] bytes) {
		int value = 0;

		if (bytes.length > 4)	return -1;

		for (int i = 0; i < bytes.length; i++){
			value = (value << 8) + (bytes[i] & 0xff);
		}
		return value;
	}
}
