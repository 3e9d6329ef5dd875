/*
 * A Serializer subtype that adds no members of its own.
 */
package com.ixvonix.lib;

public interface ValueSerializer<T> extends Serializer<T> {
}
