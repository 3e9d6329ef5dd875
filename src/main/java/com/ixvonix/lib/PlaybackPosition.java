/*
 * Immutable value pairing timeUs with position; equals, hashCode and toString all use both fields.
 */
package com.ixvonix.lib;

import androidx.annotation.Nullable;

public final class PlaybackPosition {

    /** A position with zero time and zero offset. */
    public static final PlaybackPosition ZERO = new PlaybackPosition(0, 0);

    public final long timeUs;

    public final long position;

    public PlaybackPosition(long timeUs, long position) {
        this.timeUs = timeUs;
        this.position = position;
    }

    @Override
    public final boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PlaybackPosition that = (PlaybackPosition) o;
        return timeUs == that.timeUs && position == that.position;
    }

    @Override
    public final int hashCode() {
        // Each long is cast to int, keeping its low 32 bits, so values that differ only in high
        // bits collide: timeUs 4294967296 and 0 both contribute 0.
        int result = (int) timeUs;
        result = 31 * result + (int) position;
        return result;
    }

    @Override
    public final String toString() {
        // For example, timeUs 5 and position 10 print as [timeUs=5, position=10].
        return "[timeUs=" + timeUs + ", position=" + position + "]";
    }
}
