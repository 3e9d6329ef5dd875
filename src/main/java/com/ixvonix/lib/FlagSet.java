/*
 * Keeps bit flags in one int. hasFlag needs every bit of the mask, so with flags 0b0110 it passes
 * for 0b0010 but fails for 0b0011.
 */
package com.ixvonix.lib;

public abstract class FlagSet {
    public int flags;

    public final void addFlag(final int n) {
        this.flags |= n;
    }

    public final boolean hasFlag(final int n) {
        return (this.flags & n) == n;
    }

    public final boolean hasSignFlag() {
        return this.hasFlag(Integer.MIN_VALUE);
    }
}
