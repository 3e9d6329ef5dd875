/*
 * Keeps network-service-discovery registration listeners by name in a shared static map and
 * unregisters one by name. An unknown name does nothing; an IllegalArgumentException from
 * NsdManager is logged, and the entry is removed from the map either way.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.net.nsd.NsdManager;

import com.facebook.FacebookSdk;

import java.util.HashMap;

public final class NsdRegistrationManager {
    public static HashMap<String, NsdManager.RegistrationListener> registrations = new HashMap<>();

    public static void unregisterService(final String s) {
        final NsdManager.RegistrationListener registrationListener = registrations.get(s);
        if (registrationListener != null) {
            final NsdManager nsdManager = (NsdManager) FacebookSdk.getApplicationContext().getSystemService(Context.NSD_SERVICE);
            try {
                nsdManager.unregisterService(registrationListener);
            }
            catch (IllegalArgumentException ex) {
                Logger.w("com.ixvonix.lib.lo0", ex);
            }
            registrations.remove(s);
        }
    }
}
