// Stand-in for the outside scan engine's updater interface (com.solrelia.smartmedic).
package com.solrelia.smartmedic;

import android.os.Handler;

public interface SmartMedicUpdater {
    void update() throws NetworkNotAvailableException;

    void downloadLibrary() throws NetworkNotAvailableException;

    void download() throws NetworkNotAvailableException;

    void updateInBackground();

    void updateDualEngine();

    void setExtraPath(String path);

    void setServerAddress(String address);

    void setHandler(Handler handler);

    String getTitleText();

    String getSubtitleText();

    String getBuildInfo();

    String getPatternVersion();

    String getEngineVersion();
}
