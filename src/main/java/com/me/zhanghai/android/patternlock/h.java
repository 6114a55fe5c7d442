package com.me.zhanghai.android.patternlock;

/** Stand-in for a hidden-string decoder: it decodes nothing and returns its input unchanged. */
public class h {
    public static String I(String text) {
        return text;
    }
}
