/*
 * Abstract base for a type model whose equality and hashing are structural. equals checks
 * nullability first, then passes both unwrapped forms to TypeChecker.isEqualTypes with the shared
 * type-system context. hashCode combines constructor, parameters and nullability, and caches the
 * result in a field.
 */
package com.ixvonix.lib;

import java.util.List;

import kotlin.reflect.jvm.internal.impl.types.model.KotlinTypeMarker;

public abstract class AbstractKotlinType implements TypeMarker, KotlinTypeMarker {
    /**
     * Zero means not yet computed, so a computed hash of zero is recomputed on every call.
     */
    public int cachedHashCode;

    public abstract TypeConstructor getConstructor();

    public abstract MemberScope getMemberScope();

    public abstract List<TypeProjection> getParameters();

    public abstract boolean isMarkedNullable();

    public abstract AbstractKotlinType refine(Option2 option2);

    public abstract ChainableOptions unwrap();

    @Override
    public final boolean equals(Object obj) {
        boolean result = true;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AbstractKotlinType)) {
            return false;
        }
        // The cheap nullability comparison runs before the unwrapping and the deep type
        // comparison.
        if (isMarkedNullable() != ((AbstractKotlinType) obj).isMarkedNullable()) {
            return false;
        }
        AbstractKotlinType abstractKotlinType = (AbstractKotlinType) obj;
        ChainableOptions thisUnwrapped = unwrap();
        ChainableOptions unwrap = abstractKotlinType.unwrap();
        NullChecks.checkArgNotNull(thisUnwrapped, "a");
        NullChecks.checkArgNotNull(unwrap, "b");
        if (!TypeChecker.isEqualTypes(ContextUtils.typeSystemContext, thisUnwrapped, unwrap)) {
            result = false;
        }
        return result;
    }

    @Override
    public final int hashCode() {
        int cached = this.cachedHashCode;
        if (cached != 0) {
            return cached;
        }
        int result = 0;
        // Error types use the identity-based Object hash instead of the structural one.
        if (DimensionUtils.isError(this)) {
            result = super.hashCode();
        } else {
            int hashCode = getConstructor().hashCode() + 0;
            // With constructor hash c and parameter hash p this gives (p + 31c) * 31, then adds 1
            // if nullable; for example, c=1 and p=2 yields 33*31=1023, or 1024 when nullable.
            hashCode = (getParameters().hashCode() + (hashCode * 31)) * 31;
            if (isMarkedNullable()) {
                result = 1;
            }
            hashCode += result;
            result = hashCode;
        }
        this.cachedHashCode = result;
        return result;
    }
}
