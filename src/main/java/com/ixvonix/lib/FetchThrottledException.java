package com.ixvonix.lib;

/**
 * Exception indicating that a fetch attempt was throttled.
 */
public final class FetchThrottledException extends ConfigFetchException {

    /**
     * Constructs a {@code FetchThrottledException} with the default error message indicating that the
     * fetch is being throttled.
     */
    public FetchThrottledException() {
        super("Fetch was throttled.");
    }

    /**
     * Uses the caller's message in place of the default one.
     */
    public FetchThrottledException(String message) {
        super(message);
    }

}
