/*
 * Wraps the stored callback as an Observer: each value delivered to onChanged goes straight to
 * callback.invoke, and a() hands back that same callback.
 */
package com.norsalix.art.activity;

import androidx.lifecycle.Observer;

import com.ixvonix.lib.bg1;
import com.ixvonix.lib.ey1;
import com.ixvonix.lib.og1;
import com.ixvonix.lib.rf1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CallbackObserver implements Observer, og1 {
    public final rf1 callback;

    public CallbackObserver(rf1 rf1) {
        this.callback = rf1;
    }

    @Override
    @NotNull
    public final bg1<?> a() {
        return this.callback;
    }

    @Override
    public final void onChanged(Object obj) {
        this.callback.invoke(obj);
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        // Matches any object that is both an Observer and an og1 when ey1.a holds for the two
        // wrapped callbacks; hashCode uses the callback's hash to stay in step.
        return (obj instanceof Observer) && (obj instanceof og1) && ey1.a(this.callback, ((og1) obj).a());
    }

    @Override
    public final int hashCode() {
        return this.callback.hashCode();
    }
}
