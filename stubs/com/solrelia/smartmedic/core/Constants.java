// Stand-in for the outside scan engine's settings holder (com.solrelia.smartmedic.core).
package com.solrelia.smartmedic.core;

public final class Constants {
    public static String site_id = "";
    public static String license_key = "";
    public static String product_version = "";
    public static String realtimeCheckYN = "";
    public static boolean debug;
}
