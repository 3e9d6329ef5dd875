package com.norsalix.art.viewmodel;

import com.bluelinelabs.logansquare.JsonMapper;
import com.ixvonix.lib.h12;
import com.ixvonix.lib.r02;
import com.ixvonix.lib.x12;

import java.io.IOException;

public final class CurrentDailyTask$$JsonObjectMapper extends JsonMapper<CurrentDailyTask> {
    @Override
    public CurrentDailyTask parse(h12 jsonParser) throws IOException {
        CurrentDailyTask object = new CurrentDailyTask();
        // A parser not yet advanced has no current token, so step once before testing for an
        // object start.
        if (jsonParser.n() == null) {
            jsonParser.h0();
        }
        // Any value other than an object yields null rather than a default instance.
        if (jsonParser.n() != x12.START_OBJECT) {
            jsonParser.j0();
            return null;
        }
        while (jsonParser.h0() != x12.END_OBJECT) {
            String fieldName = jsonParser.i();
            // Move from the field name onto its value before parseField reads it.
            jsonParser.h0();
            parseField(object, fieldName, jsonParser);
            jsonParser.j0();
        }
        return object;
    }

    @Override
    public void parseField(CurrentDailyTask object, String fieldName, h12 jsonParser) throws IOException {
        // Unrecognised field names leave the object unchanged.
        if ("count".equals(fieldName)) {
            object.count = jsonParser.b0();
        } else if ("date".equals(fieldName)) {
            object.date = jsonParser.d0();
        }
    }

    @Override
    public void serialize(CurrentDailyTask object, r02 jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.b0();
        }
        // Count is always written; date only when non-null.
        jsonGenerator.Q(object.count, "count");
        String str = object.date;
        if (str != null) {
            jsonGenerator.d0("date", str);
        }
        if (writeStartAndEnd) {
            jsonGenerator.s();
        }
    }
}
