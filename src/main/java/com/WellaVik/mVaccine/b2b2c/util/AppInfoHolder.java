/*
 * Holds a mutable name, path and label triple. It also offers two static string helpers that other
 * classes in this package call for their literal text: decode applies a per-character XOR, and
 * textOf returns its argument cast to String.
 */
package com.WellaVik.mVaccine.b2b2c.util;

public final class AppInfoHolder {
    private String name;
    private String path;
    private String label;

    public AppInfoHolder(String name, String path, String label) {
        this.name = name;
        this.path = path;
        this.label = label;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    // Reverses the alternating two-key XOR applied to literal strings
    public static String decode(Object value) {
        // A non-String argument throws ClassCastException here. A null argument passes the cast
        // but throws NullPointerException at length().
        String text = (String) value;
        int length = text.length();
        char[] chars = new char[length];
        // The walk runs backwards from the last index, and keys alternate by position counted from
        // the end. With length 3, index 2 is XORed with 76, index 1 with 85 and index 0 with 76
        // again. With length 2, index 1 uses 76 and index 0 uses 85.
        int index = length - 1;

        while (true) {
            if (index >= 0) {
                char ch = text.charAt(index);
                int next = index - 1;
                chars[index] = (char) (ch ^ 76);
                if (next >= 0) {
                    ch = text.charAt(next);
                    index = next - 1;
                    chars[next] = (char) (ch ^ 85);
                    continue;
                }
            }

            // The method returns when index drops below zero, or when index 0 has just taken the
            // 76 key and no earlier character is left.
            return new String(chars);
        }

    }

    // Hidden-string decoder: decodes nothing and returns its input unchanged.
    public static String textOf(Object text) {
        return (String) text;
    }
}
