/*
 * Holds the mod's world-wide state in one SavedData instance obtained through get(): command
 * blocks grouped per owner UUID, invited players, groups with their function lists, zones, global
 * and per-player integer variables, and per-group event cooldown times. Accessors hand out the
 * live collections, so callers read and change them in place. On load, the static load() rebuilds
 * every collection from NBT and accepts older key layouts and missing keys; save() writes them
 * back as flat lists of compounds. Group functions are stored by type: saveFunction tags each one
 * with a type string, and loadFunction switches on that string to rebuild the matching class.
 */
package com.dalnerio.commincomm.neoforge;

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

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * All persisted data - blocks, groups, zones, variables, event cooldowns.
 *
 * <p>Owner-isolated: blocks are keyed by owner UUID and live in a per-owner
 * map. Saved to {@code <world>/data/commincomm.dat}.
 */
public class CicSavedData extends SavedData {

    /**
     * Storage key passed to computeIfAbsent in get(); the data storage derives the file name from
     * it.
     */
    public static final String DATA_NAME = "commincomm";

    /** owner uuid -> (block name -> block). */
    private final Map<UUID, Map<String, CicCommandBlock>> blocksByOwner = new HashMap<>();

    /** Globally invited players. */
    private final Set<UUID> invited = new HashSet<>();

    /** name -> group, insertion-ordered. */
    private final Map<String, CicGroup> groups = new LinkedHashMap<>();

    /** name -> zone, insertion-ordered. */
    private final Map<String, CicZone> zones = new LinkedHashMap<>();

    /** Global variables: name -> value. */
    private final Map<String, Integer> globalVars = new LinkedHashMap<>();

    /** Player variables: name -> (uuid -> value). */
    private final Map<String, Map<UUID, Integer>> playerVars = new LinkedHashMap<>();

    /** Per-group event-trigger player cooldowns: group name -> (uuid -> last-event time). */
    private final Map<String, Map<UUID, Long>> eventCooldowns = new LinkedHashMap<>();

    // --- lifecycle ---

    public static CicSavedData get(MinecraftServer server) {
        // This always uses the overworld's data storage, so there is one shared instance whatever
        // dimension the caller is in. The storage returns its cached instance if one exists;
        // otherwise it calls load on an existing file, or the no-arg constructor for a new world.
        // None of the mutators in this class call setDirty(), so code that changes the returned
        // data must mark it dirty for the change to be written.
        return server.overworld().getDataStorage()
                .computeIfAbsent(new Factory<>(CicSavedData::new, CicSavedData::load, null), DATA_NAME);
    }

    // --- accessors (live views, mutated in place) ---

    /** Live per-owner block map; created on first access. */
    public Map<String, CicCommandBlock> getBlocks(UUID owner) {
        // Even a plain lookup inserts an empty map for an unknown owner. This is harmless on disk,
        // because save writes one compound per block, so an owner with no blocks leaves nothing
        // behind. Each inner map is a LinkedHashMap, so iteration and saving follow block
        // insertion order.
        return blocksByOwner.computeIfAbsent(owner, k -> new LinkedHashMap<>());
    }

    public Map<UUID, Map<String, CicCommandBlock>> getBlocksByOwner() {
        // Returns the live outer map; whatever is changed through it is what save() writes.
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

    /** Global variable value, defaulting to 0 when unset. */
    public int getGlobalVar(String name) {
        return globalVars.getOrDefault(name, 0);
    }

    public void setGlobalVar(String name, int value) {
        globalVars.put(name, value);
    }

    public void addGlobalVar(String name, int delta) {
        // An unset name starts from 0, so adding 3 to an unset variable stores 3; the sum follows
        // int arithmetic and wraps on overflow.
        globalVars.put(name, getGlobalVar(name) + delta);
    }

    public void deleteGlobalVar(String name) {
        globalVars.remove(name);
    }

    /** Live global var map. */
    public Map<String, Integer> getGlobalVars() {
        return globalVars;
    }

    /** Player variable value for one player, defaulting to 0 when unset. */
    public int getPlayerVar(String name, UUID uuid) {
        Map<UUID, Integer> m = playerVars.get(name);
        // Two-level lookup: a missing variable and a variable with no entry for this player both
        // read as 0.
        return m == null ? 0 : m.getOrDefault(uuid, 0);
    }

    public void setPlayerVar(String name, UUID uuid, int value) {
        // Creates the variable's per-player HashMap on the first write for that name.
        playerVars.computeIfAbsent(name, k -> new HashMap<>()).put(uuid, value);
    }

    public void addPlayerVar(String name, UUID uuid, int delta) {
        // Reads and then sets through the two helpers above, so a missing entry counts as 0:
        // adding -2 to an unset value stores -2.
        setPlayerVar(name, uuid, getPlayerVar(name, uuid) + delta);
    }

    public void deletePlayerVar(String name) {
        // Drops the variable together with every player's value, unlike removePlayerVarEntry,
        // which removes one player's value.
        playerVars.remove(name);
    }

    /** Remove one player's value from a variable; drop the variable when it empties. */
    public void removePlayerVarEntry(String name, UUID uuid) {
        Map<UUID, Integer> m = playerVars.get(name);
        if (m != null) {
            m.remove(uuid);
            // Removing the last value also removes the variable, so it no longer shows up in
            // getPlayerVars() or in the saved list.
            if (m.isEmpty()) {
                playerVars.remove(name);
            }
        }
    }

    /** Live player var map. */
    public Map<String, Map<UUID, Integer>> getPlayerVars() {
        return playerVars;
    }

    /** Live event-cooldown map for one group; created on first access. */
    public Map<UUID, Long> getEventCooldowns(String groupName) {
        // As with getBlocks, a lookup creates an empty map. Unlike blocks, save() writes such a
        // group with an empty entries list, so it persists.
        return eventCooldowns.computeIfAbsent(groupName, k -> new HashMap<>());
    }

    // --- NBT I/O ---

    public static CicSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        // Starts from an empty instance and fills its fields directly. A missing list key yields
        // an empty list, so an absent section just leaves its collection empty.
        CicSavedData data = new CicSavedData();

        // Invited list (UUIDs stored as int-array UUIDs).
        ListTag invitedTag = tag.getList("invited", Tag.TAG_INT_ARRAY);
        for (int i = 0; i < invitedTag.size(); i++) {
            // getList returns the elements only when they are int arrays, the form
            // NbtUtils.createUUID writes in save().
            data.invited.add(NbtUtils.loadUUID(invitedTag.get(i)));
        }

        // Blocks
        ListTag blocksTag = tag.getList("blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blocksTag.size(); i++) {
            CompoundTag b = blocksTag.getCompound(i);
            // Blocks are stored as one flat list with the owner on each entry. getBlocks regroups
            // them by owner, and a later entry with the same owner and name replaces an earlier
            // one.
            UUID owner = NbtUtils.loadUUID(b.get("owner"));
            String name = b.getString("name");

            CicCommandBlock block = new CicCommandBlock(name, b.getString("command"));
            // Tolerant mode load: unknown/missing -> keep the block's default mode.
            if (b.contains("mode")) {
                try {
                    block.setMode(CicCommandBlock.Mode.valueOf(b.getString("mode")));
                } catch (IllegalArgumentException ignored) {
                    // keep default mode
                }
            }
            // The tick key wins when both keys are present; with neither, the block keeps its
            // constructed interval. A stored repeatIntervalSeconds of 5 becomes 5 ×
            // CicTicks.PER_SECOND ticks.
            if (b.contains("repeatIntervalTicks")) {
                block.setRepeatIntervalTicks(b.getInt("repeatIntervalTicks"));
            } else if (b.contains("repeatIntervalSeconds")) {
                // Legacy migration: old saves carried whole seconds.
                block.setRepeatIntervalTicks(b.getInt("repeatIntervalSeconds") * CicTicks.PER_SECOND);
            }
            // A missing key means active, so blocks saved without this field keep repeating; only
            // an explicit false stores inactive.
            block.setRepeatActive(!b.contains("repeatActive") || b.getBoolean("repeatActive"));

            data.getBlocks(owner).put(name, block);
        }

        // Zones
        ListTag zonesTag = tag.getList("zones", Tag.TAG_COMPOUND);
        for (int i = 0; i < zonesTag.size(); i++) {
            CompoundTag z = zonesTag.getCompound(i);
            CicZone zone = new CicZone(
                    z.getString("name"),
                    z.getString("dimension"),
                    z.getInt("x1"), z.getInt("y1"), z.getInt("z1"),
                    z.getInt("x2"), z.getInt("y2"), z.getInt("z2"));
            // Zones are keyed by the name read back from the zone. For a duplicate name the last
            // zone in the list wins, while the map keeps the position of the first one.
            data.zones.put(zone.getName(), zone);
        }

        // Global variables (absent key -> defaults to 0 on read).
        if (tag.contains("globalVars", Tag.TAG_COMPOUND)) {
            CompoundTag globalVarsTag = tag.getCompound("globalVars");
            // Each key of the compound is a variable name; getInt returns 0 for a key whose tag is
            // not numeric.
            for (String key : globalVarsTag.getAllKeys()) {
                data.globalVars.put(key, globalVarsTag.getInt(key));
            }
        }

        // Player variables: list of { name, values: [ {uuid, value} ] }.
        ListTag playerVarsTag = tag.getList("playerVars", Tag.TAG_COMPOUND);
        for (int i = 0; i < playerVarsTag.size(); i++) {
            CompoundTag pv = playerVarsTag.getCompound(i);
            String varName = pv.getString("name");
            // A new HashMap per variable, the same inner map type setPlayerVar creates. A variable
            // name repeated in the list replaces the earlier values entirely.
            Map<UUID, Integer> values = new HashMap<>();
            ListTag valuesTag = pv.getList("values", Tag.TAG_COMPOUND);
            for (int j = 0; j < valuesTag.size(); j++) {
                CompoundTag v = valuesTag.getCompound(j);
                values.put(NbtUtils.loadUUID(v.get("uuid")), v.getInt("value"));
            }
            data.playerVars.put(varName, values);
        }

        // Per-group event-trigger player cooldowns.
        ListTag eventCooldownsTag = tag.getList("eventCooldowns", Tag.TAG_COMPOUND);
        for (int i = 0; i < eventCooldownsTag.size(); i++) {
            CompoundTag ec = eventCooldownsTag.getCompound(i);
            String groupName = ec.getString("group");
            Map<UUID, Long> entries = new HashMap<>();
            ListTag entriesTag = ec.getList("entries", Tag.TAG_COMPOUND);
            for (int j = 0; j < entriesTag.size(); j++) {
                CompoundTag e = entriesTag.getCompound(j);
                // A UUID repeated within one group's entries keeps only its last time.
                entries.put(NbtUtils.loadUUID(e.get("uuid")), e.getLong("time"));
            }
            data.eventCooldowns.put(groupName, entries);
        }

        // Groups
        ListTag groupsTag = tag.getList("groups", Tag.TAG_COMPOUND);
        for (int i = 0; i < groupsTag.size(); i++) {
            CompoundTag g = groupsTag.getCompound(i);
            String groupName = g.getString("name");
            CicGroup group = new CicGroup(groupName);

            ListTag funcsTag = g.getList("functions", Tag.TAG_COMPOUND);
            for (int j = 0; j < funcsTag.size(); j++) {
                // Functions are appended in file order, so the group's list keeps the order in
                // which save() wrote them.
                CicGroupFunction function = loadFunction(funcsTag.getCompound(j));
                if (function != null) {
                    group.getFunctions().add(function);
                }
            }

            if (g.contains("repeatTrigger", Tag.TAG_COMPOUND)) {
                CompoundTag rt = g.getCompound("repeatTrigger");
                // save() writes a null target as an empty string, so after a save and reload this
                // key is present and the target comes back empty rather than null. Numeric fields
                // missing from the tag read as 0.
                group.setRepeatTrigger(CicRepeatTrigger.raw(
                        CicRepeatTrigger.Kind.valueOf(rt.getString("kind")),
                        rt.contains("targetId") ? rt.getString("targetId") : null,
                        rt.getInt("cooldownSeconds"),
                        rt.getInt("hour"),
                        rt.getInt("minute"),
                        rt.getInt("intervalMinutes")));
            }
            // Tolerant loads: keys may be absent in older saves.
            group.setPublicAccess(g.getBoolean("publicAccess"));
            // Without this key the group keeps its constructed cooldown mode, while publicAccess
            // and groupCooldownSeconds fall back to false and 0, because getBoolean and getInt
            // return those for missing keys.
            if (g.contains("eventCooldownMode")) {
                group.setEventCooldownMode(CicGroup.EventCooldownMode
                        .valueOf(g.getString("eventCooldownMode")));
            }
            group.setGroupCooldownSeconds(g.getInt("groupCooldownSeconds"));
            // A repeated group name replaces the earlier group's data but keeps its original
            // position in the insertion order.
            data.groups.put(groupName, group);
        }

        return data;
    }

    /** Rebuild one group function from NBT; unknown types load as a command function. */
    private static CicGroupFunction loadFunction(CompoundTag f) {
        // Switches on the type string written by saveFunction. COMMAND, a missing type and any
        // unrecognised string all reach the default branch, where a missing command key reads as
        // an empty string.
        switch (f.getString("type")) {
            case "CONDITION" -> {
                CicConditionSpec spec = new CicConditionSpec(
                        CicConditionSpec.Kind.valueOf(f.getString("kind")));
                // saveFunction writes a null target as an empty string, so after a save this key
                // is present and the spec gets an empty target rather than null.
                spec.setTargetId(f.contains("targetId") ? f.getString("targetId") : null);
                spec.setHasCoordinate(f.getBoolean("hasCoordinate"));
                spec.setX(f.getInt("x"));
                spec.setY(f.getInt("y"));
                spec.setZ(f.getInt("z"));
                spec.setThreshold(f.getInt("threshold"));
                // An absent comparator leaves the spec's own default in place.
                if (f.contains("comparator")) {
                    spec.setComparator(CicConditionSpec.Comparator
                            .valueOf(f.getString("comparator")));
                }
                return new CicConditionFunction(spec);
            }
            case "MESSAGE" -> {
                return new CicMessageFunction(
                        CicMessageFunction.Recipient.valueOf(f.getString("recipient")),
                        f.contains("targetPlayerName") ? f.getString("targetPlayerName") : null,
                        CicMessageFunction.Channel.valueOf(f.getString("channel")),
                        f.getString("text"));
            }
            case "CHANCE" -> {
                return new CicChanceFunction(f.getInt("percent"));
            }
            case "PLAYER_VARIABLE" -> {
                return new CicPlayerVariableFunction(
                        f.getString("varName"),
                        f.getInt("delta"),
                        CicPlayerVariableFunction.Target.valueOf(f.getString("target")),
                        f.contains("specificPlayerName") ? f.getString("specificPlayerName") : null);
            }
            case "RANDOM_COMMAND" -> {
                List<String> commands = new ArrayList<>();
                // The element type is TAG_STRING, matching the StringTag entries saveFunction
                // writes; an absent or empty list gives an empty command list.
                ListTag list = f.getList("commands", Tag.TAG_STRING);
                for (int i = 0; i < list.size(); i++) {
                    commands.add(list.getString(i));
                }
                return new CicRandomCommandFunction(commands);
            }
            case "TIMER" -> {
                // Tolerant load: old saves carried whole seconds under "seconds".
                int ticks = f.contains("ticks") ? f.getInt("ticks") : f.getInt("seconds") * CicTicks.PER_SECOND;
                CicTimerFunction timer = new CicTimerFunction(ticks);
                // Min and max are read only when randomRange is true; otherwise the timer keeps
                // whatever range its constructor sets, even though saveFunction writes both tick
                // bounds every time.
                if (f.getBoolean("randomRange")) {
                    // Prefer the new tick keys; read legacy seconds keys multiplied by 20.
                    int minTicks = f.contains("minTicks") ? f.getInt("minTicks") : f.getInt("minSeconds") * CicTicks.PER_SECOND;
                    int maxTicks = f.contains("maxTicks") ? f.getInt("maxTicks") : f.getInt("maxSeconds") * CicTicks.PER_SECOND;
                    timer.setRandomRange(minTicks, maxTicks);
                }
                return timer;
            }
            default -> {
                return new CicCommandFunction(f.getString("command"));
            }
        }
    }

    /**
     * Fills and returns the tag handed in by the storage. Every section is written even when
     * empty, under the same key that load() reads it back from.
     */
    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // Invited list.
        ListTag invitedTag = new ListTag();
        for (UUID uuid : invited) {
            invitedTag.add(NbtUtils.createUUID(uuid));
        }
        tag.put("invited", invitedTag);

        // Blocks
        ListTag blocksTag = new ListTag();
        // Flattens the two-level map into one list and repeats the owner UUID on every block
        // compound; owners with no blocks contribute nothing.
        for (Map.Entry<UUID, Map<String, CicCommandBlock>> ownerEntry : blocksByOwner.entrySet()) {
            for (CicCommandBlock block : ownerEntry.getValue().values()) {
                CompoundTag b = new CompoundTag();
                b.put("owner", NbtUtils.createUUID(ownerEntry.getKey()));
                b.putString("name", block.getName());
                // Defensive null writes avoid an NPE mid-save.
                b.putString("command", block.getCommand() == null ? "" : block.getCommand());
                b.putString("mode", block.getMode().name());
                // Only the tick key is written, so a block loaded from repeatIntervalSeconds is
                // stored under repeatIntervalTicks from its first save on.
                b.putInt("repeatIntervalTicks", block.getRepeatIntervalTicks());
                b.putBoolean("repeatActive", block.isRepeatActive());
                blocksTag.add(b);
            }
        }
        tag.put("blocks", blocksTag);

        // Zones
        ListTag zonesTag = new ListTag();
        for (CicZone zone : zones.values()) {
            CompoundTag z = new CompoundTag();
            z.putString("name", zone.getName());
            z.putString("dimension", zone.getDimension());
            z.putInt("x1", zone.getX1());
            z.putInt("y1", zone.getY1());
            z.putInt("z1", zone.getZ1());
            z.putInt("x2", zone.getX2());
            z.putInt("y2", zone.getY2());
            z.putInt("z2", zone.getZ2());
            zonesTag.add(z);
        }
        tag.put("zones", zonesTag);

        // Global variables.
        CompoundTag globalVarsTag = new CompoundTag();
        for (Map.Entry<String, Integer> e : globalVars.entrySet()) {
            // Each variable becomes one int entry in a single compound, the layout load() walks
            // with getAllKeys().
            globalVarsTag.putInt(e.getKey(), e.getValue());
        }
        tag.put("globalVars", globalVarsTag);

        // Player variables.
        ListTag playerVarsTag = new ListTag();
        for (Map.Entry<String, Map<UUID, Integer>> e : playerVars.entrySet()) {
            CompoundTag pv = new CompoundTag();
            pv.putString("name", e.getKey());
            ListTag valuesTag = new ListTag();
            // The inner maps are HashMaps, so the per-player order in the file is unspecified;
            // load rebuilds a map and does not rely on it.
            for (Map.Entry<UUID, Integer> ve : e.getValue().entrySet()) {
                CompoundTag v = new CompoundTag();
                v.put("uuid", NbtUtils.createUUID(ve.getKey()));
                v.putInt("value", ve.getValue());
                valuesTag.add(v);
            }
            pv.put("values", valuesTag);
            playerVarsTag.add(pv);
        }
        tag.put("playerVars", playerVarsTag);

        // Per-group event-trigger player cooldowns.
        ListTag eventCooldownsTag = new ListTag();
        for (Map.Entry<String, Map<UUID, Long>> e : eventCooldowns.entrySet()) {
            CompoundTag ec = new CompoundTag();
            ec.putString("group", e.getKey());
            ListTag entriesTag = new ListTag();
            for (Map.Entry<UUID, Long> pe : e.getValue().entrySet()) {
                CompoundTag entry = new CompoundTag();
                entry.put("uuid", NbtUtils.createUUID(pe.getKey()));
                entry.putLong("time", pe.getValue());
                entriesTag.add(entry);
            }
            ec.put("entries", entriesTag);
            eventCooldownsTag.add(ec);
        }
        tag.put("eventCooldowns", eventCooldownsTag);

        // Groups
        ListTag groupsTag = new ListTag();
        for (CicGroup group : groups.values()) {
            CompoundTag g = new CompoundTag();
            g.putString("name", group.getName());

            ListTag funcsTag = new ListTag();
            for (CicGroupFunction function : group.getFunctions()) {
                funcsTag.add(saveFunction(function));
            }
            g.put("functions", funcsTag);

            CicRepeatTrigger repeatTrigger = group.getRepeatTrigger();
            // A group without a trigger writes no repeatTrigger key, and load() checks for that
            // key with contains before reading it.
            if (repeatTrigger != null) {
                CompoundTag rt = new CompoundTag();
                rt.putString("kind", repeatTrigger.getKind().name());
                rt.putString("targetId", repeatTrigger.getTargetId() == null ? "" : repeatTrigger.getTargetId());
                rt.putInt("cooldownSeconds", repeatTrigger.getCooldownSeconds());
                rt.putInt("hour", repeatTrigger.getHour());
                rt.putInt("minute", repeatTrigger.getMinute());
                rt.putInt("intervalMinutes", repeatTrigger.getIntervalMinutes());
                g.put("repeatTrigger", rt);
            }
            g.putBoolean("publicAccess", group.isPublicAccess());
            // Written for every group, so once a group has been saved, load() reads its mode from
            // this key instead of falling back to the default.
            g.putString("eventCooldownMode", group.getEventCooldownMode().name());
            g.putInt("groupCooldownSeconds", group.getGroupCooldownSeconds());
            groupsTag.add(g);
        }
        tag.put("groups", groupsTag);

        return tag;
    }

    /** Serialise one group function; the nested {@code type} disambiguates subclasses. */
    private static CompoundTag saveFunction(CicGroupFunction function) {
        CompoundTag f = new CompoundTag();
        // Each branch writes the type string that loadFunction switches on. A function matching
        // none of these classes produces a compound with no keys, which loadFunction reads back as
        // a command function with an empty command.
        if (function instanceof CicTimerFunction timer) {
            f.putString("type", "TIMER");
            f.putInt("ticks", timer.getTicks());
            f.putBoolean("randomRange", timer.isRandomRange());
            // Legacy "seconds" keys are no longer written; load still reads old ones.
            f.putInt("minTicks", timer.getMinTicks());
            f.putInt("maxTicks", timer.getMaxTicks());
        } else if (function instanceof CicConditionFunction condition) {
            f.putString("type", "CONDITION");
            CicConditionSpec spec = condition.getSpec();
            f.putString("kind", spec.getKind().name());
            f.putString("targetId", spec.getTargetId() == null ? "" : spec.getTargetId());
            f.putBoolean("hasCoordinate", spec.isHasCoordinate());
            f.putInt("x", spec.getX());
            f.putInt("y", spec.getY());
            f.putInt("z", spec.getZ());
            f.putInt("threshold", spec.getThreshold());
            // The comparator is always written here, so the absent-comparator case in loadFunction
            // applies only to data not written by this method.
            f.putString("comparator", spec.getComparator().name());
        } else if (function instanceof CicMessageFunction message) {
            f.putString("type", "MESSAGE");
            f.putString("recipient", message.getRecipient().name());
            f.putString("targetPlayerName", message.getTargetPlayerName() == null ? "" : message.getTargetPlayerName());
            f.putString("channel", message.getChannel().name());
            f.putString("text", message.getText() == null ? "" : message.getText());
        } else if (function instanceof CicChanceFunction chance) {
            f.putString("type", "CHANCE");
            f.putInt("percent", chance.getPercent());
        } else if (function instanceof CicPlayerVariableFunction pvarFunc) {
            f.putString("type", "PLAYER_VARIABLE");
            f.putString("varName", pvarFunc.getVarName() == null ? "" : pvarFunc.getVarName());
            f.putInt("delta", pvarFunc.getDelta());
            f.putString("target", pvarFunc.getTarget().name());
            f.putString("specificPlayerName",
                    pvarFunc.getSpecificPlayerName() == null ? "" : pvarFunc.getSpecificPlayerName());
        } else if (function instanceof CicRandomCommandFunction randomCmd) {
            f.putString("type", "RANDOM_COMMAND");
            ListTag list = new ListTag();
            for (String cmd : randomCmd.getCommands()) {
                list.add(StringTag.valueOf(cmd));
            }
            f.put("commands", list);
        } else if (function instanceof CicCommandFunction cmd) {
            // Written explicitly, although any unrecognised type string would load the same way
            // through loadFunction's default branch.
            f.putString("type", "COMMAND");
            f.putString("command", cmd.getCommand() == null ? "" : cmd.getCommand());
        }
        return f;
    }
}
