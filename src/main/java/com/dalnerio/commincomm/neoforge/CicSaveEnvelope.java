/*
 * Wraps a saved group or command block payload in a JSON object holding a format version, type,
 * name and data, and reads that object back. parse checks only the envelope's shape and leaves
 * checking data to the caller. Both failure cases in parse throw IllegalArgumentException with
 * messages meant for the user.
 */
package com.dalnerio.commincomm.neoforge;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

/**
 * Обёртка файла сохранения: {@code {cicFormatVersion, type, name, data}}.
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
        // dataJson must be a JSON object; anything else makes parsing or getAsJsonObject throw
        // here.
        root.add("data", JsonParser.parseString(dataJson).getAsJsonObject());
        return new GsonBuilder().setPrettyPrinting().create().toJson(root);
    }

    /** Разбор файла; содержимое data здесь не проверяется. */
    public static Parsed parse(String json) {
        final JsonObject root;
        try {
            root = JsonParser.parseString(json).getAsJsonObject();
        } catch (JsonSyntaxException | IllegalStateException e) {
            throw new IllegalArgumentException("Не удалось разобрать файл как JSON.", e);
        }
        // type and data are required and data must be an object; name and version are optional.
        if (!root.has("type") || !root.has("data") || !root.get("data").isJsonObject()) {
            throw new IllegalArgumentException("Файл не похож на сохранение CommInComm (нет полей type/data).");
        }
        // A file with no version field is read as format 1.
        int version = root.has("cicFormatVersion") ? root.get("cicFormatVersion").getAsInt() : 1;
        String type = root.get("type").getAsString();
        // A missing or JSON-null name becomes "imported".
        String name = root.has("name") && !root.get("name").isJsonNull() ? root.get("name").getAsString() : "imported";
        return new Parsed(version, type, name, root.getAsJsonObject("data"));
    }
}
