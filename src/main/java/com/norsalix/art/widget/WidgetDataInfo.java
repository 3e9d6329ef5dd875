/*
 * Pairs a widget id with the painting task it shows. The same JSON key names are declared for both
 * Gson and LoganSquare, so either library reads and writes "widget_id" and "widget_task".
 * Equality, hashing and toString cover both fields, and a null task is allowed throughout.
 */
package com.norsalix.art.widget;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.norsalix.art.model.PaintingTaskBrief;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@JsonObject
public final class WidgetDataInfo {
    @SerializedName("widget_id")
    @JsonField(name = {"widget_id"})
    private int widgetId = 0;
    @SerializedName("widget_task")
    @JsonField(name = {"widget_task"})
    @Nullable
    private PaintingTaskBrief task = null;

    @Nullable
    public final PaintingTaskBrief getTask() {
        return this.task;
    }

    public final int getWidgetId() {
        return this.widgetId;
    }

    public final void setTask(@Nullable PaintingTaskBrief paintingTaskBrief) {
        this.task = paintingTaskBrief;
    }

    public final void setWidgetId(int n) {
        this.widgetId = n;
    }

    @NotNull
    @Override
    public final String toString() {
        final StringBuilder v = new StringBuilder("WidgetDataInfo(widgetId=");
        v.append(this.widgetId);
        v.append(", task=");
        v.append(this.task);
        v.append(')');
        return v.toString();
    }

    @Override
    public final boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WidgetDataInfo)) {
            return false;
        }
        final WidgetDataInfo widgetDataInfo = (WidgetDataInfo) o;
        // Intrinsics.areEqual treats two null tasks as equal.
        return this.widgetId == widgetDataInfo.widgetId && Intrinsics.areEqual(this.task, widgetDataInfo.task);
    }

    @Override
    public final int hashCode() {
        // Example: widgetId 2 with no task gives 2 times 31 plus 0, which is 62.
        final int result = Integer.hashCode(this.widgetId) * 31;
        final PaintingTaskBrief task = this.task;
        return result + (task == null ? 0 : task.hashCode());
    }
}
