/*
 * Function0 that, on each invoke, returns the current value of the owner's m, cast to List.
 */
package com.ixvonix.lib;

import java.util.List;

public final class ItemsSupplier extends LambdaBase implements Function0 {

  public final cu4.a owner;

  public ItemsSupplier(cu4.a owner) {
    super(0);
    this.owner = owner;
  }

  @Override
  public final Object invoke() {
    return (List) owner.m.getValue();
  }
}
