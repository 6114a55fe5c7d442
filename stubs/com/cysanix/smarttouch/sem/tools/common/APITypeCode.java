/*
 * Stand-in for the smart-touch SE SDK's request types (no registry serves the SDK): one per SEMS
 * worker.
 */
package com.cysanix.smarttouch.sem.tools.common;

public enum APITypeCode {
	MGR_USIM_GET_APPLET_LIST_BY_ALL, NFC_AUTH_AUTH_NFC_YN, TELCO_AUTH_AUTH_TELCO_USER,
	APPLET_INFO_GET_APPLET_INFO, APPLET_INFO_GET_APPLET_LIFE_CYCLE, APPLET_INFO_GET_APPLET_VERSION,
	APPLET_PERSO_GET_FIRST_PERSO_STATUS, APPLET_PERSO_GET_INSTALLABLE_YN
}
