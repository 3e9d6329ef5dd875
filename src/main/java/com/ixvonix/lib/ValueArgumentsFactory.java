/*
 * Singleton Function0 whose every invoke builds a new result from one IndexedItem pairing
 * JavaAnnotationMapper.a_4 with an a74 holding "Deprecated in Java".
 */
package com.ixvonix.lib;

public final class ValueArgumentsFactory extends LambdaBase
        implements Function0 {
    public static final ValueArgumentsFactory INSTANCE = new ValueArgumentsFactory();

    public ValueArgumentsFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        TypeResolver name = JavaAnnotationMapper.a_4;
        a74 value = new a74("Deprecated in Java");
        return DimensionUtils
                .L0(new IndexedItem<>(name, value));
    }
}
