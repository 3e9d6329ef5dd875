/*
 * Forwards null checks to kotlin.jvm.internal.Intrinsics: the three parameter-check names all call
 * the same checkNotNullParameter, one method checks an expression's value, and one throws for an
 * uninitialized property.
 */
package com.ixvonix.lib;

/** Null checks of kotlin.jvm.internal.Intrinsics under the names that some files of this package call. */
public final class NullChecks {
    private NullChecks() {
    }

    /**
     * Throws when value is null, with paramName in the exception message; the two methods below
     * behave the same way.
     */
    public static void checkParameter(Object value, String paramName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void checkNotNullParameter(Object value, String paramName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void checkArgNotNull(Object value, String paramName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void checkExpression(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void throwUninitialized(String propertyName) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
