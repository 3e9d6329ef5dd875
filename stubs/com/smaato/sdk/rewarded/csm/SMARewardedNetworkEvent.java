// Stand-in for Smaato's rewarded custom-SDK-mediation network event: only what CallbackAdapter's filter reads.
package com.smaato.sdk.rewarded.csm;

public class SMARewardedNetworkEvent {
    public final String networkName;

    public SMARewardedNetworkEvent(String networkName) {
        this.networkName = networkName;
    }
}
