/*
 * Wraps an already serialized group or cblock as the data object of a JSON envelope and reads it
 * back into a Parsed record. Malformed input becomes an IllegalArgumentException with a message
 * the user can read, and the type and version are returned as read.
 */
package com.dalnerio.commincomm.fabric;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

/**
 * Save file envelope: {cicFormatVersion:1, type:"group|cblock", name:"...", data:{...}}.
 */
public final class CicSaveEnvelope {
    public static final int FORMAT_VERSION = 1;
    public static final String TYPE_GROUP = "group";
    public static final String TYPE_CBLOCK = "cblock";

    private CicSaveEnvelope() {}

    public record Parsed(int formatVersion, String type, String name, JsonObject data) {}

    public static String wrap(String type, String name, String dataJson) {
        JsonObject root = new JsonObject();
        root.addProperty("cicFormatVersion", FORMAT_VERSION);
        root.addProperty("type", type);
        root.addProperty("name", name);
        // dataJson must parse to a JSON object, because Gson's getAsJsonObject throws
        // IllegalStateException for anything else; it is nested as an object rather than stored as
        // an escaped string.
        root.add("data", JsonParser.parseString(dataJson).getAsJsonObject());
        return new GsonBuilder().setPrettyPrinting().create().toJson(root);
    }

    public static Parsed parse(String json) {
        JsonObject root;
        try {
            root = JsonParser.parseString(json).getAsJsonObject();
        } catch (JsonSyntaxException | IllegalStateException e) {
            throw new IllegalArgumentException("Не удалось разобрать файл как JSON.", e);
        }
        if (!root.has("type") || !root.has("data") || !root.get("data").isJsonObject()) {
            throw new IllegalArgumentException("Файл не похож на сохранение CommInComm (нет полей type/data).");
        }
        // A file without cicFormatVersion is treated as version 1, the same as FORMAT_VERSION.
        int version = root.has("cicFormatVersion") ? root.get("cicFormatVersion").getAsInt() : 1;
        String type = root.get("type").getAsString();
        // A missing or JSON-null name falls back to "imported".
        String name = root.has("name") && !root.get("name").isJsonNull()
                ? root.get("name").getAsString() : "imported";
        return new Parsed(version, type, name, root.getAsJsonObject("data"));
    }
}
