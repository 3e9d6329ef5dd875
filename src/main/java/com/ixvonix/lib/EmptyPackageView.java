/*
 * Package fragment for the given module and fqName whose member scope is always MemberScope.b.b.
 */
package com.ixvonix.lib;

public final class EmptyPackageView extends PackageFragmentBase {

  public EmptyPackageView(wl2 module, FqName fqName) {
    super(module, fqName);
    Intrinsics.f(module, "module");
    Intrinsics.f(fqName, "fqName");
  }

  @Override
  public MemberScope memberScope() {
    return MemberScope.b.b;
  }
}
