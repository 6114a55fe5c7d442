/*
 * Stand-in for the smart-touch SE SDK's applet status (no registry serves the SDK), filled from a
 * SEMS reply. Only the member that the workers read is here.
 */
package com.cysanix.smarttouch.sem.tools.dao;

public class STAppletStatus {
	private String appletLifeCycle;

	public String getAppletLifeCycle() {
		return appletLifeCycle;
	}
}
