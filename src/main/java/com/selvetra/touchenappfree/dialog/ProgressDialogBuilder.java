package com.selvetra.touchenappfree.dialog;

/** Stand-in for a hidden-string decoder: it decodes nothing and returns its input unchanged. */
public class ProgressDialogBuilder {
    public static String decodeString(String text) {
        return text;
    }
}
