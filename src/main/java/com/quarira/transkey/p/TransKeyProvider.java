/*
 * Defines a JCA security provider whose property table is filled from decoded strings and installs
 * it into the system provider list once per process. register guards installation with a class
 * lock and the registered flag. It places the provider by position next to a provider found by
 * name, or at the end when none matches.
 */
package com.quarira.transkey.p;

import com.quarira.transkey.util.Dlog;

import java.security.AccessController;
import java.security.Provider;
import java.security.Security;

public final class TransKeyProvider extends Provider {
    public static final String emptyValue = "";
    private static final String emptyKey = "";
    private static boolean registered = false;

    public TransKeyProvider() {
        // Provider name and info are empty and the version is 0.1; PrivilegedRunner is then run
        // with this instance under AccessController.doPrivileged.
        super("", 0.1D, "");

        AccessController.doPrivileged(new PrivilegedRunner(this));
    }

    /**
     * Adds 23 key and value pairs to the provider's property table; a later put with an equal key
     * replaces the earlier value.
     */
    final void registerServices() {
        put(Dlog.decodeString(""), Dlog.decodeString(""));
        put(Dlog.decodeString(""), Dlog.decodeString(""));
        put(Dlog.decodeString(""), Dlog.decodeString(""));
        put(Dlog.decodeString(""), Dlog.decodeString(""));
        put(Dlog.decodeString(""), Dlog.decodeString(""));
        put(Dlog.decodeString(""), Dlog.decodeString(""));
        put(Dlog.decodeString(""), Dlog.decodeString(""));
        put(Dlog.decodeString(""), Dlog.decodeString(""));
        put(Dlog.decodeString(""), Dlog.decodeString(""));
        put(Dlog.decodeString(""), Dlog.decodeString(""));
        put(Dlog.decodeString(""), Dlog.decodeString(""));
        put(Dlog.decodeString(""), Dlog.decodeString(""));
        put(Dlog.decodeString(""), Dlog.decodeString(""));
        put(Dlog.decodeString(""), Dlog.decodeString(""));
        put(Dlog.decodeString(""), Dlog.decodeString(""));
        put(Dlog.decodeString(""), Dlog.decodeString(""));
        put(Dlog.decodeString(""), Dlog.decodeString(""));
        put(Dlog.decodeString(""), Dlog.decodeString(""));
        put(Dlog.decodeString(""), Dlog.decodeString(""));
        put(Dlog.decodeString(""), Dlog.decodeString(""));
        put(Dlog.decodeString(""), Dlog.decodeString(""));
        put(Dlog.decodeString(""), Dlog.decodeString(""));
        put(Dlog.decodeString(""), Dlog.decodeString(""));

    }

    public static void register() {
        // The class lock makes the check and set of registered atomic, so concurrent callers
        // cannot install two providers.
        synchronized (TransKeyProvider.class) {
            if (registered) {
                return;
            }

            try {
                TransKeyProvider provider = new TransKeyProvider();

                // Insert ahead of a specific existing provider if present, otherwise append
                Provider[] providers = Security.getProviders();
                // Security.insertProviderAt counts positions from 1, while the array index i
                // counts from 0.
                for (int i = 0; i < providers.length; i++) {
                    if (providers[i].getName().equals(Dlog.decodeString(""))) {
                        Security.insertProviderAt(provider, i);
                        registered = true;
                        return;
                    }
                }

                Security.addProvider(provider);
                registered = true;
            } catch (SecurityException e) {
                System.out.println(new StringBuilder().insert(0, Dlog.decodeString("")).append(e).toString());
            }
        }
    }
}
