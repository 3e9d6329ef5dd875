package com.ixvonix.lib;

import android.media.MediaDrmResetException;

import androidx.annotation.DoNotInline;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * Utility class for {@link MediaDrmResetException} operations.
 */
@RequiresApi(23)
public final class DrmResetChecker {

    /**
     * Returns whether a {@link Throwable} is a
     * {@link android.media.MediaDrmResetException MediaDrmResetException}.
     *
     * @param throwable The {@link Throwable} to check.
     * @return True if it's a {@link android.media.MediaDrmResetException MediaDrmResetException}.
     */
    @DoNotInline
    public static boolean isDrmReset(@Nullable Throwable throwable) {
        // instanceof is false for null, so a null throwable returns false.
        return throwable instanceof MediaDrmResetException;
    }
}
