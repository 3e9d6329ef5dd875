/*
 * Keeps the descriptors of the four unsigned integer serializers and tests whether a descriptor is
 * one of these built-in inline types.
 */
package com.ixvonix.lib;

import java.util.Set;

import kotlinx.serialization.descriptors.SerialDescriptor;

public final class InlineDescriptors {
    public static final Set<SerialDescriptor> inlineDescriptors = ArrayUtils.toSet(new SerialDescriptor[]{UnsignedIntSerializer.descriptor, UnsignedLongSerializer.descriptor, UnsignedByteSerializer.descriptor, UnsignedShortSerializer.descriptor});

    /**
     * Returns true only when the descriptor is marked inline and is also a member of the set
     * above, so a user-defined inline class gives false.
     */
    public static final boolean isInlineBuiltin(SerialDescriptor serialDescriptor) {
        Intrinsics.checkNotNullParameter(serialDescriptor, "<this>");
        if (serialDescriptor.isInline() && inlineDescriptors.contains(serialDescriptor)) {
            return true;
        }
        return false;
    }
}
