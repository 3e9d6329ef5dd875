/*
 * Reads and writes CurrentDailyTask as a JSON object with a numeric "count" and a string "date",
 * using Jackson streaming calls. parse walks the object's fields and hands each one to parseField.
 * serialize writes count always and date only when it is non-null.
 */
package com.norsalix.art.viewmodel;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CurrentDailyTask$$JsonObjectMapper extends JsonMapper<CurrentDailyTask> {
    @Override
    public CurrentDailyTask parse(JsonParser jsonParser) throws IOException {
        CurrentDailyTask object = new CurrentDailyTask();
        // A fresh parser has no current token, so one is read first. Anything other than the start
        // of an object is skipped and yields null.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(object, fieldName, jsonParser);
            // Skips the nested content of any value parseField did not consume, such as an unknown
            // field holding an object or an array.
            jsonParser.skipChildren();
        }
        return object;
    }

    @Override
    public void parseField(CurrentDailyTask object, String fieldName, JsonParser jsonParser) throws IOException {
        if ("count".equals(fieldName)) {
            object.count = jsonParser.getValueAsLong();
        } else if ("date".equals(fieldName)) {
            object.date = jsonParser.getValueAsString(null);
        }
    }

    @Override
    public void serialize(CurrentDailyTask object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // Passing false for writeStartAndEnd lets a caller write these fields inside an object it
        // has already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        jsonGenerator.writeNumberField("count", object.count);
        String str = object.date;
        if (str != null) {
            jsonGenerator.writeStringField("date", str);
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
