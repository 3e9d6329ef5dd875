/*
 * Wraps another KotlinType and rebuilds itself when nullability or annotations change, returning
 * itself when nothing changes.
 */
package com.ixvonix.lib;

public abstract class DelegatedType extends DelegatingBase {
  public final KotlinType delegate;

  public DelegatedType(KotlinType delegate) {
    super();
    Intrinsics.checkNotNullParameter(delegate, "delegate");
    this.delegate = delegate;
  }

  @Override
  public final KotlinType getDelegate() {
    return this.delegate;
  }

  @Override
  public final KotlinType withNullability(boolean newNullability) {
    // When nullability differs, the delegate builds the variant and this type's annotations are
    // reattached, so the result keeps them.
    return newNullability == this.isMarkedNullable() ? this : this.delegate.withNullability(newNullability).replaceAnnotations(this.getAnnotations());
  }

  @Override
  public final KotlinType replaceAnnotations(Annotations newAnnotations) {
    Intrinsics.checkNotNullParameter(newAnnotations, "newAnnotations");
    // Annotations are compared by reference, so an equal but distinct instance still yields a new
    // SimpleType wrapping this.
    return (KotlinType)(newAnnotations != this.getAnnotations() ? (KotlinType)(new SimpleType(this, newAnnotations)) : (KotlinType)this);
  }

  @Override
  public final ChainableOptions withPolicy(Annotations newAnnotations) {
    return newAnnotations != this.getAnnotations() ? new SimpleType(this, newAnnotations) : this;
  }
}
