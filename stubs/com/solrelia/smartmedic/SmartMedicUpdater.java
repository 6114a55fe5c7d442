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

    void downloadUpdate() throws NetworkNotAvailableException;

    void downloadAppUpdate() throws NetworkNotAvailableException;

    void runUpdate();

    void setPackageTarget(String target);

    void setMode(int mode);

    void setTitle(String title);

    boolean checkForUpdates() throws NetworkNotAvailableException;

    boolean checkStatus();

    boolean isUpToDate();

    boolean isAppUpToDate();
}
