/*
 * Turns a CicGroup into a pretty-printed JSON string that CicGroupImport.fromJson reads back.
 * toJson writes the group-level settings and the optional repeat trigger itself. It then hands
 * each function to functionToJson, which picks an object layout by the function's runtime class
 * and tags it with a "type" string. Enum values are written with name(), so the import can rebuild
 * them only while the enum constant names match.
 */
package com.dalnerio.commincomm.core;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Экспорт группы функций в JSON. Метод {@link #toJson} — обратная сторона
 * {@link CicGroupImport#fromJson}. Участвуют поля группы, повторяющий триггер
 * и все функции.
 */
public final class CicGroupExport {

    private CicGroupExport() {}

    /**
     * Сериализует группу в JSON-строку (pretty-print). Поля:
     * <ul>
     *   <li>{@code name}, {@code publicAccess}, {@code eventCooldownMode}, {@code groupCooldownSeconds}</li>
     *   <li>{@code repeatTrigger} (объект или отсутствует)</li>
     *   <li>{@code functions} — массив функций (COMMAND, TIMER, CONDITION, MESSAGE,
     *       CHANCE, PLAYER_VARIABLE, RANDOM_COMMAND)</li>
     * </ul>
     */
    public static String toJson(CicGroup group) {
        JsonObject root = new JsonObject();
        root.addProperty("name", group.getName());
        root.addProperty("publicAccess", group.isPublicAccess());
        root.addProperty("eventCooldownMode", group.getEventCooldownMode().name());
        root.addProperty("groupCooldownSeconds", group.getGroupCooldownSeconds());

        // When the trigger is null, the "repeatTrigger" key is left out, and the import then never
        // calls setRepeatTrigger.
        CicRepeatTrigger rt = group.getRepeatTrigger();
        if (rt != null) {
            JsonObject rtObj = new JsonObject();
            rtObj.addProperty("kind", rt.getKind().name());
            // Only the fields used by the current kind are written. The import fills the other
            // positions with null or zero, so values that belong to other kinds are not kept.
            switch (rt.getKind()) {
                case ZONE_PRESENCE -> {
                    rtObj.addProperty("zone", rt.getTargetId());
                    rtObj.addProperty("cooldownSeconds", rt.getCooldownSeconds());
                }
                case SCHEDULE_DAILY -> {
                    rtObj.addProperty("hour", rt.getHour());
                    rtObj.addProperty("minute", rt.getMinute());
                }
                case SCHEDULE_EVERY_N -> rtObj.addProperty("intervalMinutes", rt.getIntervalMinutes());
            }
            root.add("repeatTrigger", rtObj);
        }

        JsonArray arr = new JsonArray();
        for (CicGroupFunction fn : group.getFunctions()) arr.add(functionToJson(fn));
        root.add("functions", arr);

        // addProperty turns a null string into JSON null, and a Gson built without serializeNulls
        // leaves such keys out of the text. The import reads an absent zone, targetId,
        // targetPlayerName or specificPlayerName as null.
        return new GsonBuilder().setPrettyPrinting().create().toJson(root);
    }

    /**
     * The instanceof checks run in a fixed order, so the first matching class wins. A class that
     * matches none is written as type "UNKNOWN", which the import's switch maps to null and drops.
     */
    private static JsonObject functionToJson(CicGroupFunction fn) {
        JsonObject f = new JsonObject();
        if (fn instanceof CicCommandFunction cf) {
            f.addProperty("type", "COMMAND");
            f.addProperty("command", cf.getCommand());
        } else if (fn instanceof CicTimerFunction tf) {
            // Храним секунды — формат импорта принимает именно их.
            f.addProperty("type", "TIMER");
            f.addProperty("seconds", CicTicks.toSecondsNumber(tf.getTicks()));
            f.addProperty("randomRange", tf.isRandomRange());
            // minSeconds and maxSeconds are written only when randomRange is true. The import also
            // needs both of them before it calls setRandomRange.
            if (tf.isRandomRange()) {
                f.addProperty("minSeconds", CicTicks.toSecondsNumber(tf.getMinTicks()));
                f.addProperty("maxSeconds", CicTicks.toSecondsNumber(tf.getMaxTicks()));
            }
        } else if (fn instanceof CicConditionFunction cnf) {
            CicConditionSpec s = cnf.getSpec();
            f.addProperty("type", "CONDITION");
            f.addProperty("kind", s.getKind().name());
            f.addProperty("targetId", s.getTargetId());
            f.addProperty("hasCoordinate", s.isHasCoordinate());
            // Coordinates are written only when hasCoordinate is true, and the import reads x, y
            // and z only under that same flag.
            if (s.isHasCoordinate()) {
                f.addProperty("x", s.getX());
                f.addProperty("y", s.getY());
                f.addProperty("z", s.getZ());
            }
            f.addProperty("threshold", s.getThreshold());
            f.addProperty("comparator", s.getComparator().name());
        } else if (fn instanceof CicMessageFunction mf) {
            f.addProperty("type", "MESSAGE");
            f.addProperty("recipient", mf.getRecipient().name());
            f.addProperty("targetPlayerName", mf.getTargetPlayerName());
            f.addProperty("channel", mf.getChannel().name());
            f.addProperty("text", mf.getText());
        } else if (fn instanceof CicChanceFunction chf) {
            f.addProperty("type", "CHANCE");
            f.addProperty("percent", chf.getPercent());
        } else if (fn instanceof CicPlayerVariableFunction pvf) {
            f.addProperty("type", "PLAYER_VARIABLE");
            f.addProperty("varName", pvf.getVarName());
            f.addProperty("delta", pvf.getDelta());
            f.addProperty("target", pvf.getTarget().name());
            f.addProperty("specificPlayerName", pvf.getSpecificPlayerName());
        } else if (fn instanceof CicRandomCommandFunction rf) {
            f.addProperty("type", "RANDOM_COMMAND");
            JsonArray cmds = new JsonArray();
            // Commands are written in list order as plain JSON strings.
            rf.getCommands().forEach(cmds::add);
            f.add("commands", cmds);
        } else {
            f.addProperty("type", "UNKNOWN");
        }
        return f;
    }
}
