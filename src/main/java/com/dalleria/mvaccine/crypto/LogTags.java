package com.dalleria.mvaccine.crypto;

/** Stand-in for a hidden-string decoder: it decodes nothing and returns its input unchanged. */
public class LogTags {
    public static String tag(String text) {
        return text;
    }
}
