package com.ixvonix.lib;

import androidx.annotation.Nullable;

import java.io.File;

/**
 * Describes cached data, ordered by key and then by start position.
 */
public class CacheEntry implements Comparable<CacheEntry> {

    /**
     * The key that identifies the cached data.
     */
    public final String key;

    /**
     * The position of the cached data.
     */
    public final long start;

    public final long end;

    /**
     * Whether the cached data is stored in a file.
     */
    public final boolean hasFile;

    public final long timestamp;

    /**
     * The file corresponding to this {@link CacheEntry}, or null.
     */
    @Nullable
    public final File file;

    public CacheEntry(String key, long start, long end, long timestamp, @Nullable File file) {
        this.key = key;
        this.start = start;
        this.end = end;
        // hasFile is derived from file, so the two always agree.
        this.hasFile = file != null;
        this.file = file;
        this.timestamp = timestamp;
    }

    @Override
    public final int compareTo(CacheEntry other) {
        // Entries are ordered by key first. start decides only within the same key.
        if (!this.key.equals(other.key)) {
            return this.key.compareTo(other.key);
        } else {
            long startOffsetDiff = this.start - other.start;
            // Reduces the difference to -1, 0 or 1. Entries with equal key and start compare as 0
            // whatever their end, file or timestamp.
            return startOffsetDiff == 0 ? 0 : ((startOffsetDiff < 0) ? -1 : 1);
        }
    }


    @Override
    public final String toString() {
        // Only start and end are printed, not the key.
        return "[" + this.start + ", " + this.end + "]";
    }
}
