/*
 * Stand-in for a data class of the smart-touch SE SDK (no registry serves the SDK), filled from a
 * SEMS reply; the workers only hand it on.
 */
package com.cysanix.smarttouch.sem.tools.dao;

public class STAppletDetailInfo {
}
