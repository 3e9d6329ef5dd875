package com.ixvonix.lib;

import kotlin.jvm.internal.TypeIntrinsics;

/** Kotlin's mutability check before a collection is changed from Java; hands on to kotlin.jvm.internal.TypeIntrinsics. */
public final class MutableCollections {
    private MutableCollections() {
    }

    public static void requireMutable(Object collection) {
        TypeIntrinsics.asMutableCollection(collection);
    }
}
