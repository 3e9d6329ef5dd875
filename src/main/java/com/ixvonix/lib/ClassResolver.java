/*
 * Looks a class id up in the module through fb0.v and returns null when nothing is found.
 * Otherwise it checks the found value's a() against the id and returns the resolver's f for that
 * value.
 */
package com.ixvonix.lib;

public final class ClassResolver implements h00 {
    public final v32 module;
    public final mm0 resolver;

    public ClassResolver(final gl3 module, final mm0 resolver) {
        this.module = module;
        this.resolver = resolver;
    }

    @Override
    public final g00 a(final o00 classId) {
        jr1.f(classId, "classId");

        final x32 v = fb0.v(this.module, classId);
        if (v == null) {
            return null;
        }
        jr1.a(v.a(), classId);
        return this.resolver.f(v);
    }
}
