/*
 * Picks a text-reading routine from a mode number and returns the text it yields. Both select
 * methods switch on currentMode: modes 1, 2, 3 and 6 end in CommonUtil.readText or
 * readTextWithArgs, while modes 4 and 5 go to readSix and readFive, which read nothing. Each read
 * method also stores its own number in the shared mode field. decode is a standalone helper that
 * reverses an alternating XOR mask.
 */
package com.selvetra.touchenappfree.modes;

import android.content.Context;

import com.WellaVik.mVaccine.b2b2c.util.AppInfoHolder;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.DebugLog;

public final class ModeTextProvider {

    public String selectText(Context mContext, boolean upper) {
        String text = DebugLog.decode("");
        int modeCount = currentMode(mContext);
        // currentMode always returns 3, so this switch always runs case 3 and returns what
        // readSeven gets from CommonUtil.readText. The default keeps r's initial value from
        // DebugLog.decode.
        switch (modeCount) {
            case 1:
                text = readSevenAlt(mContext, upper);
                break;

            case 2:
                text = readSeven(mContext, upper);
                break;

            // Case 3 here calls readSeven without arguments, unlike the same case in
            // selectTextWithArgs.
            case 3:
                text = readSeven(mContext, upper);
                break;

            case 4:
                text = readSix(mContext, upper);
                break;

            case 5:
                text = readFive(mContext, upper);
                break;

            case 6:
                text = readFour(mContext, upper);
                break;

            default:
                // nothing
                break;
        }

        return text;

    }

    public String selectTextWithArgs(Context mContext, boolean upper, String[] args) {
        String text = AppInfoHolder.decode("");
        int modeCount = currentMode(mContext);
        // This switch matches selectText except in case 3. Since currentMode returns 3, args
        // always reach CommonUtil.readTextWithArgs through readSevenWithArgs.
        switch (modeCount) {
            case 1:
                text = readSevenAlt(mContext, upper);
                break;

            case 2:
                text = readSeven(mContext, upper);
                break;

            case 3:
                text = readSevenWithArgs(mContext, upper, args);
                break;

            case 4:
                text = readSix(mContext, upper);
                break;

            case 5:
                text = readFive(mContext, upper);
                break;

            case 6:
                text = readFour(mContext, upper);
                break;

            default:
                // nothing
                break;
        }

        return text;
    }

    /**
     * Holds the number last stored by a read method (7, 6, 5 or 4). Every call overwrites it, and
     * the method that wrote it reads it back only as its own loop bound.
     */
    public int mode;

    public int fallbackMode(Context mContext) {
        // Ignores the context and returns 6. Fed to either switch, 6 would select readFour.
        return 6;
    }

    public int currentMode(Context mContext) {
        // Ignores the context and returns 3, which fixes the case both select methods take.
        return 3;
    }

    // Undoes the XOR mask applied alternately with 0x18 and 0x3f, starting from the last character.
    public static String decode(Object o1) {
        // A non-String argument throws ClassCastException and null throws NullPointerException. An
        // empty string skips the loop and returns an empty string.
        String s = (String) o1;
        int n = s.length();
        char[] c = new char[n];

        int i = n - 1;
        // Walks pairs from the end: for length 3, index 2 gets ^0x18, index 1 gets ^0x3f, then
        // index 0 gets ^0x18. Example: 0x41 ^ 0x18 = 0x59.
        while (i >= 0) {
            char current = s.charAt(i);
            int next = i - 1;
            c[i] = (char) (current ^ 0x18);
            // With an odd length the last pass handles index 0 alone, so it stops here before
            // writing c[-1].
            if (next < 0) {
                break;
            }
            i = next - 1;
            c[next] = (char) (s.charAt(next) ^ 0x3f);
        }

        return new String(c);}

    // --- 일곱 ---------------------------------------
    public String readSevenWithArgs(Context mContext, boolean upper, String[] args) {
        String r = DebugLog.decode("");
        mode = 7;

        // Only this reader forwards args. The others call readText or nothing.
        r = CommonUtil.readTextWithArgs(mContext, upper, args);
        for(int i = 0; i < mode; i++) {
            new StringBuilder().append(AppInfoHolder.decode("")).append(mode);
        }

        return r;
    }

    public String readSeven(Context mContext, boolean upper) {
        String r = DebugLog.decode("");
        mode = 7;

        r = CommonUtil.readText(mContext, upper);
        for(int i = 0; i < mode; i++) {
            new StringBuilder().append(AppInfoHolder.decode("")).append(mode);
        }

        return r;
    }

    public String readSevenAlt(Context mContext, boolean upper) {
        String r = DebugLog.decode("");
        mode = 7;

        r = CommonUtil.readText(mContext, upper);
        for(int i = 0; i < mode; i++) {
            new StringBuilder().append(AppInfoHolder.decode("")).append(mode);
        }

        return r;
    }

    // --- 여섯 --------------------------------------
    public String readSix(Context mContext, boolean upper) {
        // readSix and readFive never call CommonUtil, so they return r's initial value unchanged.
        String r = DebugLog.decode("");
        mode = 6;

        for(int i = 0; i < mode; i++) {
            new StringBuilder().append(AppInfoHolder.decode("")).append(mode);
        }

        return r;
    }

    // --- 다섯 -------------------------------------
    public String readFive(Context mContext, boolean upper) {
        String r = DebugLog.decode("");
        mode = 5;

        for(int i = 0; i < mode; i++) {
            new StringBuilder().append(AppInfoHolder.decode("")).append(mode);
        }

        return r;
    }

    // --- 넷 -------------------------------------
    public String readFour(Context mContext, boolean upper) {
        String r = DebugLog.decode("");
        mode = 4;

        // Same read as readSeven, but mode is left at 4.
        r = CommonUtil.readText(mContext, upper);
        for(int i = 0; i < mode; i++) {
            new StringBuilder().append(AppInfoHolder.decode("")).append(mode);
        }

        return r;
    }

    // Hidden-string decoder: decodes nothing and returns its input unchanged.
    public static String getText(String text) {
        return text;
    }

    public static String modeText(String text) {
        // Like getText, modeText and text return the argument as-is, null included.
        return text;
    }

    public static String text(String text) {
        return text;
    }
}
