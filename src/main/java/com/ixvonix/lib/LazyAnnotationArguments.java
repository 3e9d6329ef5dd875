/*
 * Exposes an annotation's value arguments as a lazily computed map: the constructor hands a
 * provider to the context's storage manager, and getAllValueArguments reads the stored value
 * through the delegated-property reference. The provider looks at the first argument: an array or
 * a single enum argument is mapped to a constant value by ArgumentMapper.mapTargets and put into a
 * one-entry map under JavaAnnotationMapper.targetArgumentName. Anything else, or a null mapping,
 * yields EmptyValueMap.INSTANCE.
 */
package com.ixvonix.lib;

import java.util.EnumSet;
import java.util.Map;

public final class LazyAnnotationArguments extends AnnotationDescriptorBase {
    /**
     * Holds the property reference for allValueArguments; getAllValueArguments passes element 0,
     * so that slot must stay matched to this field.
     */
    public static final PropertyRef<Object>[] delegatedProperties = {ReflectionHelper.property(new PropertyRefImpl(
            ReflectionHelper.classOf(LazyAnnotationArguments.class), "allValueArguments",
            "getAllValueArguments()Ljava/util/Map;"))};

    public final LazyValue allValueArguments;

    public LazyAnnotationArguments(JavaAnnotation annotation, LazyResolverContext c) {
        super(c, annotation, ((StandardNameTable.QualifiedNames) null).target);
        Intrinsics.f(annotation, "annotation");
        Intrinsics.f(c, "c");
        final class ValueArgumentsProvider extends LambdaBase implements Function0 {
            @Override
            public final Object invoke() {
                JavaAnnotationArgument argument = LazyAnnotationArguments.this.firstArgument;
                boolean isArray = argument instanceof JavaArrayAnnotationArgument;
                Map map = null;
                ConstantValue constantValue;
                if (isArray) {
                    Map<String, EnumSet<KotlinTarget>> targetNames = ArgumentMapper.targetNames;
                    constantValue = ArgumentMapper.mapTargets(((JavaArrayAnnotationArgument) argument).getElements());
                } else if (argument instanceof JavaEnumAnnotationArgument) {
                    Map<String, EnumSet<KotlinTarget>> targetNames = ArgumentMapper.targetNames;
                    // A lone enum argument is wrapped in a one-element list so it goes through the
                    // same mapping as an array.
                    constantValue = ArgumentMapper.mapTargets(ContextUtils.listOf(argument));
                } else {
                    constantValue = null;
                }
                if (constantValue != null) {
                    TypeResolver typeResolver = JavaAnnotationMapper.targetArgumentName;
                    map = DimensionUtils.mapOf(new IndexedItem<>(typeResolver, constantValue));
                }
                // The provider never returns null, falling back to the shared empty map.
                return map == null ? EmptyValueMap.INSTANCE : map;
            }

            public ValueArgumentsProvider() {
                super(0);
            }
        }
        allValueArguments = c.components.storageManager.createLazyValue(new ValueArgumentsProvider());
    }

    @Override
    public final Map<TypeResolver, AnnotationValue<Object>> getAllValueArguments() {
        return (Map) StorageValues.getValue(allValueArguments, delegatedProperties[0]);
    }
}
