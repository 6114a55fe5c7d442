/*
 * Offers a set of logging entry points whose bodies are all empty. It also builds a message
 * prefixed with caller details, and provides a per-character XOR string helper that works like the
 * one in AppInfoHolder but uses keys 82 and 43.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;

import com.runtime.resource.strings.StringDecoder;

public final class DebugLog {
    public static final String TAG = "DebugLog";

    /**
     * This method and each log method below have empty bodies, so calling them has no effect and
     * writes nothing.
     */
    public static void start() {}

    public static void flushLog() {}

    public static void resetLog() {}

    public static void clearLog() {}

    public static void closeLog() {}

    public static void logMessage(String message) {}

    public static void logInfo(String message) {}

    public static void logError(String message) {}

    public static void logWarning(String message) {}

    public static void logDebug(String message) {}

    public static void logContext(Context context, String message) {}

    // Prefixes the message with the calling file and method
    public static String tag(String message) {
        // Frame 4 is a fixed depth. Which file and method it names depends on how many frames sit
        // above this call, and a stack shorter than five frames throws
        // ArrayIndexOutOfBoundsException.
        StackTraceElement result = Thread.currentThread().getStackTrace()[4];
        // A fixed piece is stripped from the file name with replace before the name is joined to
        // the method name and the message.
        return decode("") + result.getFileName().replace(StringDecoder.decode(""), "") + decode("") + result.getMethodName() + StringDecoder.decode("") + message;
    }

    // Reverses the alternating two-key XOR applied to literal strings
    public static String decode(Object value) {
        String text = (String) value;
        int length = text.length();
        char[] chars = new char[length];
        // The backward walk works as in AppInfoHolder, but the last character is XORed with 82 and
        // the one before it with 43, alternating down to index 0. For a two-character input, index
        // 1 uses 82 and index 0 uses 43.
        int index = length - 1;

        while (true) {
            if (index >= 0) {
                char ch = text.charAt(index);
                int next = index - 1;
                chars[index] = (char) (ch ^ 82);
                if (next >= 0) {
                    ch = text.charAt(next);
                    index = next - 1;
                    chars[next] = (char) (ch ^ 43);
                    continue;
                }
            }

            return new String(chars);
        }
    }

    // Hidden-string decoder: decodes nothing and returns its input unchanged.
    public static String text(Object text) {
        return (String) text;
    }
}
