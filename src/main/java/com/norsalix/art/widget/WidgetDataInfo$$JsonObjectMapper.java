/*
 * Reads and writes WidgetDataInfo as JSON with an integer "widget_id" and a nested "widget_task"
 * object. The nested part is delegated to the PaintingTaskBrief mapper that LoganSquare provides.
 * parse loops over the fields and passes each one to parseField. serialize writes the task only
 * when it is present and the id always.
 */
package com.norsalix.art.widget;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.bluelinelabs.logansquare.LoganSquare;
import com.norsalix.art.model.PaintingTaskBrief;

import java.io.IOException;

public final class WidgetDataInfo$$JsonObjectMapper extends JsonMapper<WidgetDataInfo> {
    private static final JsonMapper<PaintingTaskBrief> COM_PIXEL_ART_MODEL_PAINTINGTASKBRIEF__JSONOBJECTMAPPER;

    static {
        // Looked up once when the class loads and reused by every parse and serialize call.
        COM_PIXEL_ART_MODEL_PAINTINGTASKBRIEF__JSONOBJECTMAPPER = LoganSquare.mapperFor(PaintingTaskBrief.class);
    }

    @Override
    public WidgetDataInfo parse(JsonParser jsonParser) throws IOException {
        WidgetDataInfo object = new WidgetDataInfo();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Input that is not an object, including a JSON null, is skipped and returns null rather
        // than an empty object.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(object, fieldName, jsonParser);
            jsonParser.skipChildren();
        }
        return object;
    }

    @Override
    public void parseField(WidgetDataInfo object, String fieldName, JsonParser jsonParser) throws IOException {
        if ("widget_task".equals(fieldName)) {
            // The nested mapper reads from the parser while it is positioned on the task value.
            object.setTask(COM_PIXEL_ART_MODEL_PAINTINGTASKBRIEF__JSONOBJECTMAPPER.parse(jsonParser));
        } else if ("widget_id".equals(fieldName)) {
            // If the key is absent, widgetId keeps its default of 0.
            object.setWidgetId(jsonParser.getValueAsInt());
        }
    }

    @Override
    public void serialize(WidgetDataInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        if (object.getTask() != null) {
            jsonGenerator.writeFieldName("widget_task");
            // Passing true makes the nested mapper write its own braces, since only the field name
            // was written for it here.
            COM_PIXEL_ART_MODEL_PAINTINGTASKBRIEF__JSONOBJECTMAPPER.serialize(object.getTask(), jsonGenerator, true);
        }
        jsonGenerator.writeNumberField("widget_id", object.getWidgetId());
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
