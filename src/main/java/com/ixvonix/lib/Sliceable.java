/*
 * Sequence that can also produce a sequence starting at a given index.
 */
package com.ixvonix.lib;

import kotlin.sequences.Sequence;

public interface Sliceable<T> extends Sequence<T> {

    Sequence<T> sliceFrom(int startIndex);
}
