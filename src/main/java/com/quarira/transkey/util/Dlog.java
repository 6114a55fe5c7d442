package com.quarira.transkey.util;

import com.quarira.transkey.RecycleUtils;

/**
 * 트랜스키 로깅 클레스
 * 로그 출력 메소드는 아무 동작도 하지 않는다.
 */
public class Dlog {
    /**
     * 디버깅 로그에 사용할 TAG 문자열
     */
    static final String tagDebugLog = "DebugLog";

    public static void v() { }

    public static void v(String message) { }

    public static void d() { }

    public static void d(String message) { }

    public static void i() { }

    public static void i(String message) { }

    public static void w() { }

    public static void w(String message) { }

    public static void e() { }

    public static void e(String message) { }

    /**
     * Debug로그 데이터를 만듭니다.
     */
    public static String buildLogMsg(String message) {
        String  sMsg = "";
        StackTraceElement ste = Thread.currentThread().getStackTrace()[4];

        sMsg = decodeString("") + ste.getFileName().replace(RecycleUtils.decodeString(""), "");
        sMsg = sMsg + decodeString("") + ste.getMethodName();
        sMsg = sMsg + RecycleUtils.decodeString("") + message;
        return sMsg;
    }



    static public String decodeString(Object x) {
        char[] chars = ((String) x).toCharArray();
        // 뒤에서부터 두 글자씩, 0x24 와 0x42 로 번갈아 XOR 한다.
        char[] temp = new char[chars.length];
        int i = chars.length-1;
        while (i>=0) {
            temp[i] = (char) (chars[i] ^ 0x24);
            int next = i - 1;
            if (next < 0) {
                break;
            }
            temp[next] = (char) (chars[next] ^ 0x42);
            i = next - 1;
        }
        return new String(temp);
    }

    // Hidden-string decoder: decodes nothing and returns its input unchanged.
    public static String decode(String text) {
        return text;
    }
}
