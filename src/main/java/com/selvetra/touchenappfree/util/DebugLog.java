/*
 * Logging facade whose trace, debug, info, verbose and error methods all have empty bodies, so
 * calling them does nothing. buildLogMessage prefixes a message with the caller's file and method
 * names. unscramble XOR-decodes a string.
 */
package com.selvetra.touchenappfree.util;

import com.selvetra.touchenappfree.ConstText;

public class DebugLog {
    static final String TAG = "DebugLog";

    public static String buildLogMessage(String s) {
        // Takes the frame at fixed depth 4, so the reported caller depends on how many calls lie
        // between it and this method. A shallower stack throws ArrayIndexOutOfBoundsException.
        final StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        return ConstText.F("") + caller.getFileName().replace(EncodingUtil.xorString(""), "") + ConstText.F("")
                + caller.getMethodName() + EncodingUtil.xorString("") + s;
    }
    
    public static void traceEntry() {
    }

    public static void trace(final String s) {
    }
    
    public static void debugEntry() {
    }

    public static void traceException(final Exception ex) {
    }
    
    public static void debugWarn(final String s) {
    }

    // Decodes from the end, XOR-ing characters alternately with 0x2f and 0x3d.
    public static String unscramble(final String s) {
        // Positions with the same parity as the last index use 0x2f and the others use 0x3d. For
        // length 3, indexes 2 and 0 use 0x2f and index 1 uses 0x3d. The break handles the
        // odd-length case.
        int length = s.length();
        char z[] = new char[length];
        int i = length - 1;
        while (i >= 0) {
            int prev = i - 1;
            z[i] = (char) (s.charAt(i) ^ 0x2f);
            if (prev < 0) {
                break;
            }
            i = prev - 1;
            z[prev] = (char) (s.charAt(prev) ^ 0x3d);
        }
        return new String(z);
    }
	
    public static void verboseEntry() {}
	
	public static void verbose(String msg) {}

    public static void infoEntry() {
    }

    public static void info(final String s) {
    }

    public static void errorEntry() {
    }

    public static void error(final String s) {
    }

    // Hidden-string decoder: decodes nothing and returns its input unchanged.
    public static String reverseString(String text) {
        return text;
    }
}
