package com.ixvonix.lib;

import androidx.annotation.Nullable;

/**
 * Maps seek positions (in microseconds) to seek points in the stream.
 */
public interface SeekMap {

    /**
     * A {@link SeekMap} that does not support seeking and maps all seek positions to one point.
     */
    class Unseekable implements SeekMap {

        public final long durationUs;
        public final SeekPoints seekPoints;

        /**
         * @param durationUs The duration of the stream in microseconds.
         */
        public Unseekable(long durationUs) {
            // Seeks map to position 0.
            this(durationUs, 0);
        }

        /**
         * @param durationUs The duration of the stream in microseconds.
         * @param startPosition The position to which all seek positions are mapped.
         */
        public Unseekable(long durationUs, long startPosition) {
            this.durationUs = durationUs;
            // A start of 0 reuses the shared ZERO. Any other start builds a new position from
            // startPosition.
            PlaybackPosition position =
                    startPosition == 0 ? PlaybackPosition.ZERO : new PlaybackPosition(0, startPosition);
            // Both points are the same object, so toString prints a single entry.
            seekPoints = new SeekPoints(position, position);
        }

        @Override
        public boolean isSeekable() {
            return false;
        }

        @Override
        public long getDurationUs() {
            return durationUs;
        }

        @Override
        public SeekPoints getSeekPoints(long timeUs) {
            // timeUs is ignored; every position maps to the same seek points.
            return seekPoints;
        }
    }

    /**
     * Returns whether seeking is supported.
     */
    boolean isSeekable();

    /**
     * Returns the duration of the seekable stream in microseconds.
     */
    long getDurationUs();

    /**
     * Maps a seek position in microseconds to {@link SeekPoints}.
     *
     * @param timeUs A seek position in microseconds.
     * @return The corresponding {@link SeekPoints}.
     */
    SeekPoints getSeekPoints(long timeUs);

    /**
     * Holds a pair of {@link PlaybackPosition PlaybackPositions}.
     */
    final class SeekPoints {

        public final PlaybackPosition first;
        public final PlaybackPosition second;

        /**
         * @param first The first seek position.
         * @param second The second seek position.
         */
        public SeekPoints(PlaybackPosition first,
                          PlaybackPosition second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            // The exact class must match, so a subclass instance never equals a SeekPoints.
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            SeekPoints other = (SeekPoints) obj;
            // first and second must be non-null. Otherwise equals and hashCode throw.
            return first.equals(other.first) && second.equals(other.second);
        }

        @Override
        public int hashCode() {
            int result = first.hashCode();
            // Combines both fields in the same order as equals, so equal objects hash equally.
            result = 31 * result + second.hashCode();
            return result;
        }

        @Override
        public String toString() {
            // Equal points print as "[p]", and different points print as "[p, q]".
            return "[" + first + (first.equals(second) ? "" : ", " + second) + "]";
        }

        /**
         * Not usable; always throws.
         */
        public SeekPoints() {
            // throw null raises a NullPointerException, so this constructor never completes.
            throw null;
        }
    }
}
