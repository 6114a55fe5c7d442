package com.WellaVik.mVaccine.b2b2c.util;

/** Stand-in for a hidden-string decoder: it decodes nothing and returns its input unchanged. */
public class TextKeys {
    public static String text(String text) {
        return text;
    }
}
