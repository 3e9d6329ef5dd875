package com.ixvonix.lib;

/**
 * Marker interface that declares no members.
 * Has no members; implementing it adds a type and no behavior.
 */
public interface Marker {
}
