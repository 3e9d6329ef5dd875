/*
 * Maps a raw Class to a resolved type by its kind: e.g. int.class gives PrimitiveType,
 * String[].class gives GenericArrayTypeImpl, and String.class gives ClassTypeImpl.
 */
package com.ixvonix.lib;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.WildcardType;

public final class RawClassType extends ReflectedType implements JavaType {
  public final Class<?> rawClass;

  /**
   * Keeps the class as given; getType classifies it again on every call and builds a new object
   * each time.
   */
  public RawClassType(final TypeResolver typeResolver, final Class<?> type) {
    super(typeResolver);
    this.rawClass = type;
  }

  @Override
  public final ResolvedType getType() {
    final Class<?> type = rawClass;
    Intrinsics.checkNotNullParameter(type, "type");
    return type.isPrimitive() ?
    new PrimitiveType(type) :
        (Object) type instanceof GenericArrayType || type.isArray() ?
        new GenericArrayTypeImpl(type) :
        (Object) type instanceof WildcardType ?
            new WildcardTypeImpl((WildcardType) (Object) type) :
            new ClassTypeImpl(type);
  }
}
