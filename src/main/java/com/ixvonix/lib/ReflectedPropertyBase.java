/*
 * Base class for references to a property that takes no arguments: invoke returns the current
 * value through get, and the delegate and getter are read from the reflected property that the
 * reflection factory builds in computeReflected.
 */
package com.ixvonix.lib;

public abstract class ReflectedPropertyBase extends PropertyReference implements KProperty0 {
  public ReflectedPropertyBase() {}

  @Override
  public KCallable computeReflected() {
    return Reflection.factory.property0(this);
  }

  @Override
  public Object getDelegate() {
    return ((KProperty0)getReflected()).getDelegate();
  }

  @Override
  public Object invoke() {
    return get();
  }

  public ReflectedPropertyBase(Object receiver) {
    super(receiver);
  }

  @Override
  public KProperty0.Getter getGetter() {
    return ((KProperty0)getReflected()).getGetter();
  }

  public ReflectedPropertyBase(Object owner, Class ownerClass, String name, String signature, int flags) {
    super(owner, ownerClass, name, signature, flags);
  }
}
