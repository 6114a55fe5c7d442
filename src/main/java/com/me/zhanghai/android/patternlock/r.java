package com.me.zhanghai.android.patternlock;

/** Stand-in for a hidden-string decoder: it decodes nothing and returns its input unchanged. */
public class r {
    public static String I_8(String text) {
        return text;
    }
}
