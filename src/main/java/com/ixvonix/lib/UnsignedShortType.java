/*
 * Holds a short constant. a looks up a class descriptor through k51.a and returns its o() type, or
 * mw0.d with a not-found message when the descriptor is missing; toString prints 5 as
 * "5.toUShort()".
 */
package com.ixvonix.lib;

public final class UnsignedShortType extends  qp1 {
    public UnsignedShortType(short value) {
        super(Short.valueOf(value));
    }


    @Override
    public final h42 a(wl2 module) {
        jr1.f(module, "module");
        t14 kotlinType;

        j00 descriptor = k51.a(module, ((l54.a) null).S);
        if (descriptor == null) {
            kotlinType = null;
        } else {
            kotlinType = descriptor.o();
        }
        if (kotlinType == null) {
            return mw0.d("Unsigned type UShort not found");
        }
        return kotlinType;
    }

    @Override
    public final String toString() {
        return ((Number) a_4).intValue() + ".toUShort()";
    }
}
