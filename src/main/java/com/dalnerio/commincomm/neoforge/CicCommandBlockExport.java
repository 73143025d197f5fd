/*
 * Writes a command block as pretty-printed JSON with its name, command, mode, repeat interval and
 * active flag. It rebuilds a block from a parsed JSON object, but the name comes from the caller,
 * so a stored name field is ignored on import.
 */
package com.dalnerio.commincomm.neoforge;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dalnerio.commincomm.core.CicCommandBlock;

/** JSON (un)marshalling командного блока. */
public final class CicCommandBlockExport {

    private CicCommandBlockExport() {}

    /** Сериализует командный блок в JSON. */
    public static String toJson(CicCommandBlock block) {
        JsonObject root = new JsonObject();
        root.addProperty("name", block.getName());
        // A null command is written as an empty string, matching how fromJson reads a missing or
        // null command.
        root.addProperty("command", block.getCommand() == null ? "" : block.getCommand());
        root.addProperty("mode", block.getMode().name());
        root.addProperty("repeatIntervalTicks", block.getRepeatIntervalTicks());
        root.addProperty("repeatActive", block.isRepeatActive());
        return new GsonBuilder().setPrettyPrinting().create().toJson(root);
    }

    /** Десериализует командный блок из JSON-дерева; имя берётся из аргумента {@code name}. */
    public static CicCommandBlock fromJson(String name, JsonObject root) {
        try {
            String command = root.has("command") && !root.get("command").isJsonNull()
                    ? root.get("command").getAsString() : "";
            CicCommandBlock block = new CicCommandBlock(name, command);
            // Absent fields keep whatever the CicCommandBlock constructor set.
            if (root.has("mode")) {
                block.setMode(CicCommandBlock.Mode.valueOf(root.get("mode").getAsString()));
            }
            if (root.has("repeatIntervalTicks")) {
                block.setRepeatIntervalTicks(root.get("repeatIntervalTicks").getAsInt());
            }
            if (root.has("repeatActive")) {
                block.setRepeatActive(root.get("repeatActive").getAsBoolean());
            }
            return block;
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Повреждённый файл командного блока: " + e.getMessage(), e);
        }
    }
}
