/*
 * Adapts a Request2 result callback into a call on Owner.handleResult, passing the argument
 * captured at construction ahead of the request and response.
 */
package com.ixvonix.lib;

public final class BoundCallbackListener implements Request2.Listener {
    public final Object argument;
    public final Owner owner;

    public BoundCallbackListener(Owner owner, Object argument) {
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void onResult(Request2 request2, Response2 response2) {
        this.owner.handleResult(this.argument, request2, response2);
    }
}
