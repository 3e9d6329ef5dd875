/*
 * Bundles an initialized flag, a listener set and an entries map with a one-method Callback
 * interface. The flag starts false and both collections start empty, and nothing in this class
 * reads or changes them.
 */
package com.ixvonix.lib;

import androidx.collection.ArraySet;

import java.util.HashMap;

public final class SubscriptionRegistry {
    public boolean initialized;
    public final ArraySet listeners;
    public final HashMap entries;

    public SubscriptionRegistry() {
        initialized = false;
        listeners = new ArraySet();
        entries = new HashMap();
    }

    public interface Callback {
        void onComplete();
    }
}
