/*
 * Holds one day's task record, a date string and a count, mapped to the JSON keys "date" and
 * "count", with equality based on both values.
 */
package com.norsalix.art.viewmodel;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@JsonObject
public final class CurrentDailyTask {
    @JsonField(name = {"date"})
    @NotNull
    public String date = "";
    @JsonField(name = {"count"})
    public long count = 0L;

    /**
     * The int argument is ignored. Both constructors leave date as "" and count as 0.
     */
    public CurrentDailyTask(int i) {}

    public CurrentDailyTask() {
        this(0);
    }

    @Override
    @NotNull
    public final String toString() {
        StringBuilder v = new StringBuilder("CurrentDailyTask(date=");
        v.append(this.date);
        v.append(", count=");
        return v.append(count).append(')').toString();
    }

    @Override
    public final boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CurrentDailyTask)) {
            return false;
        }
        final CurrentDailyTask currentDailyTask = (CurrentDailyTask) o;
        return Intrinsics.areEqual(this.date, currentDailyTask.date) && this.count == currentDailyTask.count;
    }

    @Override
    public final int hashCode() {
        // The hash is the date's hash times 31 plus the count's hash. The defaults "" and 0 give
        // 0.
        return Long.hashCode(this.count) + (this.date.hashCode() * 31);
    }
}
