/*
 * Forwards measurement events to an EventSubscription's listener, but only for event names that
 * the subscription has registered. Each matching event is sent as message code 2, with a bundle
 * that holds the event name under "events". That name is mapped through zzhf.zza when the call
 * returns non-null, and otherwise the raw name is used.
 */
package com.ixvonix.lib;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.android.gms.measurement.internal.zzhf;

import java.util.HashSet;

public final class AnalyticsEventForwarder implements AppMeasurementSdk.OnEventListener {
    public final EventSubscription holder;

    public AnalyticsEventForwarder(EventSubscription subscription) {
        this.holder = subscription;
    }

    @Override
    public final void onEvent(String str, String str2, Bundle bundle, long j) {
        EventSubscription subscription = this.holder;
        // Unregistered names are dropped. The first string, the params bundle and the timestamp
        // are never forwarded.
        if (!subscription.eventNames.contains(str2)) {
            return;
        }
        Bundle bundle3 = new Bundle();
        HashSet knownEvents = EventNames.KNOWN_EVENTS;
        String eventName = zzhf.zza(str2);
        bundle3.putString("events", eventName != null ? eventName : str2);
        ((EventReceiver) subscription.listener).onMessage(2, bundle3);
    }
}
