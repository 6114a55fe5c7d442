/*
 * Holds the device's line number and a one-byte carrier code in static fields, filled by
 * initFromTelephony from TelephonyManager or by initWithPhoneNumber from a supplied number, and
 * read back through static getters. Both init methods pick the code from substring tests on the
 * network operator name and log the result. Before either runs, getPhoneNumber returns null and
 * getCarrierCode returns 0. getInstance lazily creates one instance, which holds no state of its
 * own since every field is static.
 */
package com.dalleria.mvaccine.crypto;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.solrelia.smartmedic.core.AutoConnections;

public final class CarrierInfo {
    public static final int CARRIER_TYPE_ZERO = 0;
    public static final int CARRIER_TYPE_ONE = 1;
    private static CarrierInfo instance;
    private static String phoneNumber;
    public static byte carrierCode;

    public static void initFromTelephony(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringTable.decode(""));
        phoneNumber = telephonyManager.getLine1Number();
        // A missing number, or one equal to either decoded value below, becomes eleven zeros, so
        // phoneNumber is non-null for the prefix test and for getPhoneNumber.
        if (phoneNumber == null) {
            phoneNumber = "00000000000";
        } else if (phoneNumber.equals(AutoConnections.decode(""))) {
            phoneNumber = "00000000000";
        } else if (phoneNumber.equals(StringTable.decode(""))) {
            phoneNumber = "00000000000";
        }

        // String.replace swaps every occurrence of the first decoded string for the second, not
        // only the leading one.
        if (phoneNumber.startsWith(AutoConnections.decode(""))) {
            phoneNumber = phoneNumber.replace(StringTable.decode(""), AutoConnections.decode(""));
        }

        String networkOperatorName = telephonyManager.getNetworkOperatorName();
        // The first match wins: 83 when this substring is present, 76 when the middle condition
        // holds, otherwise 75, the same value getDefaultCarrierCode returns.
        if (networkOperatorName.indexOf(StringTable.decode("")) != -1) {
            carrierCode = 83;
        } else if (networkOperatorName.indexOf(AutoConnections.decode("")) == -1
                && (networkOperatorName.indexOf(StringTable.decode("")) != -1
                || networkOperatorName.indexOf(AutoConnections.decode("")) == -1)) {
            if (networkOperatorName.indexOf(StringTable.decode("")) != -1) {
                carrierCode = 76;
            } else {
                carrierCode = 76;
            }
        } else {
            carrierCode = 75;
        }

        String networkOperator = telephonyManager.getNetworkOperator();
        networkOperatorName = telephonyManager.getNetworkOperatorName();
        Logger.log(AutoConnections.decode("") + carrierCode
                + StringTable.decode("") + phoneNumber
                + AutoConnections.decode("") + networkOperator
                + StringTable.decode("") + networkOperatorName
                + AutoConnections.decode(""));
    }

    public static CarrierInfo getInstance() {
        if (instance == null) {
            instance = new CarrierInfo();
        }

        return instance;
    }

    public static int getCarrierType() {
        // Returns CARRIER_TYPE_ZERO whichever init has run.
        return CARRIER_TYPE_ZERO;
    }

    public static String getPhoneNumber() {
        return phoneNumber;
    }

    public static byte getDefaultCarrierCode() {
        return 75;
    }

    public static byte getCarrierCode() {
        return carrierCode;
    }

    /**
     * Makes the same three-way choice of carrierCode, but each test takes its string from the
     * other decoder. The supplied number is stored as given, null included.
     */
    public static void initWithPhoneNumber(String phone, Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringTable.decode(""));
        String networkName = telephonyManager.getNetworkOperatorName();
        if (networkName.indexOf(AutoConnections.decode("")) != -1) {
            carrierCode = 83;
        } else if (networkName.indexOf(StringTable.decode("")) == -1
                && (networkName.indexOf(AutoConnections.decode("")) != -1
                || networkName.indexOf(StringTable.decode("")) == -1)) {
            if (networkName.indexOf(AutoConnections.decode("")) != -1) {
                carrierCode = 76;
            } else {
                carrierCode = 76;
            }
        } else {
            carrierCode = 75;
        }

        phoneNumber = phone;
        Logger.log(StringTable.decode("") + carrierCode + AutoConnections.decode("")
                + phoneNumber + StringTable.decode(""));
    }
}
