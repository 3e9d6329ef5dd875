/*
 * Runs el2.g on the input with a batch of one 30-value vector and reports whether it returned a
 * prediction other than "none". An ab0.b guard for this class, a null result or any thrown failure
 * all give false, and each failure is passed to ab0.a.
 */
package com.ixvonix.lib;

import java.util.Arrays;

public final class SignatureChecker {
    public static boolean loaded;
    public static boolean available;

    public static boolean hasValidResult(final String input) {
        if (ab0.b(SignatureChecker.class)) {
            return false;
        }
        try {
            String result = null;
            if (!ab0.b(SignatureChecker.class)) {
                try {
                    // all-zero dense feature vector of 30 values
                    final float[] array = new float[30];
                    Arrays.fill(array, 0.0f);
                    final String[] predictions = el2.g(1, new float[][]{array}, new String[]{input});
                    if (predictions == null) {
                        result = "none";
                    } else {
                        result = predictions[0];
                    }
                } catch (Throwable t) {
                    ab0.a(SignatureChecker.class, t);
                    return false;
                }
            }
            return !"none".equals(result);
        } catch (Throwable t) {
            ab0.a(SignatureChecker.class, t);
            return false;
        }
    }
}
