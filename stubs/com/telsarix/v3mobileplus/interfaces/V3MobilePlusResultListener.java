// Stand-in for the outside V3 anti-virus app's control interface.
package com.telsarix.v3mobileplus.interfaces;

public interface V3MobilePlusResultListener {
    void OnInstallCompleted();
}
