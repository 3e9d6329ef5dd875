/*
 * Declares a fetch that takes an o90 and a store that takes any object.
 */
package com.ixvonix.lib;

public interface ValueStore {
    Object fetch(o90 c);

    void store(Object obj);
}
