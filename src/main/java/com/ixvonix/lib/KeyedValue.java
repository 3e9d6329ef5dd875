/*
 * Generic type over a key type K and a value type V that declares no methods.
 */
package com.ixvonix.lib;

public interface KeyedValue<K, V> {}
