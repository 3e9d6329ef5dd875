/*
 * Holds one timeout of three minutes, expressed as 180,000 milliseconds.
 */
package com.ixvonix.lib;

import java.util.concurrent.TimeUnit;

public
final class TimeConstants {
    public static final long TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(3);
}
