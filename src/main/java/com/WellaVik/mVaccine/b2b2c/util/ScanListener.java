package com.WellaVik.mVaccine.b2b2c.util;

import java.util.ArrayList;

/** Told when the engine's APK records or the app list have been saved. */
public interface ScanListener {
    void onFinished(ArrayList list);
}
