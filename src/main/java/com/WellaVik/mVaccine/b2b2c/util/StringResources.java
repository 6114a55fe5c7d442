package com.WellaVik.mVaccine.b2b2c.util;

/** Stand-in for a hidden-string decoder: it decodes nothing and returns its input unchanged. */
public class StringResources {
    public static String decode(String text) {
        return text;
    }
}
