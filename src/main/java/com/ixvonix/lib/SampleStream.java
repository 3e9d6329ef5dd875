/*
 * Declares readiness, error, read and skip operations for a stream of samples.
 */
package com.ixvonix.lib;

import java.io.IOException;

public interface SampleStream {
    boolean isReady();

    void maybeThrowError() throws IOException;

    int readData(final j91 formatHolder, final wg0 buffer, final int flags);

    int skipData(final long n);
}
