// Stand-in for the outside scan engine's updater exception (com.solrelia.smartmedic).
package com.solrelia.smartmedic;

public class NetworkNotAvailableException extends Exception {
}
