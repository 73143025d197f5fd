/*
 * Holds the mod's persistent world state: command blocks per owner, invited players, groups,
 * zones, global and per-player integer variables, per-group event cooldown times and page limits.
 * It also converts that state to and from tag data. get fetches the shared instance through the
 * server under DATA_NAME, passing the constructor and load as factories. load reads each section
 * into a fresh instance and rebuilds group functions through loadFunction; method_75 writes every
 * section back through saveFunction, whose type strings must match loadFunction's cases. Getters
 * hand out the live maps, so callers edit the saved state directly.
 */
package com.dalnerio.commincomm.fabric;

import com.dalnerio.commincomm.core.CicChanceFunction;
import com.dalnerio.commincomm.core.CicCommandBlock;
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
import com.dalnerio.commincomm.core.CicZone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2519;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

public class CicSavedData extends class_18 {

    /**
     * Storage key passed in get; a different key looks up a different record.
     */
    public static final String DATA_NAME = "commincomm";

    /**
     * Owner UUID, then block name, then block. The inner maps created in getBlocks are
     * insertion-ordered, so save writes each owner's blocks in the order they were added or
     * loaded.
     */
    private final Map<UUID, Map<String, CicCommandBlock>> blocksByOwner = new HashMap<>();
    private final Set<UUID> invited = new HashSet<>();
    /**
     * Insertion-ordered by group name, so save writes groups in load or insertion order; zones and
     * global variables below behave the same way.
     */
    private final Map<String, CicGroup> groups = new LinkedHashMap<>();
    private final Map<String, CicZone> zones = new LinkedHashMap<>();
    private final Map<String, Integer> globalVars = new LinkedHashMap<>();
    /**
     * Variable name to per-player values; the inner maps are HashMaps, so the per-player order in
     * saved data is not fixed.
     */
    private final Map<String, Map<UUID, Integer>> playerVars = new LinkedHashMap<>();
    /**
     * Group name, then player UUID, then a long time value; this class only stores and persists
     * these values.
     */
    private final Map<String, Map<UUID, Long>> eventCooldowns = new LinkedHashMap<>();
    /**
     * Defaults kept when saved data has none of the page-limit keys; the setters keep values at
     * zero or above.
     */
    private int maxBlockPages = 10;
    private int maxGroupPages = 2;
    private int maxGroupFunctionPages = 5;

    public static CicSavedData get(MinecraftServer server) {
        return server.method_30002().method_17983()
                .method_17924(new class_18.class_8645(CicSavedData::new, CicSavedData::load, null), DATA_NAME);
    }

    /**
     * Creates and stores an empty map the first time an owner is asked for, so even a read adds
     * the owner. An owner with no blocks writes no block entries on save and is therefore absent
     * after reload.
     */
    public Map<String, CicCommandBlock> getBlocks(UUID owner) {
        return blocksByOwner.computeIfAbsent(owner, k -> new LinkedHashMap<>());
    }

    public Map<UUID, Map<String, CicCommandBlock>> getBlocksByOwner() {
        return blocksByOwner;
    }

    public Set<UUID> getInvited() {
        return invited;
    }

    public Map<String, CicGroup> getGroups() {
        return groups;
    }

    public Map<String, CicZone> getZones() {
        return zones;
    }

    /**
     * A missing name reads as 0, so this never returns null.
     */
    public int getGlobalVar(String name) {
        return globalVars.getOrDefault(name, 0);
    }

    public void setGlobalVar(String name, int value) {
        globalVars.put(name, value);
    }

    /**
     * An absent name starts from 0, so adding 5 to an unset variable stores 5. The sum is plain
     * int arithmetic and wraps past Integer.MAX_VALUE.
     */
    public void addGlobalVar(String name, int delta) {
        globalVars.put(name, getGlobalVar(name) + delta);
    }

    public void deleteGlobalVar(String name) {
        globalVars.remove(name);
    }

    public Map<String, Integer> getGlobalVars() {
        return globalVars;
    }

    /**
     * Returns 0 when either the variable or the player's entry is missing, and creates nothing.
     */
    public int getPlayerVar(String name, UUID uuid) {
        Map<UUID, Integer> m = playerVars.get(name);
        return m == null ? 0 : m.getOrDefault(uuid, 0);
    }

    /**
     * Creates the variable's per-player map on the first write.
     */
    public void setPlayerVar(String name, UUID uuid, int value) {
        playerVars.computeIfAbsent(name, k -> new HashMap<>()).put(uuid, value);
    }

    /**
     * An unset player value starts at 0, so a delta of -2 stores -2.
     */
    public void addPlayerVar(String name, UUID uuid, int delta) {
        setPlayerVar(name, uuid, getPlayerVar(name, uuid) + delta);
    }

    /**
     * Removes the variable for every player at once; removePlayerVarEntry removes only one player.
     */
    public void deletePlayerVar(String name) {
        playerVars.remove(name);
    }

    /**
     * Drops the whole variable once its last player is removed, so no empty variable is kept or
     * saved.
     */
    public void removePlayerVarEntry(String name, UUID uuid) {
        Map<UUID, Integer> m = playerVars.get(name);
        if (m != null) {
            m.remove(uuid);
            if (m.isEmpty()) {
                playerVars.remove(name);
            }
        }
    }

    public Map<String, Map<UUID, Integer>> getPlayerVars() {
        return playerVars;
    }

    /**
     * Creates and stores an empty map for an unknown group. The map is live, so callers record
     * times by writing into it.
     */
    public Map<UUID, Long> getEventCooldowns(String groupName) {
        return eventCooldowns.computeIfAbsent(groupName, k -> new HashMap<>());
    }

    public int getMaxBlockPages() {
        return maxBlockPages;
    }

    public void setMaxBlockPages(int value) {
        // A negative value becomes 0: -3 stores 0 and 4 stores 4. The other two setters follow the
        // same rule.
        this.maxBlockPages = Math.max(0, value);
    }

    public int getMaxGroupPages() {
        return maxGroupPages;
    }

    public void setMaxGroupPages(int value) {
        this.maxGroupPages = Math.max(0, value);
    }

    public int getMaxGroupFunctionPages() {
        return maxGroupFunctionPages;
    }

    public void setMaxGroupFunctionPages(int value) {
        this.maxGroupFunctionPages = Math.max(0, value);
    }

    /**
     * Builds a fresh instance and fills each section from its key in turn. Keys read behind a
     * presence check keep the constructor's defaults when they are absent.
     */
    public static CicSavedData load(class_2487 tag, class_7225.class_7874 registries) {
        CicSavedData data = new CicSavedData();

        class_2499 invitedTag = tag.method_10554("invited", 11);
        for (int i = 0; i < invitedTag.size(); i++) {
            // Each list entry is turned back into a UUID; duplicates collapse in the set.
            data.invited.add(class_2512.method_25930(invitedTag.method_10534(i)));
        }

        class_2499 blocksTag = tag.method_10554("blocks", 10);
        for (int i = 0; i < blocksTag.size(); i++) {
            class_2487 b = blocksTag.method_10602(i);
            UUID owner = class_2512.method_25930(b.method_10580("owner"));
            String name = b.method_10558("name");
            String command = b.method_10558("command");
            CicCommandBlock block = new CicCommandBlock(name, command);
            // A mode name that matches no enum constant is ignored, which leaves the block's mode
            // as the constructor set it.
            if (b.method_10545("mode")) {
                try {
                    block.setMode(CicCommandBlock.Mode.valueOf(b.method_10558("mode")));
                } catch (IllegalArgumentException ignored) {
                }
            }
            // The ticks key wins, and the seconds key is read only when no ticks key exists. For
            // example, 3 seconds becomes 3 * CicTicks.PER_SECOND ticks. Save always writes ticks.
            if (b.method_10545("repeatIntervalTicks")) {
                block.setRepeatIntervalTicks(b.method_10550("repeatIntervalTicks"));
            } else if (b.method_10545("repeatIntervalSeconds")) {
                block.setRepeatIntervalTicks(b.method_10550("repeatIntervalSeconds") * CicTicks.PER_SECOND);
            }
            // An absent key means active; a present key uses its stored value.
            block.setRepeatActive(!b.method_10545("repeatActive") || b.method_10577("repeatActive"));
            // A second block with the same owner and name replaces the first.
            data.getBlocks(owner).put(name, block);
        }

        class_2499 zonesTag = tag.method_10554("zones", 10);
        for (int i = 0; i < zonesTag.size(); i++) {
            class_2487 z = zonesTag.method_10602(i);
            CicZone zone = new CicZone(z.method_10558("name"), z.method_10558("dimension"),
                    z.method_10550("x1"), z.method_10550("y1"), z.method_10550("z1"),
                    z.method_10550("x2"), z.method_10550("y2"), z.method_10550("z2"));
            // Zones are keyed by name, so a later duplicate replaces an earlier one.
            data.zones.put(zone.getName(), zone);
        }

        // Read only when the key holds the expected tag type; otherwise the global variables stay
        // empty.
        if (tag.method_10573("globalVars", 10)) {
            class_2487 globalVarsTag = tag.method_10562("globalVars");
            for (String key : globalVarsTag.method_10541()) {
                data.globalVars.put(key, globalVarsTag.method_10550(key));
            }
        }

        class_2499 playerVarsTag = tag.method_10554("playerVars", 10);
        for (int i = 0; i < playerVarsTag.size(); i++) {
            class_2487 pv = playerVarsTag.method_10602(i);
            String varName = pv.method_10558("name");
            Map<UUID, Integer> values = new HashMap<>();
            class_2499 valuesTag = pv.method_10554("values", 10);
            for (int j = 0; j < valuesTag.size(); j++) {
                class_2487 v = valuesTag.method_10602(j);
                values.put(class_2512.method_25930(v.method_10580("uuid")), v.method_10550("value"));
            }
            // Each variable gets a fresh map even when its values list is empty, and a repeated
            // name replaces the earlier one.
            data.playerVars.put(varName, values);
        }

        class_2499 eventCooldownsTag = tag.method_10554("eventCooldowns", 10);
        for (int i = 0; i < eventCooldownsTag.size(); i++) {
            class_2487 ec = eventCooldownsTag.method_10602(i);
            String groupName = ec.method_10558("group");
            Map<UUID, Long> entries = new HashMap<>();
            class_2499 entriesTag = ec.method_10554("entries", 10);
            for (int j = 0; j < entriesTag.size(); j++) {
                class_2487 e = entriesTag.method_10602(j);
                entries.put(class_2512.method_25930(e.method_10580("uuid")), e.method_10537("time"));
            }
            data.eventCooldowns.put(groupName, entries);
        }

        class_2499 groupsTag = tag.method_10554("groups", 10);
        for (int i = 0; i < groupsTag.size(); i++) {
            class_2487 g = groupsTag.method_10602(i);
            String groupName = g.method_10558("name");
            CicGroup group = new CicGroup(groupName);
            class_2499 funcsTag = g.method_10554("functions", 10);
            for (int j = 0; j < funcsTag.size(); j++) {
                CicGroupFunction function = loadFunction(funcsTag.method_10602(j));
                if (function != null) {
                    group.getFunctions().add(function);
                }
            }
            // A group saved without a trigger has no repeatTrigger key and keeps whatever trigger
            // the CicGroup constructor gives it.
            if (g.method_10573("repeatTrigger", 10)) {
                class_2487 rt = g.method_10562("repeatTrigger");
                // The kind must name an enum constant, because valueOf throws
                // IllegalArgumentException otherwise and nothing here catches it. Save always
                // writes targetId, so the null branch applies only to data lacking that key.
                group.setRepeatTrigger(CicRepeatTrigger.raw(
                        CicRepeatTrigger.Kind.valueOf(rt.method_10558("kind")),
                        rt.method_10545("targetId") ? rt.method_10558("targetId") : null,
                        rt.method_10550("cooldownSeconds"),
                        rt.method_10550("hour"),
                        rt.method_10550("minute"),
                        rt.method_10550("intervalMinutes")));
            }
            group.setPublicAccess(g.method_10577("publicAccess"));
            // Without the key, the group keeps its constructor's default mode.
            if (g.method_10545("eventCooldownMode")) {
                group.setEventCooldownMode(CicGroup.EventCooldownMode.valueOf(g.method_10558("eventCooldownMode")));
            }
            group.setGroupCooldownSeconds(g.method_10550("groupCooldownSeconds"));
            data.groups.put(groupName, group);
        }

        // Stored values are assigned directly rather than through the setters, so the clamp to
        // zero does not apply to them.
        if (tag.method_10545("maxBlockPages")) {
            data.maxBlockPages = tag.method_10550("maxBlockPages");
        }
        if (tag.method_10545("maxGroupPages")) {
            data.maxGroupPages = tag.method_10550("maxGroupPages");
        }
        if (tag.method_10545("maxGroupFunctionPages")) {
            data.maxGroupFunctionPages = tag.method_10550("maxGroupFunctionPages");
        }

        return data;
    }

    /**
     * Rebuilds one group function from its type string. Any type not listed, including the
     * "COMMAND" written by saveFunction, falls to the default branch and becomes a command
     * function.
     */
    private static CicGroupFunction loadFunction(class_2487 f) {
        String type = f.method_10558("type");
        CicGroupFunction function;
        switch (type) {
            case "TIMER":
                // The ticks keys win over the seconds keys, as for blocks. saveFunction writes
                // ticks, so the seconds keys only matter for data without them.
                int ticks = f.method_10545("ticks") ? f.method_10550("ticks") : f.method_10550("seconds") * CicTicks.PER_SECOND;
                CicTimerFunction timer = new CicTimerFunction(ticks);
                // The range is applied only when the flag is set, even though saveFunction always
                // writes minTicks and maxTicks.
                if (f.method_10577("randomRange")) {
                    int minTicks = f.method_10545("minTicks") ? f.method_10550("minTicks") : f.method_10550("minSeconds") * CicTicks.PER_SECOND;
                    int maxTicks = f.method_10545("maxTicks") ? f.method_10550("maxTicks") : f.method_10550("maxSeconds") * CicTicks.PER_SECOND;
                    timer.setRandomRange(minTicks, maxTicks);
                }
                function = timer;
                break;
            case "CONDITION":
                // Unknown kind, comparator, recipient, channel or target names make valueOf throw,
                // and the exception is not caught here.
                CicConditionSpec spec = new CicConditionSpec(CicConditionSpec.Kind.valueOf(f.method_10558("kind")));
                spec.setTargetId(f.method_10545("targetId") ? f.method_10558("targetId") : null);
                spec.setHasCoordinate(f.method_10577("hasCoordinate"));
                spec.setX(f.method_10550("x"));
                spec.setY(f.method_10550("y"));
                spec.setZ(f.method_10550("z"));
                spec.setThreshold(f.method_10550("threshold"));
                // Without a comparator key, the spec keeps its own default comparator.
                if (f.method_10545("comparator")) {
                    spec.setComparator(CicConditionSpec.Comparator.valueOf(f.method_10558("comparator")));
                }
                function = new CicConditionFunction(spec);
                break;
            case "MESSAGE":
                function = new CicMessageFunction(
                        CicMessageFunction.Recipient.valueOf(f.method_10558("recipient")),
                        f.method_10545("targetPlayerName") ? f.method_10558("targetPlayerName") : null,
                        CicMessageFunction.Channel.valueOf(f.method_10558("channel")),
                        f.method_10558("text"));
                break;
            case "CHANCE":
                function = new CicChanceFunction(f.method_10550("percent"));
                break;
            case "PLAYER_VARIABLE":
                function = new CicPlayerVariableFunction(
                        f.method_10558("varName"),
                        f.method_10550("delta"),
                        CicPlayerVariableFunction.Target.valueOf(f.method_10558("target")),
                        f.method_10545("specificPlayerName") ? f.method_10558("specificPlayerName") : null);
                break;
            case "RANDOM_COMMAND":
                List<String> commands = new ArrayList<>();
                // Elements are read as strings in list order, so the command order survives a
                // round trip.
                class_2499 list = f.method_10554("commands", 8);
                for (int i = 0; i < list.size(); i++) {
                    commands.add(list.method_10608(i));
                }
                function = new CicRandomCommandFunction(commands);
                break;
            default:
                function = new CicCommandFunction(f.method_10558("command"));
                break;
        }
        return function;
    }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 registries) {
        class_2499 invitedTag = new class_2499();
        for (UUID uuid : invited) {
            invitedTag.add(class_2512.method_25929(uuid));
        }
        tag.method_10566("invited", invitedTag);

        class_2499 blocksTag = new class_2499();
        for (Map.Entry<UUID, Map<String, CicCommandBlock>> ownerEntry : blocksByOwner.entrySet()) {
            for (CicCommandBlock block : ownerEntry.getValue().values()) {
                class_2487 b = new class_2487();
                b.method_10566("owner", class_2512.method_25929(ownerEntry.getKey()));
                b.method_10582("name", block.getName());
                b.method_10582("command", block.getCommand() == null ? "" : block.getCommand());
                // Enum constants are written with name(), so load's valueOf finds the same
                // constant.
                b.method_10582("mode", block.getMode().name());
                // Always written in ticks, so load never needs the seconds fallback for data
                // written here.
                b.method_10569("repeatIntervalTicks", block.getRepeatIntervalTicks());
                b.method_10556("repeatActive", block.isRepeatActive());
                blocksTag.add(b);
            }
        }
        tag.method_10566("blocks", blocksTag);

        class_2499 zonesTag = new class_2499();
        for (CicZone zone : zones.values()) {
            class_2487 z = new class_2487();
            z.method_10582("name", zone.getName());
            z.method_10582("dimension", zone.getDimension());
            z.method_10569("x1", zone.getX1());
            z.method_10569("y1", zone.getY1());
            z.method_10569("z1", zone.getZ1());
            z.method_10569("x2", zone.getX2());
            z.method_10569("y2", zone.getY2());
            z.method_10569("z2", zone.getZ2());
            zonesTag.add(z);
        }
        tag.method_10566("zones", zonesTag);

        class_2487 globalVarsTag = new class_2487();
        for (Map.Entry<String, Integer> e : globalVars.entrySet()) {
            globalVarsTag.method_10569(e.getKey(), e.getValue());
        }
        tag.method_10566("globalVars", globalVarsTag);

        // A variable is written even when its value list is empty, and load restores it as an
        // empty map.
        class_2499 playerVarsTag = new class_2499();
        for (Map.Entry<String, Map<UUID, Integer>> e : playerVars.entrySet()) {
            class_2487 pv = new class_2487();
            pv.method_10582("name", e.getKey());
            class_2499 valuesTag = new class_2499();
            for (Map.Entry<UUID, Integer> ve : e.getValue().entrySet()) {
                class_2487 v = new class_2487();
                v.method_10566("uuid", class_2512.method_25929(ve.getKey()));
                v.method_10569("value", ve.getValue());
                valuesTag.add(v);
            }
            pv.method_10566("values", valuesTag);
            playerVarsTag.add(pv);
        }
        tag.method_10566("playerVars", playerVarsTag);

        class_2499 eventCooldownsTag = new class_2499();
        for (Map.Entry<String, Map<UUID, Long>> e : eventCooldowns.entrySet()) {
            class_2487 ec = new class_2487();
            ec.method_10582("group", e.getKey());
            class_2499 entriesTag = new class_2499();
            for (Map.Entry<UUID, Long> pe : e.getValue().entrySet()) {
                class_2487 entry = new class_2487();
                entry.method_10566("uuid", class_2512.method_25929(pe.getKey()));
                entry.method_10544("time", pe.getValue());
                entriesTag.add(entry);
            }
            ec.method_10566("entries", entriesTag);
            eventCooldownsTag.add(ec);
        }
        tag.method_10566("eventCooldowns", eventCooldownsTag);

        class_2499 groupsTag = new class_2499();
        for (CicGroup group : groups.values()) {
            class_2487 g = new class_2487();
            g.method_10582("name", group.getName());
            class_2499 funcsTag = new class_2499();
            for (CicGroupFunction function : group.getFunctions()) {
                funcsTag.add(saveFunction(function));
            }
            g.method_10566("functions", funcsTag);
            CicRepeatTrigger repeatTrigger = group.getRepeatTrigger();
            // Only present triggers are written, so load's presence check brings back groups that
            // had none.
            if (repeatTrigger != null) {
                class_2487 rt = new class_2487();
                rt.method_10582("kind", repeatTrigger.getKind().name());
                rt.method_10582("targetId", repeatTrigger.getTargetId() == null ? "" : repeatTrigger.getTargetId());
                rt.method_10569("cooldownSeconds", repeatTrigger.getCooldownSeconds());
                rt.method_10569("hour", repeatTrigger.getHour());
                rt.method_10569("minute", repeatTrigger.getMinute());
                rt.method_10569("intervalMinutes", repeatTrigger.getIntervalMinutes());
                g.method_10566("repeatTrigger", rt);
            }
            g.method_10556("publicAccess", group.isPublicAccess());
            // Always written, so load's presence guard matters only for data lacking this key.
            g.method_10582("eventCooldownMode", group.getEventCooldownMode().name());
            g.method_10569("groupCooldownSeconds", group.getGroupCooldownSeconds());
            groupsTag.add(g);
        }
        tag.method_10566("groups", groupsTag);

        tag.method_10569("maxBlockPages", maxBlockPages);
        tag.method_10569("maxGroupPages", maxGroupPages);
        tag.method_10569("maxGroupFunctionPages", maxGroupFunctionPages);

        return tag;
    }

    /**
     * Checks the types in a fixed order and writes a "type" string plus the fields loadFunction
     * reads for that type. A function matching none of the branches produces a tag with no keys.
     */
    private static class_2487 saveFunction(CicGroupFunction function) {
        class_2487 f = new class_2487();
        if (function instanceof CicTimerFunction timer) {
            f.method_10582("type", "TIMER");
            f.method_10569("ticks", timer.getTicks());
            f.method_10556("randomRange", timer.isRandomRange());
            f.method_10569("minTicks", timer.getMinTicks());
            f.method_10569("maxTicks", timer.getMaxTicks());
        } else if (function instanceof CicConditionFunction condition) {
            f.method_10582("type", "CONDITION");
            CicConditionSpec spec = condition.getSpec();
            f.method_10582("kind", spec.getKind().name());
            f.method_10582("targetId", spec.getTargetId() == null ? "" : spec.getTargetId());
            f.method_10556("hasCoordinate", spec.isHasCoordinate());
            f.method_10569("x", spec.getX());
            f.method_10569("y", spec.getY());
            f.method_10569("z", spec.getZ());
            f.method_10569("threshold", spec.getThreshold());
            // Always written, so load's presence check on comparator finds it.
            f.method_10582("comparator", spec.getComparator().name());
        } else if (function instanceof CicMessageFunction message) {
            f.method_10582("type", "MESSAGE");
            f.method_10582("recipient", message.getRecipient().name());
            f.method_10582("targetPlayerName", message.getTargetPlayerName() == null ? "" : message.getTargetPlayerName());
            f.method_10582("channel", message.getChannel().name());
            f.method_10582("text", message.getText() == null ? "" : message.getText());
        } else if (function instanceof CicChanceFunction chance) {
            f.method_10582("type", "CHANCE");
            f.method_10569("percent", chance.getPercent());
        } else if (function instanceof CicPlayerVariableFunction pvarFunc) {
            f.method_10582("type", "PLAYER_VARIABLE");
            f.method_10582("varName", pvarFunc.getVarName() == null ? "" : pvarFunc.getVarName());
            f.method_10569("delta", pvarFunc.getDelta());
            f.method_10582("target", pvarFunc.getTarget().name());
            f.method_10582("specificPlayerName", pvarFunc.getSpecificPlayerName() == null ? "" : pvarFunc.getSpecificPlayerName());
        } else if (function instanceof CicRandomCommandFunction randomCmd) {
            f.method_10582("type", "RANDOM_COMMAND");
            class_2499 list = new class_2499();
            for (String cmd : randomCmd.getCommands()) {
                // Commands are written as a string list in iteration order.
                list.add(class_2519.method_23256(cmd));
            }
            f.method_10566("commands", list);
        } else if (function instanceof CicCommandFunction cmd) {
            // loadFunction has no "COMMAND" case and reaches the same type through its default
            // branch.
            f.method_10582("type", "COMMAND");
            f.method_10582("command", cmd.getCommand() == null ? "" : cmd.getCommand());
        }
        return f;
    }
}
