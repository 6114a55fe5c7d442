/*
 * Declares the contract for a barcode scanner component: scan lifecycle controls, result and
 * status text, code validation and conversion, camera and flash switches, and one settable scan
 * listener.
 */
package com.solrelia.smartmedic;

public interface SmartMedicScanner {

    /**
     * Interface fields are implicitly public static final, so implementers and callers share these
     * two int codes, 0 and 1, without qualification.
     */
    static final int RESULT_SCANNING = 0x00000000;
    static final int RESULT_SCANNED = 0x00000001;

    static final String KEY_CODE = "";
    static final String KEY_RESULT = "";
    static final String KEY_MODE = "";
    static final String KEY_DRUGS = "";
    static final String KEY_MESSAGE = "";

    String getBarcodeText();
    String getResultText(boolean success);
    String getResultText(boolean success, String[] drugList);

    boolean hasResult();
    boolean isScanning();
    boolean isPaused();
    boolean isResumed();

    void reset();
    void clearResult();
    void release();
    void updateStatus(String text);

    void startScan();
    void stopScan();
    void pauseScan();
    void resume();

    boolean isValidCode(String code);
    boolean isValidDrug(String code);
    String parseCode(String code);
    String convertCode(String code);

    boolean isCameraReady();

    void setScanListener(OnScanListener listener);
    OnScanListener getScanListener();

    void setFlashEnabled(boolean enabled);
    boolean isFlashEnabled();

    void setCameraEnabled(boolean enabled);
} //interface ends
