/*
 * Combines SharedStream and StreamCollector into one type, adding no members of its own.
 */
package com.ixvonix.lib;

public interface TypedCallback<T> extends SharedStream<T>, StreamCollector {
}
