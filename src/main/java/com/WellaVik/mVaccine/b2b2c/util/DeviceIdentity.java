package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for a hidden-string decoder: it decodes nothing and returns its input unchanged. It also
 * keeps the device's id and the banner rotation in the module's preferences.
 */
public class DeviceIdentity {
    public static String decode(String text) {
        return text;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mvaccine", Context.MODE_PRIVATE);
    }

    public static String getUuid(Context context) {
        return prefs(context).getString("uuid", "");
    }

    public static void setUuid(Context context, String uuid) {
        prefs(context).edit().putString("uuid", uuid).apply();
    }

    /** How many banners are shown at once. */
    public static int getBannerMax(Context context) {
        return prefs(context).getInt("banner_max", 1);
    }

    /** The index of the banner shown last, or -1. */
    public static int getBannerLimit(Context context) {
        return prefs(context).getInt("banner_index", -1);
    }

    public static void saveBannerIndex(Context context, int index) {
        prefs(context).edit().putInt("banner_index", index).apply();
    }
}
