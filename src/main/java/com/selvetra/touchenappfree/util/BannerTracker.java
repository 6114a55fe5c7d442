package com.selvetra.touchenappfree.util;

/** Banner analytics: the app sends them nowhere. */
public class BannerTracker {
    public static void track(String event) {
    }
}
