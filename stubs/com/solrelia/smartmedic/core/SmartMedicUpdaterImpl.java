// Stand-in for the outside scan engine's updater (com.solrelia.smartmedic.core). It does no network
// work: there is no update server, so an update or a download reports that no network is there, and
// the versions are those of the local signature list.
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.os.Handler;

import com.solrelia.smartmedic.NetworkNotAvailableException;
import com.solrelia.smartmedic.SmartMedicUpdater;

public final class SmartMedicUpdaterImpl implements SmartMedicUpdater {
    private final Context context;
    private String extraPath;
    private String serverAddress;
    private Handler handler;
    private String packageTarget;
    private int mode;
    private String title;

    public SmartMedicUpdaterImpl(Context context) {
        this.context = context;
    }

    @Override
    public void update() throws NetworkNotAvailableException {
        throw new NetworkNotAvailableException();
    }

    @Override
    public void downloadLibrary() throws NetworkNotAvailableException {
        throw new NetworkNotAvailableException();
    }

    @Override
    public void download() throws NetworkNotAvailableException {
        downloadLibrary();
    }

    /** Reloads the local signature list in place of a background update. */
    @Override
    public void updateInBackground() {
        try {
            SignatureList.load(context);
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateDualEngine() {
        updateInBackground();
    }

    @Override
    public void setExtraPath(String path) {
        extraPath = path;
    }

    @Override
    public void setServerAddress(String address) {
        serverAddress = address;
    }

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public String getTitleText() {
        return getPatternVersion();
    }

    @Override
    public String getSubtitleText() {
        return getEngineVersion();
    }

    @Override
    public String getBuildInfo() {
        return getPatternVersion();
    }

    @Override
    public String getPatternVersion() {
        return Util.versionString();
    }

    @Override
    public String getEngineVersion() {
        return Util.versionString();
    }

    public String getDualEngineDate() {
        return Util.versionString();
    }

    @Override
    public void downloadUpdate() throws NetworkNotAvailableException {
        downloadLibrary();
    }

    @Override
    public void downloadAppUpdate() throws NetworkNotAvailableException {
        downloadLibrary();
    }

    @Override
    public void runUpdate() {
        updateInBackground();
    }

    @Override
    public void setPackageTarget(String target) {
        packageTarget = target;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    /** There is no update server to ask. */
    @Override
    public boolean checkForUpdates() throws NetworkNotAvailableException {
        throw new NetworkNotAvailableException();
    }

    /** Whether the last update check reached the server: never. */
    @Override
    public boolean checkStatus() {
        return false;
    }

    /** The local signature list is the only one there is. */
    @Override
    public boolean isUpToDate() {
        return true;
    }

    @Override
    public boolean isAppUpToDate() {
        return true;
    }
}
