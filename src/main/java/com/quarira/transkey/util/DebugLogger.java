package com.quarira.transkey.util;

import android.util.Log;

import com.quarira.transkey.Global;
import com.quarira.transkey.RecycleUtils;

/**
 * 트랜스키 내부 로그 출력용 클레스.
 *
 * {@code Global.debug}가 {@code true}일 때만 {@code android.util.Log}로 출력한다.
 */
public class DebugLogger {
    private static final DebugLogger INSTANCE = new DebugLogger();

    /**
     * D 레벨 로그 출력
     *
     * @param TAG 로그 태그
     * @param msg 로그 메시지
     */
    public static void debug(String TAG, String msg) {
        if (Global.debug) {
            Log.d(TAG, nullToEmpty(String.format(RecycleUtils.decodeString("") + "%s" + TransKeyHttpConnection.decodeString(""), msg))); //  해당 TAG 에서 {msg} 를 띄운다.
        }
    }

    /**
     * trace log를 확인하고자 하는 debug 로깅 메소드
     *
     * @param TAG 로그 태그
     * @param msg 로그 메시지
     * @param th 예외 스로어블
     */
    public static void debugWithTrace(String TAG, String msg, Throwable th) {
        if (Global.debug) {
            Log.d(TAG, nullToEmpty(String.format(RecycleUtils.decodeString("") + "%s" + TransKeyHttpConnection.decodeString("") + "%s" + RecycleUtils.decodeString(""), msg, Log.getStackTraceString(th))));
        }
    }

    /**
     * I 레벨 로그 출력
     *
     * @param TAG 로그 태그
     * @param msg 로그 메시지
     */
    public static void info(String TAG, String msg) {
        if (Global.debug) {
            Log.i(TAG, nullToEmpty(String.format(TransKeyHttpConnection.decodeString("") + "%s" + RecycleUtils.decodeString(""), msg))); //  해당 TAG 에서 {msg} 를 띄운다.
        }
    }

    /**
     * V 레벨 로그 출력
     *
     * @param TAG 로그 태그
     * @param msg 로그 메시지
     */
    public static void verbose(String TAG, String msg) {
        if (Global.debug) {
            Log.v(TAG, nullToEmpty(String.format(TransKeyHttpConnection.decodeString("") + "%s" + RecycleUtils.decodeString(""), msg)));
        }
    }

    /**
     * W 레벨 로그 출력
     *
     * @param TAG 로그 태그
     * @param msg 로그 메시지
     */
    public static void warn(String TAG, String msg) {
        if (Global.debug) {
            Log.w(TAG, nullToEmpty(String.format(TransKeyHttpConnection.decodeString("") + "%s" + RecycleUtils.decodeString(""), msg)));
        }
    }

    /**
     * E 레벨 로그 출력
     *
     * @param TAG 로그 태그
     * @param msg 로그 메시지
     */
    public static void error(String TAG, String msg) {
        if (Global.debug) {
            Log.e(TAG, nullToEmpty(String.format(TransKeyHttpConnection.decodeString("") + "%s" + RecycleUtils.decodeString(""), msg)));
        }
    }

    private static String nullToEmpty(String str) {
        return (str != null) ? str : "";
    }




}
