/*
 * Wraps one of two deferred calls as a Function0; selector picks the call and target supplies its
 * argument.
 */
package com.ixvonix.lib;

import android.content.Context;

import com.mobilefuse.sdk.AdService;
import com.mobilefuse.sdk.mraid.MraidAdRenderer;

public final class AdLoadingSupplier implements Function0 {
    public final int selector;
    public final Object target;

    public AdLoadingSupplier(Object obj, int i) {
        this.selector = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        // Selector 0 needs a Context target; any other value needs a MraidAdRenderer, or the cast
        // throws.
        switch (this.selector) {
            case 0:
                return AdService.b((Context) this.target);
            default:
                return MraidAdRenderer.i((MraidAdRenderer) this.target);
        }
    }
}
