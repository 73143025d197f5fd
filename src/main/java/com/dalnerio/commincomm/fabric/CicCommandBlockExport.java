/*
 * Converts a command block to and from pretty-printed JSON. toJson writes the name, the command
 * (an empty string when it is null), the mode by enum name, the repeat interval and the repeat
 * flag. fromJson rebuilds a block from an already parsed object. It ignores any stored name in
 * favour of the caller's safeName, and leaves a missing mode, interval or flag at whatever the
 * CicCommandBlock constructor sets.
 */
package com.dalnerio.commincomm.fabric;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dalnerio.commincomm.core.CicCommandBlock;

/**
 * Чистая сериализация/десериализация {@link CicCommandBlock} в JSON-формат импорта/экспорта.
 * Не зависит от Minecraft-классов.
 * Поле command — одно текстовое поле, а не список.
 */
public final class CicCommandBlockExport {
    private CicCommandBlockExport() {}

    public static String toJson(CicCommandBlock block) {
        JsonObject root = new JsonObject();
        root.addProperty("name", block.getName());
        root.addProperty("command", block.getCommand() == null ? "" : block.getCommand());
        root.addProperty("mode", block.getMode().name());
        root.addProperty("repeatIntervalTicks", block.getRepeatIntervalTicks());
        root.addProperty("repeatActive", block.isRepeatActive());
        return new GsonBuilder().setPrettyPrinting().create().toJson(root);
    }

    /** @throws IllegalArgumentException если файл повреждён настолько, что не читается вообще. */
    public static CicCommandBlock fromJson(String safeName, JsonObject root) {
        try {
            // A missing or JSON-null command becomes an empty string; a value that cannot be read
            // as a string throws and is rewrapped below.
            String command = root.has("command") && !root.get("command").isJsonNull()
                    ? root.get("command").getAsString() : "";
            CicCommandBlock block = new CicCommandBlock(safeName, command);
            if (root.has("mode")) {
                // valueOf needs the exact constant name that toJson writes with name(); any other
                // text throws IllegalArgumentException, which the catch rewraps.
                block.setMode(CicCommandBlock.Mode.valueOf(root.get("mode").getAsString()));
            }
            if (root.has("repeatIntervalTicks")) {
                block.setRepeatIntervalTicks(root.get("repeatIntervalTicks").getAsInt());
            }
            if (root.has("repeatActive")) {
                block.setRepeatActive(root.get("repeatActive").getAsBoolean());
            }
            return block;
        } catch (RuntimeException e) { // IllegalStateException/NumberFormatException и т.п.
            throw new IllegalArgumentException("Повреждённый файл командного блока: " + e.getMessage(), e);
        }
    }
}
