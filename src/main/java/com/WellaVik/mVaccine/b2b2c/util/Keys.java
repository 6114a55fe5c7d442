package com.WellaVik.mVaccine.b2b2c.util;

/**
 * Stand-in for a hidden-string decoder: it decodes nothing and returns its input unchanged. An
 * instance is one banner: its title, description and link.
 */
public class Keys {
    private final String title;
    private final String description;
    private final String url;

    public Keys(String title, String description, String url) {
        this.title = title;
        this.description = description;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public static String decode(String text) {
        return text;
    }

    public static String getKey(String text) {
        return text;
    }
}
