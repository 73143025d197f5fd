/*
 * Rebuilds a CicGroup from a JSON object shaped like the output of CicGroupExport.toJson. fromJson
 * reads the optional group fields, passes the repeat trigger to repeatTriggerFromJson and each
 * function object to functionFromJson, and appends the non-null results in array order. Missing
 * keys keep the constructor's values or take a fixed default. A runtime exception from a wrong
 * JSON type, an unknown enum name or a missing required key is rethrown as one
 * IllegalArgumentException, with the original as its cause.
 */
package com.dalnerio.commincomm.fabric;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dalnerio.commincomm.core.CicChanceFunction;
import com.dalnerio.commincomm.core.CicCommandFunction;
import com.dalnerio.commincomm.core.CicConditionFunction;
import com.dalnerio.commincomm.core.CicConditionSpec;
import com.dalnerio.commincomm.core.CicGroup;
import com.dalnerio.commincomm.core.CicGroupExport;
import com.dalnerio.commincomm.core.CicGroupFunction;
import com.dalnerio.commincomm.core.CicMessageFunction;
import com.dalnerio.commincomm.core.CicPlayerVariableFunction;
import com.dalnerio.commincomm.core.CicRandomCommandFunction;
import com.dalnerio.commincomm.core.CicRepeatTrigger;
import com.dalnerio.commincomm.core.CicTicks;
import com.dalnerio.commincomm.core.CicTimerFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * Импорт группы функций из JSON. Парная сторона {@link CicGroupExport#toJson}.
 * Отсутствующие поля группы и функций читаются со значениями по умолчанию.
 */
public final class CicGroupImport {

    private CicGroupImport() {}

    /**
     * Восстанавливает группу из распарсенного JSON-объекта.
     *
     * @throws IllegalArgumentException если данные обрезаны или повреждены
     */
    public static CicGroup fromJson(String name, JsonObject root) {
        // The group name comes from the caller, not from the "name" key the export writes, so the
        // caller decides the stored name.
        CicGroup group = new CicGroup(name);
        try {
            if (root.has("publicAccess")) {
                group.setPublicAccess(root.get("publicAccess").getAsBoolean());
            }
            if (root.has("eventCooldownMode")) {
                group.setEventCooldownMode(CicGroup.EventCooldownMode.valueOf(
                        root.get("eventCooldownMode").getAsString()));
            }
            if (root.has("groupCooldownSeconds")) {
                group.setGroupCooldownSeconds(root.get("groupCooldownSeconds").getAsInt());
            }
            if (root.has("repeatTrigger") && root.get("repeatTrigger").isJsonObject()) {
                group.setRepeatTrigger(repeatTriggerFromJson(root.getAsJsonObject("repeatTrigger")));
            }
            if (root.has("functions") && root.get("functions").isJsonArray()) {
                JsonArray arr = root.getAsJsonArray("functions");
                for (JsonElement el : arr) {
                    // Non-object entries are skipped without a message, and so are objects for
                    // which functionFromJson returns null. The rest of the group still loads.
                    if (!el.isJsonObject()) continue;
                    CicGroupFunction fn = functionFromJson(el.getAsJsonObject());
                    if (fn != null) group.getFunctions().add(fn);
                }
            }
            return group;
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Повреждённый файл группы: " + e.getMessage(), e);
        }
    }

    private static CicRepeatTrigger repeatTriggerFromJson(JsonObject rt) {
        // "kind" has no default. If it is absent, rt.get returns null and the call fails, which
        // fromJson turns into IllegalArgumentException.
        CicRepeatTrigger.Kind kind = CicRepeatTrigger.Kind.valueOf(rt.get("kind").getAsString());
        return switch (kind) {
            // Defaults for a missing key are cooldownSeconds 60 for ZONE_PRESENCE, hour and minute
            // 0 for SCHEDULE_DAILY, and intervalMinutes 5 for SCHEDULE_EVERY_N. A JSON null zone
            // is read as null.
            case ZONE_PRESENCE -> CicRepeatTrigger.raw(kind,
                    rt.has("zone") && !rt.get("zone").isJsonNull() ? rt.get("zone").getAsString() : null,
                    rt.has("cooldownSeconds") ? rt.get("cooldownSeconds").getAsInt() : 60,
                    0, 0, 0);
            case SCHEDULE_DAILY -> CicRepeatTrigger.raw(kind, null, 0,
                    rt.has("hour") ? rt.get("hour").getAsInt() : 0,
                    rt.has("minute") ? rt.get("minute").getAsInt() : 0, 0);
            case SCHEDULE_EVERY_N -> CicRepeatTrigger.raw(kind, null, 0, 0, 0,
                    rt.has("intervalMinutes") ? rt.get("intervalMinutes").getAsInt() : 5);
        };
    }

    private static CicGroupFunction functionFromJson(JsonObject f) {
        // An object without "type" yields null and is dropped by fromJson; it does not fail the
        // import.
        if (!f.has("type")) return null;
        String type = f.get("type").getAsString();
        return switch (type) {
            case "COMMAND" -> new CicCommandFunction(str(f, "command", ""));
            case "TIMER" -> {
                // Значения хранятся в секундах; в тики переводит CicTicks.fromSeconds.
                double sec = f.has("seconds") ? f.get("seconds").getAsDouble() : 5.0;
                CicTimerFunction tf = new CicTimerFunction(CicTicks.fromSeconds(sec));
                boolean rand = f.has("randomRange") && f.get("randomRange").getAsBoolean();
                // If randomRange is true but either bound is missing, setRandomRange is never
                // called, and the timer is built from the fixed seconds alone.
                if (rand && f.has("minSeconds") && f.has("maxSeconds")) {
                    tf.setRandomRange(
                            CicTicks.fromSeconds(f.get("minSeconds").getAsDouble()),
                            CicTicks.fromSeconds(f.get("maxSeconds").getAsDouble()));
                }
                yield tf;
            }
            case "CONDITION" -> {
                // Unlike the other fields here, "kind" has no default, so a CONDITION without it
                // fails the whole import.
                CicConditionSpec.Kind kind = CicConditionSpec.Kind.valueOf(f.get("kind").getAsString());
                CicConditionSpec s = new CicConditionSpec(kind);
                s.setTargetId(f.has("targetId") && !f.get("targetId").isJsonNull()
                        ? f.get("targetId").getAsString() : null);
                // x, y and z are read only when hasCoordinate is true; otherwise any stored
                // coordinates are ignored.
                boolean hasCoord = f.has("hasCoordinate") && f.get("hasCoordinate").getAsBoolean();
                s.setHasCoordinate(hasCoord);
                if (hasCoord) {
                    s.setX(f.has("x") ? f.get("x").getAsInt() : 0);
                    s.setY(f.has("y") ? f.get("y").getAsInt() : 0);
                    s.setZ(f.has("z") ? f.get("z").getAsInt() : 0);
                }
                s.setThreshold(f.has("threshold") ? f.get("threshold").getAsInt() : 0);
                // Without "comparator", setComparator is not called, so the spec keeps whatever
                // comparator its constructor set.
                if (f.has("comparator")) {
                    s.setComparator(CicConditionSpec.Comparator.valueOf(f.get("comparator").getAsString()));
                }
                yield new CicConditionFunction(s);
            }
            // Defaults are recipient ACTOR, channel CHAT and empty text. An unknown recipient or
            // channel name makes valueOf throw.
            case "MESSAGE" -> new CicMessageFunction(
                    CicMessageFunction.Recipient.valueOf(str(f, "recipient", "ACTOR")),
                    f.has("targetPlayerName") && !f.get("targetPlayerName").isJsonNull()
                            ? f.get("targetPlayerName").getAsString() : null,
                    CicMessageFunction.Channel.valueOf(str(f, "channel", "CHAT")),
                    str(f, "text", ""));
            // CHANCE defaults to 50 when "percent" is absent. PLAYER_VARIABLE below defaults to
            // varName "var", delta 0 and target ACTOR.
            case "CHANCE" -> new CicChanceFunction(f.has("percent") ? f.get("percent").getAsInt() : 50);
            case "PLAYER_VARIABLE" -> new CicPlayerVariableFunction(
                    str(f, "varName", "var"),
                    f.has("delta") ? f.get("delta").getAsInt() : 0,
                    CicPlayerVariableFunction.Target.valueOf(str(f, "target", "ACTOR")),
                    f.has("specificPlayerName") && !f.get("specificPlayerName").isJsonNull()
                            ? f.get("specificPlayerName").getAsString() : null);
            case "RANDOM_COMMAND" -> {
                List<String> cmds = new ArrayList<>();
                if (f.has("commands") && f.get("commands").isJsonArray()) {
                    // Each element goes through getAsString. An element that cannot be converted
                    // fails the whole import.
                    for (JsonElement el : f.getAsJsonArray("commands")) cmds.add(el.getAsString());
                }
                yield new CicRandomCommandFunction(cmds);
            }
            // An unknown type string gives null, not an exception, so functions the export wrote
            // as "UNKNOWN" are dropped.
            default -> null;
        };
    }

    private static String str(JsonObject o, String key, String fallback) {
        // A missing key and an explicit JSON null are treated alike and both return the fallback.
        // For example, {"text": null} yields "".
        return (o.has(key) && !o.get(key).isJsonNull()) ? o.get(key).getAsString() : fallback;
    }
}
