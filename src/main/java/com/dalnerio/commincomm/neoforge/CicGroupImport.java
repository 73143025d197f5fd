/*
 * Rebuilds a CicGroup from a JSON object. It reads the top-level settings, an optional repeat
 * trigger and a list of functions, and turns each function entry into a function object according
 * to its "type" string. Most missing keys fall back to fixed defaults, and typeless or unknown
 * function entries are dropped instead of failing the import. Any RuntimeException raised while
 * reading is rethrown from fromJson as an IllegalArgumentException that keeps the original message
 * and cause; examples are an unknown enum name, an absent required key or a value of the wrong
 * JSON type.
 */
package com.dalnerio.commincomm.neoforge;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dalnerio.commincomm.core.CicChanceFunction;
import com.dalnerio.commincomm.core.CicCommandFunction;
import com.dalnerio.commincomm.core.CicConditionFunction;
import com.dalnerio.commincomm.core.CicConditionSpec;
import com.dalnerio.commincomm.core.CicGroup;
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
 * Воссоздаёт {@link CicGroup} из экспортированного JSON.
 */
public final class CicGroupImport {

    private CicGroupImport() {}

    /**
     * Each top-level key is optional, and when one is absent the value set by the CicGroup
     * constructor is kept.
     */
    public static CicGroup fromJson(String name, JsonObject root) {
        CicGroup group = new CicGroup(name);
        try {
            if (root.has("publicAccess")) {
                group.setPublicAccess(root.get("publicAccess").getAsBoolean());
            }
            if (root.has("eventCooldownMode")) {
                group.setEventCooldownMode(CicGroup.EventCooldownMode.valueOf(root.get("eventCooldownMode").getAsString()));
            }
            if (root.has("groupCooldownSeconds")) {
                group.setGroupCooldownSeconds(root.get("groupCooldownSeconds").getAsInt());
            }

            if (root.has("repeatTrigger") && root.get("repeatTrigger").isJsonObject()) {
                group.setRepeatTrigger(repeatTriggerFromJson(root.getAsJsonObject("repeatTrigger")));
            }

            // Functions are appended in array order, and entries that are not objects, or that
            // functionFromJson returns null for, are skipped silently.
            if (root.has("functions") && root.get("functions").isJsonArray()) {
                JsonArray functions = root.getAsJsonArray("functions");
                for (JsonElement el : functions) {
                    if (!el.isJsonObject()) continue;
                    CicGroupFunction function = functionFromJson(el.getAsJsonObject());
                    if (function != null) {
                        group.getFunctions().add(function);
                    }
                }
            }
        } catch (RuntimeException e) {
            // Failures from the nested helpers are caught here as well because they run inside the
            // try, so callers only ever see one exception type.
            throw new IllegalArgumentException("Повреждённый файл группы: " + e.getMessage(), e);
        }
        return group;
    }

    private static CicRepeatTrigger repeatTriggerFromJson(JsonObject rt) {
        // Kind is required: if the key is absent, get returns null and this call throws, which
        // fromJson then wraps.
        CicRepeatTrigger.Kind kind = CicRepeatTrigger.Kind.valueOf(rt.get("kind").getAsString());
        // Only the fields that belong to the kind are read, and the rest are passed as null or 0.
        // For example, a daily schedule with no hour or minute gets hour 0 and minute 0, and an
        // interval trigger without intervalMinutes gets 5.
        return switch (kind) {
            // A zone that is missing or given as JSON null becomes null, and the cooldown defaults
            // to 60 seconds.
            case ZONE_PRESENCE -> CicRepeatTrigger.raw(
                    kind,
                    rt.has("zone") && !rt.get("zone").isJsonNull() ? rt.get("zone").getAsString() : null,
                    rt.has("cooldownSeconds") ? rt.get("cooldownSeconds").getAsInt() : 60,
                    0, 0, 0);
            case SCHEDULE_DAILY -> CicRepeatTrigger.raw(
                    kind, null, 0,
                    rt.has("hour") ? rt.get("hour").getAsInt() : 0,
                    rt.has("minute") ? rt.get("minute").getAsInt() : 0,
                    0);
            case SCHEDULE_EVERY_N -> CicRepeatTrigger.raw(
                    kind, null, 0, 0, 0,
                    rt.has("intervalMinutes") ? rt.get("intervalMinutes").getAsInt() : 5);
        };
    }

    /**
     * Returns null both for a missing type and, through the default branch, for any type name not
     * listed.
     */
    private static CicGroupFunction functionFromJson(JsonObject f) {
        if (!f.has("type")) {
            return null;
        }
        String type = f.get("type").getAsString();
        return switch (type) {
            case "COMMAND" -> new CicCommandFunction(str(f, "command", ""));
            case "RANDOM_COMMAND" -> {
                List<String> commands = new ArrayList<>();
                if (f.has("commands") && f.get("commands").isJsonArray()) {
                    for (JsonElement el : f.getAsJsonArray("commands")) {
                        // Every element must be a JSON primitive, because a nested object or array
                        // here makes getAsString throw.
                        commands.add(el.getAsString());
                    }
                }
                yield new CicRandomCommandFunction(commands);
            }
            case "TIMER" -> {
                double seconds = f.has("seconds") ? f.get("seconds").getAsDouble() : 5.0;
                CicTimerFunction timer = new CicTimerFunction(CicTicks.fromSeconds(seconds));
                // The random range is applied only when the flag is true and both bounds are
                // present; otherwise the timer keeps just its fixed duration, which is 5 seconds
                // if the key is absent.
                if (f.has("randomRange") && f.get("randomRange").getAsBoolean()
                        && f.has("minSeconds") && f.has("maxSeconds")) {
                    timer.setRandomRange(CicTicks.fromSeconds(f.get("minSeconds").getAsDouble()),
                            CicTicks.fromSeconds(f.get("maxSeconds").getAsDouble()));
                }
                yield timer;
            }
            case "CONDITION" -> {
                // Unlike most fields, kind has no default, so a condition entry without it fails
                // the whole import.
                CicConditionSpec.Kind kind = CicConditionSpec.Kind.valueOf(f.get("kind").getAsString());
                CicConditionSpec spec = new CicConditionSpec(kind);
                spec.setTargetId(f.has("targetId") && !f.get("targetId").isJsonNull() ? f.get("targetId").getAsString() : null);
                boolean hasCoordinate = f.has("hasCoordinate") && f.get("hasCoordinate").getAsBoolean();
                spec.setHasCoordinate(hasCoordinate);
                // Coordinates are read only when hasCoordinate is true; otherwise x, y and z stay
                // as the spec was created.
                if (hasCoordinate) {
                    spec.setX(f.has("x") ? f.get("x").getAsInt() : 0);
                    spec.setY(f.has("y") ? f.get("y").getAsInt() : 0);
                    spec.setZ(f.has("z") ? f.get("z").getAsInt() : 0);
                }
                spec.setThreshold(f.has("threshold") ? f.get("threshold").getAsInt() : 0);
                if (f.has("comparator")) {
                    spec.setComparator(CicConditionSpec.Comparator.valueOf(f.get("comparator").getAsString()));
                }
                yield new CicConditionFunction(spec);
            }
            // Recipient and channel default to ACTOR and CHAT, and both enum lookups throw on any
            // name that is not a constant.
            case "MESSAGE" -> new CicMessageFunction(
                    CicMessageFunction.Recipient.valueOf(str(f, "recipient", "ACTOR")),
                    f.has("targetPlayerName") && !f.get("targetPlayerName").isJsonNull()
                            ? f.get("targetPlayerName").getAsString() : null,
                    CicMessageFunction.Channel.valueOf(str(f, "channel", "CHAT")),
                    str(f, "text", ""));
            // Percent defaults to 50 and is passed on without any range check here.
            case "CHANCE" -> new CicChanceFunction(f.has("percent") ? f.get("percent").getAsInt() : 50);
            // A missing varName becomes "var", delta becomes 0 and target becomes ACTOR.
            // specificPlayerName stays null unless a non-null value is given.
            case "PLAYER_VARIABLE" -> new CicPlayerVariableFunction(
                    str(f, "varName", "var"),
                    f.has("delta") ? f.get("delta").getAsInt() : 0,
                    CicPlayerVariableFunction.Target.valueOf(str(f, "target", "ACTOR")),
                    f.has("specificPlayerName") && !f.get("specificPlayerName").isJsonNull()
                            ? f.get("specificPlayerName").getAsString() : null);
            default -> null;
        };
    }

    /**
     * A missing key and an explicit JSON null are treated the same and both return the fallback,
     * while a number or boolean value comes back as its text form.
     */
    private static String str(JsonObject o, String key, String fallback) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : fallback;
    }
}
