/*
 * Serves as the builder block for a pair's class descriptor, adding the key and value serializers'
 * descriptors as its elements.
 */
package com.ixvonix.lib;

import kotlinx.serialization.KSerializer;

public final class PairDescriptorBuilder extends LambdaBase implements BooleanCallback {
    public final KSerializer keySerializer;
    public final KSerializer valueSerializer;

    public PairDescriptorBuilder(KSerializer keySerializer, KSerializer serializer) {
        super(1);
        this.keySerializer = keySerializer;
        this.valueSerializer = serializer;
    }

    @Override // com.ixvonix.lib.BooleanCallback
    public final Object invoke(Object value) {
        ClassDescriptorBuilder builder = (ClassDescriptorBuilder) value;
        Intrinsics.checkNotNullParameter(builder, "$this$buildClassSerialDescriptor");
        // Elements are added in order, so "first" takes index 0 and "second" takes index 1,
        // matching the pair's component order.
        ClassDescriptorBuilder.addElement(builder, "first", this.keySerializer.getDescriptor());
        ClassDescriptorBuilder.addElement(builder, "second", this.valueSerializer.getDescriptor());
        // The block produces no value of its own and yields only the unit value.
        return UnitValue.INSTANCE;
    }
}
