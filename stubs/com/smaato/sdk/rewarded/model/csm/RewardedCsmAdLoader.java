// Stand-in for Smaato's rewarded custom-SDK-mediation loader: only the network filter CallbackAdapter calls.
package com.smaato.sdk.rewarded.model.csm;

import com.smaato.sdk.rewarded.csm.SMARewardedNetworkEvent;

public class RewardedCsmAdLoader {
    /** Whether the event belongs to the named network. */
    public static boolean c(String networkName, SMARewardedNetworkEvent event) {
        return networkName.equals(event.networkName);
    }
}
