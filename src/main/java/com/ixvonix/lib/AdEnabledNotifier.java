/*
 * Holds the app-wide switch for showing ads and passes each change to registered listeners.
 * setEnabled writes the flag into AdConfig first, so isEnabled already returns the new value while
 * listeners run. When ads are turned off it also releases the AdRepository holder. It then calls
 * every non-null EnabledListener while holding the listeners lock.
 */
package com.ixvonix.lib;

import android.util.Log;

import com.google.android.gms.ads.OnPaidEventListener;

import java.util.ArrayList;
import java.util.Iterator;

public final class AdEnabledNotifier {
    public static final AdEnabledNotifier instance = new AdEnabledNotifier();
    public final ArrayList listeners = new ArrayList();

    /** Logs the paid impressions of banner views. */
    public static final OnPaidEventListener paidEventListener =
            value -> Log.d("AdRevenue", "paid impression " + value.getValueMicros());

    /** Whether ads are shown at all: the value that setEnabled writes. */
    public static boolean isEnabled() {
        return AdConfig.adEnabled;
    }

    public interface EnabledListener {
        void onEnabledChanged(boolean enabled);
    }

    public final void setEnabled(boolean z) {
        AdConfig.adEnabled = z;
        if (!z) {
            Object companion = AdRepository.companion;
            AdRepository.Holder.INSTANCE.release();
        }
        // Iteration holds the list's own lock, so code that adds or removes listeners under the
        // same lock cannot change the list during notification.
        synchronized (this.listeners) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                EnabledListener enabledListener = (EnabledListener) it.next();
                if (enabledListener != null) {
                    enabledListener.onEnabledChanged(z);
                }
            }
        }
    }
}
