/*
 * Turns one JSON object into a PaintingTaskBrief and writes one back out. parse walks the object's
 * fields once and keeps each server field in a local of its own. It hands the four user-state
 * fields (executeStatus, percentage, isCollect, isEnable) to parseField, which sets them on a
 * scratch brief. The locals and the scratch brief's values then go into a single constructor call.
 * serialize writes the same keys that parse reads, so its output parses back through this class.
 */
package com.norsalix.art.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * LoganSquare mapper of the library's PaintingTaskBrief, which the widget data nests under
 * "widget_task". The keys are the property names, as the content server sends them.
 */
public final class PaintingTaskBrief$$JsonObjectMapper extends JsonMapper<PaintingTaskBrief> {
    @Override
    public PaintingTaskBrief parse(JsonParser jsonParser) throws IOException {
        // A parser handed over before its first read has no current token, so one token is read to
        // reach the object's opening brace.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Any value other than an object yields null instead of a brief; skipChildren passes over
        // an array's contents, and a scalar or JSON null needs no skipping.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        // The server's fields are fixed at construction, so they are gathered first; the user's own
        // state (the settable members) is read by parseField into a scratch brief.
        PaintingTaskBrief state = new PaintingTaskBrief();
        // id and the theme and module strings start as "" rather than null, so they stay non-null
        // when their keys are absent.
        String id = "";
        String key = null, preview = null, previewFinish = null, gifPreview = null, designerName = null, music = null;
        String badgeUrl = null, transferImg = null, transferUrl = null, title = null;
        String themeKey = "", themeName = "", themeBrief = "", themePreview = "", moduleKey = "";
        // Absent numbers stay 0 and absent flags stay false.
        int completeCount = 0, resourceTotal = 0, unlockType = 0;
        // Boxed so that an absent key or a JSON null stays null, which is distinct from a time of
        // 0.
        Long moduleEventLastUpdateTime = null;
        int taskType = 0, showGray = 0, dailyTag = 0, subScript = 0, diamondPrice = 0, jigsawPiecesResId = 0;
        boolean showVideoLabel = false, isNew = false, isBlind = false, isUgc = false, isJigsaw = false;
        boolean jigsawIsLandscape = false, jigsawIsRotate = false, isAnimTask = false;
        List<String> tags = null;
        // Each round reads a field name, then steps onto its value; the loop stops at the object's
        // closing brace.
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            if ("id".equals(fieldName)) {
                // getValueAsString("") also returns "" for JSON null or a non-scalar value, so id
                // never becomes null.
                id = jsonParser.getValueAsString("");
            } else if ("key".equals(fieldName)) {
                key = jsonParser.getValueAsString(null);
            } else if ("taskType".equals(fieldName)) {
                // getValueAsInt converts where it can and gives 0 otherwise: "taskType": "3"
                // yields 3, and "taskType": "x" or null yields 0.
                taskType = jsonParser.getValueAsInt();
            } else if ("preview".equals(fieldName)) {
                preview = jsonParser.getValueAsString(null);
            } else if ("previewFinish".equals(fieldName)) {
                previewFinish = jsonParser.getValueAsString(null);
            } else if ("gifPreview".equals(fieldName)) {
                gifPreview = jsonParser.getValueAsString(null);
            } else if ("designerName".equals(fieldName)) {
                designerName = jsonParser.getValueAsString(null);
            } else if ("music".equals(fieldName)) {
                music = jsonParser.getValueAsString(null);
            } else if ("showGray".equals(fieldName)) {
                showGray = jsonParser.getValueAsInt();
            } else if ("badgeUrl".equals(fieldName)) {
                badgeUrl = jsonParser.getValueAsString(null);
            } else if ("transferImg".equals(fieldName)) {
                transferImg = jsonParser.getValueAsString(null);
            } else if ("transferUrl".equals(fieldName)) {
                transferUrl = jsonParser.getValueAsString(null);
            } else if ("dailyTag".equals(fieldName)) {
                dailyTag = jsonParser.getValueAsInt();
            } else if ("subScript".equals(fieldName)) {
                subScript = jsonParser.getValueAsInt();
            } else if ("diamondPrice".equals(fieldName)) {
                diamondPrice = jsonParser.getValueAsInt();
            } else if ("showVideoLabel".equals(fieldName)) {
                // getValueAsBoolean is true for JSON true, a non-zero number or the string "true",
                // and false for anything else.
                showVideoLabel = jsonParser.getValueAsBoolean();
            } else if ("isNew".equals(fieldName)) {
                isNew = jsonParser.getValueAsBoolean();
            } else if ("isBlind".equals(fieldName)) {
                isBlind = jsonParser.getValueAsBoolean();
            } else if ("isUgc".equals(fieldName)) {
                isUgc = jsonParser.getValueAsBoolean();
            } else if ("isJigsaw".equals(fieldName)) {
                isJigsaw = jsonParser.getValueAsBoolean();
            } else if ("jigsawIsLandscape".equals(fieldName)) {
                jigsawIsLandscape = jsonParser.getValueAsBoolean();
            } else if ("jigsawIsRotate".equals(fieldName)) {
                jigsawIsRotate = jsonParser.getValueAsBoolean();
            } else if ("jigsawPiecesResId".equals(fieldName)) {
                jigsawPiecesResId = jsonParser.getValueAsInt();
            } else if ("tags".equals(fieldName)) {
                // Only an array fills tags, one entry per element, with a JSON null element kept
                // as a null entry; any other value leaves tags null.
                if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                    tags = new ArrayList<>();
                    while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                        tags.add(jsonParser.getValueAsString(null));
                    }
                } else {
                    tags = null;
                }
            } else if ("isAnimTask".equals(fieldName)) {
                isAnimTask = jsonParser.getValueAsBoolean();
            } else if ("title".equals(fieldName)) {
                title = jsonParser.getValueAsString(null);
            } else if ("completeCount".equals(fieldName)) {
                completeCount = jsonParser.getValueAsInt();
            } else if ("resourceTotal".equals(fieldName)) {
                resourceTotal = jsonParser.getValueAsInt();
            } else if ("moduleEventLastUpdateTime".equals(fieldName)) {
                // An explicit JSON null keeps the time null; any other value goes through
                // getValueAsLong, which gives 0 when it is not a number.
                moduleEventLastUpdateTime = jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : jsonParser.getValueAsLong();
            } else if ("unlockType".equals(fieldName)) {
                unlockType = jsonParser.getValueAsInt();
            } else if ("themeKey".equals(fieldName)) {
                themeKey = jsonParser.getValueAsString("");
            } else if ("themeName".equals(fieldName)) {
                themeName = jsonParser.getValueAsString("");
            } else if ("themeBrief".equals(fieldName)) {
                themeBrief = jsonParser.getValueAsString("");
            } else if ("themePreview".equals(fieldName)) {
                themePreview = jsonParser.getValueAsString("");
            } else if ("moduleKey".equals(fieldName)) {
                moduleKey = jsonParser.getValueAsString("");
            } else {
                // Names parseField doesn't know fall through it without reading anything, so
                // unknown keys are ignored.
                parseField(state, fieldName, jsonParser);
            }
            // When a value is an object or array that nothing consumed, such as an unknown key's
            // nested object, this jumps to its matching end so the next token is a field name. A
            // scalar, or a tags array already read to its end, is left as it is.
            jsonParser.skipChildren();
        }
        // Three positions receive null because this mapper reads nothing into them. The user-state
        // values come from the scratch brief, so its own initial values pass through when the JSON
        // lacks those keys.
        return new PaintingTaskBrief(id, key, taskType, preview, previewFinish, gifPreview, designerName, music,
                showGray, badgeUrl, transferImg, transferUrl, dailyTag, subScript, diamondPrice, showVideoLabel, isNew,
                isBlind, isUgc, isJigsaw, jigsawIsLandscape, jigsawIsRotate, jigsawPiecesResId, tags,
                isAnimTask, title, completeCount, resourceTotal, null, null, moduleEventLastUpdateTime, null, state.getExecuteStatus(),
                state.getPercentage(), state.isCollect(), state.isEnable(), unlockType, themeKey, themeName, themeBrief, themePreview, moduleKey);
    }

    @Override
    public void parseField(PaintingTaskBrief object, String fieldName, JsonParser jsonParser) throws IOException {
        // The string must match an ExecuteStatus name exactly (None, Processing or Done); valueOf
        // throws IllegalArgumentException otherwise, and that fails the whole parse. A JSON null
        // leaves the status unchanged.
        if ("executeStatus".equals(fieldName)) {
            String status = jsonParser.getValueAsString(null);
            if (status != null) {
                object.setExecuteStatus(ExecuteStatus.valueOf(status));
            }
        } else if ("percentage".equals(fieldName)) {
            object.setPercentage(jsonParser.getValueAsInt());
        } else if ("isCollect".equals(fieldName)) {
            // isCollect is an int on both sides; serialize writes it as a number.
            object.setCollect(jsonParser.getValueAsInt());
        } else if ("isEnable".equals(fieldName)) {
            object.setEnable(jsonParser.getValueAsBoolean());
        }
    }

    @Override
    public void serialize(PaintingTaskBrief object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        // Passing false lets a caller write these fields into an object it has already opened.
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // Numbers and flags are always written; strings and tags only when non-null.
        jsonGenerator.writeStringField("id", object.getId());
        writeString(jsonGenerator, "key", object.getKey());
        jsonGenerator.writeNumberField("taskType", object.getTaskType());
        writeString(jsonGenerator, "preview", object.getPreview());
        writeString(jsonGenerator, "previewFinish", object.getPreviewFinish());
        writeString(jsonGenerator, "gifPreview", object.getGifPreview());
        writeString(jsonGenerator, "designerName", object.getDesignerName());
        writeString(jsonGenerator, "music", object.getMusic());
        jsonGenerator.writeNumberField("showGray", object.getShowGray());
        writeString(jsonGenerator, "badgeUrl", object.getBadgeUrl());
        writeString(jsonGenerator, "transferImg", object.getTransferImg());
        writeString(jsonGenerator, "transferUrl", object.getTransferUrl());
        jsonGenerator.writeNumberField("dailyTag", object.getDailyTag());
        jsonGenerator.writeNumberField("subScript", object.getSubScript());
        jsonGenerator.writeNumberField("diamondPrice", object.getDiamondPrice());
        jsonGenerator.writeBooleanField("showVideoLabel", object.getShowVideoLabel());
        jsonGenerator.writeBooleanField("isNew", object.isNew());
        jsonGenerator.writeBooleanField("isBlind", object.isBlind());
        jsonGenerator.writeBooleanField("isUgc", object.isUgc());
        jsonGenerator.writeBooleanField("isJigsaw", object.isJigsaw());
        jsonGenerator.writeBooleanField("jigsawIsLandscape", object.getJigsawIsLandscape());
        jsonGenerator.writeBooleanField("jigsawIsRotate", object.getJigsawIsRotate());
        jsonGenerator.writeNumberField("jigsawPiecesResId", object.getJigsawPiecesResId());
        // Tags are written only when the list is non-null, so a brief without tags parses back
        // with tags null.
        List<String> tags = object.getTags();
        if (tags != null) {
            jsonGenerator.writeFieldName("tags");
            jsonGenerator.writeStartArray();
            for (String tag : tags) {
                jsonGenerator.writeString(tag);
            }
            jsonGenerator.writeEndArray();
        }
        jsonGenerator.writeBooleanField("isAnimTask", object.isAnimTask());
        writeString(jsonGenerator, "title", object.getTitle());
        jsonGenerator.writeNumberField("completeCount", object.getCompleteCount());
        jsonGenerator.writeNumberField("resourceTotal", object.getResourceTotal());
        // A null time is left out, and parse reads the absent key back as null.
        if (object.getModuleEventLastUpdateTime() != null) {
            jsonGenerator.writeNumberField("moduleEventLastUpdateTime", object.getModuleEventLastUpdateTime());
        }
        jsonGenerator.writeNumberField("unlockType", object.getUnlockType());
        // These five strings are written without a null check; parse fills them with "" when
        // absent or null.
        jsonGenerator.writeStringField("themeKey", object.getThemeKey());
        jsonGenerator.writeStringField("themeName", object.getThemeName());
        jsonGenerator.writeStringField("themeBrief", object.getThemeBrief());
        jsonGenerator.writeStringField("themePreview", object.getThemePreview());
        jsonGenerator.writeStringField("moduleKey", object.getModuleKey());
        // The enum's name is the form that parseField's valueOf reads back.
        jsonGenerator.writeStringField("executeStatus", object.getExecuteStatus().name());
        jsonGenerator.writeNumberField("percentage", object.getPercentage());
        jsonGenerator.writeNumberField("isCollect", object.isCollect());
        jsonGenerator.writeBooleanField("isEnable", object.isEnable());
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }

    /**
     * Omitting null strings means parse leaves those fields at their null starting values,
     * matching the brief that was written.
     */
    private static void writeString(JsonGenerator jsonGenerator, String fieldName, String value) throws IOException {
        if (value != null) {
            jsonGenerator.writeStringField(fieldName, value);
        }
    }
}
