/*
 * Annotation descriptor whose value arguments come lazily from ValueArgumentsFactory.INSTANCE
 * through the resolver context; valueArguments reads that lazy value with the allValueArguments
 * property metadata and casts it to a Map.
 */
package com.ixvonix.lib;

import java.util.Map;

public final class ClassValueAnnotations extends AnnotationDescriptorBase {
    public final nu2 valueArgumentsLazy;

    public ClassValueAnnotations(JavaAnnotation annotation, LazyResolverContext c) {
        super(c, annotation, ((l54.a) null).m);
        Intrinsics.f(c, "c");

        valueArgumentsLazy =
                c.a.a_4.h(ValueArgumentsFactory.INSTANCE);
    }

    @Override
    public Map<TypeResolver, s70<?>> valueArguments() {
        return (Map<TypeResolver, s70<?>>) b.x(valueArgumentsLazy, delegatedProperties[0]);
    }

    public static final m22<Object>[] delegatedProperties =
            {kl3.c(
                    new ld3(kl3.a(ClassValueAnnotations.class), "allValueArguments", "getAllValueArguments()Ljava/util/Map;"))};
}
