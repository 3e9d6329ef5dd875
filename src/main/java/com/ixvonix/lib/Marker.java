package com.ixvonix.lib;

/**
 * Marker interface that declares no members.
 */
public interface Marker {}
