/*
 * Keeps the process-wide application object in a static field set in onCreate, so the static
 * getters return null before that. The current site is per instance; the configuration and banner
 * flags are static, shared by all code in the process.
 */
package com.selvetra.touchenappfree;

import android.app.Application;
import android.content.Context;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.selvetra.touchenappfree.model.AFConf;
import com.selvetra.touchenappfree.model.AFSite;

/** The application: holds the session's site, the remote configuration and the banner flags. */
public class BaseApplication extends Application {

    /**
     * Starts as a default AFConf until replaced.
     */
    public static AFConf conf = new AFConf();
    public static boolean siteRMSBannerVisible;
    public static boolean siteUsimBannerVisible;
    public static boolean isUsimBannerClicked;

    private static BaseApplication instance;
    private AFSite site;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The four static getters return the same object under different types and names.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    public static BaseApplication getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static BaseApplication getSiteManager() {
        return instance;
    }

    public AFSite getCurrentSite() {
        return site;
    }

    public AFSite getSite() {
        return site;
    }

    public void setSite(AFSite site) {
        this.site = site;
    }

    /**
     * Starts the rooting check thread through CommonUtil; onVaccineStop stops it.
     */
    public void onVaccineStart() {
        CommonUtil.startRootingCheckThread(this, true);
    }

    public void onVaccineStop() {
        CommonUtil.stopRootingCheckThread();
    }
}
