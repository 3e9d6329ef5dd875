package com.ixvonix.lib;

/**
 * A sequence that can return its elements from startIndex onward.
 */
public interface Sliceable<T> extends ElementSequence<T> {

    ElementSequence<T> sliceFrom(int startIndex);
}
