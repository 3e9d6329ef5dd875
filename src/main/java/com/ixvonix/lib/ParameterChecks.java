package com.ixvonix.lib;

/** The parameter check of kotlin.jvm.internal.Intrinsics under the name that some files of this package call. */
public final class ParameterChecks {
    private ParameterChecks() {
    }

    public static void checkNotNullParameter(Object value, String paramName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, paramName);
    }
}
