/*
 * Creates the shared SecureRandomHelper when first accessed through getInstance.
 */
package com.quarira.transkey.util;

class SingletonHolder {
    public static final SecureRandomHelper instance = new SecureRandomHelper();

    private SingletonHolder() {
    }
}
