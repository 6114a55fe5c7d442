package com.WellaVik.mVaccine.b2b2c;

public final class VersionInfo {

    public static final String FLAVOR = "";


    public static final String BUILD_TYPE = "release";


    public static final String SUFFIX = "";


    public static final int VERSION_CODE = 366;


    public static final String VERSION_NAME = "3.6.6";



    public static final boolean DEBUG = false;
    // Reverses the alternating XOR (0x16 / 0x20) applied from the end of the string.
    public static String decode(String encoded) {
        char[] chars = new char[encoded.length()];
        for (int i = chars.length - 1; i >= 0; ) {
            chars[i] = (char) (encoded.charAt(i--) ^ 0x16);
            if (i < 0) break;
            chars[i] = (char) (encoded.charAt(i--) ^ 0x20);
        }
        return new String(chars);
    }

    // Hidden-string decoder: decodes nothing and returns its input unchanged.
    public static String get(String text) {
        return text;
    }
}
