/*
 * Keeps the device's line number and a one-byte carrier code in static fields, which one of two
 * load overloads fills and static getters read back. The one-argument load asks TelephonyManager
 * for both the number and the network operator name. The two-argument load takes the number from
 * its caller and derives only the carrier code. Until a load runs, getPhoneNumber returns null and
 * getCarrierCode returns 0.
 */
package com.dalleria.mvaccine.crypto;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class OperatorInfo {
    public static final int FLAG_OFF = 0;
    private static String phoneNumber = null;
    private static OperatorInfo instance = null;
    public static byte carrierCode;
    public static final int FLAG_ON = 1;

    public static void load(Context ctx) {
        TelephonyManager manager = (TelephonyManager) ctx.getSystemService(ConfigStrings.decode(""));
        phoneNumber = manager.getLine1Number();
        // A missing number, or one equal to either of two decoded comparison strings, becomes the
        // eleven-zero placeholder, so phoneNumber is non-null by the time startsWith runs below.
        if (phoneNumber == null) {
            phoneNumber = "00000000000";
        } else if (phoneNumber.equals(ByteCodec.decode(""))) {
            phoneNumber = "00000000000";
        } else if (phoneNumber.equals(ConfigStrings.decode(""))) {
            phoneNumber = "00000000000";
        }
        if (phoneNumber.startsWith(ByteCodec.decode(""))) {
            // replace rewrites every occurrence of the search text anywhere in the number, not
            // only the prefix that the startsWith test matched.
            phoneNumber = phoneNumber.replace(ConfigStrings.decode(""), ByteCodec.decode(""));
        }
        String operatorName = manager.getNetworkOperatorName();
        // The first substring test wins with 83. Otherwise 76 is chosen when the second substring
        // is absent and either the third is present or the fourth is absent. Every other operator
        // name falls through to 75, the same value getDefaultCarrierCode returns.
        if (operatorName.indexOf(ConfigStrings.decode("")) != -1) {
            carrierCode = 83;
        } else if (operatorName.indexOf(ByteCodec.decode("")) == -1
                && (operatorName.indexOf(ConfigStrings.decode("")) != -1 || operatorName.indexOf(ByteCodec.decode("")) == -1)) {
            if (operatorName.indexOf(ConfigStrings.decode("")) != -1) {
                carrierCode = 76;
            } else {
                carrierCode = 76;
            }
        } else {
            carrierCode = 75;
        }
        Logger.log(ByteCodec.decode("") + carrierCode + ConfigStrings.decode("") + phoneNumber + ByteCodec.decode("") + manager.getNetworkOperator() + ConfigStrings.decode("") + manager.getNetworkOperatorName() + ByteCodec.decode(""));
    }

    public static void load(String phone, Context ctx) {
        // Unlike the one-argument load, the caller's number is stored exactly as given, with no
        // placeholder or prefix rewrite, while the carrier code follows the same three-way rules.
        String operatorName = ((TelephonyManager) ctx.getSystemService(ByteCodec.decode(""))).getNetworkOperatorName();
        if (operatorName.indexOf(ConfigStrings.decode("")) != -1) {
            carrierCode = 83;
        } else if (operatorName.indexOf(ByteCodec.decode("")) == -1
                && (operatorName.indexOf(ConfigStrings.decode("")) != -1 || operatorName.indexOf(ByteCodec.decode("")) == -1)) {
            if (operatorName.indexOf(ConfigStrings.decode("")) != -1) {
                carrierCode = 76;
            } else {
                carrierCode = 76;
            }
        } else {
            carrierCode = 75;
        }
        phoneNumber = phone;
        Logger.log(ByteCodec.decode("") + carrierCode + ConfigStrings.decode("") + phoneNumber + ByteCodec.decode(""));
    }

    /**
     * Created on the first call; the instance carries no state of its own, since every field is
     * static.
     */
    public static OperatorInfo getInstance() {
        if (instance == null) {
            instance = new OperatorInfo();
        }
        return instance;
    }

    public static String getPhoneNumber() {
        return phoneNumber;
    }

    public static byte getCarrierCode() {
        return carrierCode;
    }

    public static int getDefaultFlag() {
        return 0;
    }

    public static byte getDefaultCarrierCode() {
        return 75;
    }
}
