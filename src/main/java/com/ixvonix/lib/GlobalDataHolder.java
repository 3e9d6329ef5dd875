/*
 * Holds one instance of c, created when the holder is constructed.
 */
package com.ixvonix.lib;

import com.ironsource.environment.globaldata.c;

public final class GlobalDataHolder {
    public final c globalData = new c();
}
