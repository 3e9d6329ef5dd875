/*
 * Wraps MethodSearcher.searchMethodsByNameWithoutBuiltinMagic as a one-argument function reference
 * bound to the receiver passed at construction. getName, getOwner and getSignature describe the
 * target for reflection. invoke checks that the name argument is non-null and forwards it together
 * with the bound receiver.
 */
package com.ixvonix.lib;

public final class MethodSearchFunction extends FunctionReference implements Function1 {
    public MethodSearchFunction(MethodScope methodScope) {
        super(1, methodScope);
    }

    @Override
    public final String getName() {
        return "searchMethodsByNameWithoutBuiltinMagic";
    }

    @Override
    public final KClass getOwner() {
        return Reflection.getOrCreateKotlinClass(MethodSearcher.class);
    }

    @Override
    public final String getSignature() {
        return "searchMethodsByNameWithoutBuiltinMagic(Lorg/jetbrains/kotlin/name/Name;)Ljava/util/Collection;";
    }

    @Override
    public final Object invoke(Object obj) {
        TypeResolver typeResolver = (TypeResolver) obj;
        Intrinsics.checkNotNullParameter(typeResolver, "p0");
        return MethodSearcher.searchMethodsByNameWithoutBuiltinMagic((MethodSearcher) this.receiver, typeResolver);
    }
}
