package com.norsalix.art.widget;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixvonix.lib.h12;
import com.ixvonix.lib.r02;
import com.ixvonix.lib.x12;
import com.norsalix.art.model.PaintingTaskBrief;

import java.io.IOException;

public final class WidgetDataInfo$$JsonObjectMapper extends JsonMapper<WidgetDataInfo> {
    private static final JsonMapper<PaintingTaskBrief> COM_PIXEL_ART_MODEL_PAINTINGTASKBRIEF__JSONOBJECTMAPPER;

    static {
        // Looked up once at class load and reused for every nested task parse and serialize.
        COM_PIXEL_ART_MODEL_PAINTINGTASKBRIEF__JSONOBJECTMAPPER = LoganSquare.mapperFor(PaintingTaskBrief.class);
    }

    @Override
    public WidgetDataInfo parse(h12 jsonParser) throws IOException {
        WidgetDataInfo object = new WidgetDataInfo();
        if (jsonParser.n() == null) {
            jsonParser.h0();
        }
        if (jsonParser.n() != x12.START_OBJECT) {
            jsonParser.j0();
            return null;
        }
        while (jsonParser.h0() != x12.END_OBJECT) {
            String fieldName = jsonParser.i();
            jsonParser.h0();
            parseField(object, fieldName, jsonParser);
            jsonParser.j0();
        }
        return object;
    }

    @Override
    public void parseField(WidgetDataInfo object, String fieldName, h12 jsonParser) throws IOException {
        if ("widget_task".equals(fieldName)) {
            // The nested object is read by the PaintingTaskBrief mapper from the current value
            // token.
            object.setTask(COM_PIXEL_ART_MODEL_PAINTINGTASKBRIEF__JSONOBJECTMAPPER.parse(jsonParser));
        } else if ("widget_id".equals(fieldName)) {
            object.setWidgetId(jsonParser.Q());
        }
    }

    @Override
    public void serialize(WidgetDataInfo object, r02 jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.b0();
        }
        // A null task is left out entirely, so reading the output back also gives a null task.
        // widget_id is always written.
        if (object.getTask() != null) {
            // The key goes first, then the nested object, written with its own braces (true).
            jsonGenerator.x("widget_task");
            COM_PIXEL_ART_MODEL_PAINTINGTASKBRIEF__JSONOBJECTMAPPER.serialize(object.getTask(), jsonGenerator, true);
        }
        jsonGenerator.J(object.getWidgetId(), "widget_id");
        if (writeStartAndEnd) {
            jsonGenerator.s();
        }
    }
}
