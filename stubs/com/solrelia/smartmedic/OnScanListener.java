// Stand-in for the outside scan engine's listener interface (com.solrelia.smartmedic): the callbacks
// that the module's listeners implement.
package com.solrelia.smartmedic;

public interface OnScanListener {
    /** A scan begins: the target it was given and the scan mode. */
    void onScanFinished(String target, int mode);

    void onScanProgress(String packageName, float score);

    /** One package was scanned: its detection name, or "" when it is clean. */
    void onScanInfo(String packageName, String detection);

    /** The scan ended; the target it was given. */
    void onScanComplete(String target);

    void onScanStopped(boolean cancelled);
}
