/*
 * Serializes pairs by splitting them into first and second values and rebuilding them from those
 * values. The constructor builds a class descriptor for the two elements, and the three overrides
 * give the base class access to the pair's parts.
 */
package com.ixvonix.lib;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;

/**
 * Serializer for pairs.
 */
public final class PairSerializer<K, V> extends PairSerializerBase {
    public final GeneratedDescriptor descriptor;

    public PairSerializer(KSerializer keySerializer, KSerializer valueSerializer) {
        super(keySerializer, valueSerializer);
        // The descriptor is named "kotlin.Pair", has no type-parameter descriptors, and gets its
        // elements from the builder that holds both serializers.
        this.descriptor = TypeChecker.buildClassDescriptor("kotlin.Pair", new SerialDescriptor[0], new PairDescriptorBuilder(keySerializer, valueSerializer));
    }

    @Override // com.ixvonix.lib.PairSerializerBase
    public final Object getFirst(Object value) {
        // Any value that is not an IndexedItem fails here with a ClassCastException.
        IndexedItem<K, V> item = (IndexedItem) value;
        Intrinsics.checkNotNullParameter(item, "<this>");
        return item.first;
    }

    @Override // com.ixvonix.lib.PairSerializerBase
    public final Object getSecond(Object value) {
        IndexedItem<K, V> item = (IndexedItem) value;
        Intrinsics.checkNotNullParameter(item, "<this>");
        return item.second;
    }

    @Override // com.ixvonix.lib.PairSerializerBase
    public final Object create(Object first, Object second) {
        // Used when decoding, after both components have been read.
        return new IndexedItem(first, second);
    }

    @Override // kotlinx.serialization.KSerializer
    public final SerialDescriptor getDescriptor() {
        return this.descriptor;
    }
}
