package com.selvetra.touchenappfree.ui;

/** Stand-in for a hidden-string decoder: it decodes nothing and returns its input unchanged. */
public class ProgressDialogBuilder {
    public static String decode(String text) {
        return text;
    }
}
