/*
 * Turns a player's chat reply into a change of the mod's state, chosen by the CicPendingInput type
 * that was queued for that player. process calls processInternal, which loads CicSavedData for the
 * player's server, trims the message and switches on pending.type. Each branch checks the text,
 * then writes a block, group, zone, variable, trigger or limit, or hands a condition to
 * CicGuiManager.finalizeCondition, and sends a translated message. The boolean result decides what
 * opens next: true means processInternal already queued another chat prompt or passed control on,
 * and false makes process reopen pending.returnScreen. Several branches read their target from
 * pending.context as pipe-separated fields, such as a group name and a function index.
 */
package com.dalnerio.commincomm.neoforge;

import com.dalnerio.commincomm.core.CicCommandBlock;
import com.dalnerio.commincomm.core.CicCommandFunction;
import com.dalnerio.commincomm.core.CicGroup;
import com.dalnerio.commincomm.core.CicGroupFunction;
import com.dalnerio.commincomm.core.CicTicks;
import com.dalnerio.commincomm.core.CicTimerFunction;
import com.dalnerio.commincomm.core.CicZone;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side resolver for the input we asked the player to type in chat.
 */
public final class CicInputProcessor {

    /**
     * Holds only static helpers, so it has no instances.
     */
    private CicInputProcessor() {}

    /**
     * Builds each player message from a translation key plus format arguments, so the wording
     * lives in the language files rather than in this class.
     */
    private static net.minecraft.network.chat.Component tr(String key, Object... args) {
        return net.minecraft.network.chat.Component.translatable(key, args);
    }

    /**
     * Entry point for a finished chat reply; processInternal does all the work and this method
     * only decides whether the parent screen comes back.
     */
    public static void process(ServerPlayer player, CicPendingInput pending, String rawMessage) {
        boolean returnHandled = processInternal(player, pending, rawMessage);
        if (!returnHandled && pending.returnScreen != null) {
            // A returnScreen is set: ensure the parent GUI is open again.
            // processInternal returns true when it has queued a follow-up chat input or opened
            // another screen instead.
            CicGuiManager.reopen(player, pending.returnScreen);
        }
    }

    /**
     * @return true if a follow-up chat input was queued or another screen was opened (caller must not reopen);
     *         false means caller should reopen pending.returnScreen.
     */
    private static boolean processInternal(ServerPlayer player, CicPendingInput pending, String rawMessage) {
        MinecraftServer server = player.getServer();
        // Without a server there is no saved data to change; returning false still lets process
        // reopen returnScreen.
        if (server == null) return false;
        CicSavedData data = CicSavedData.get(server);
        // All name checks below use the trimmed text, so " Base " and "Base" count as the same
        // name.
        String text = rawMessage.trim();

        // Cases that neither queue a follow-up nor open another screen end in return false, so the
        // caller reopens returnScreen.
        switch (pending.type) {
            // Block names are scoped to the player's UUID, so two players can each own a block
            // with the same name.
            case CREATE_BLOCK_NAME -> {
                if (text.isEmpty()) {
                    player.sendSystemMessage(tr("commincomm.msg.name_empty"));
                    CicSounds.error(player);
                    return false;
                }
                // An existing block with this name is never overwritten; the reply is rejected
                // instead.
                if (data.getBlocks(player.getUUID()).containsKey(text)) {
                    player.sendSystemMessage(tr("commincomm.msg.block_name_taken"));
                    CicSounds.error(player);
                    return false;
                }
                // The block starts with an empty command, which the CREATE_BLOCK_COMMAND prompt
                // queued below fills in.
                data.getBlocks(player.getUUID()).put(text, new CicCommandBlock(text, ""));
                data.setDirty();
                player.sendSystemMessage(tr("commincomm.msg.block_name_set", text));
                CicSounds.success(player);
                // Continue with entering the command text — keep returnScreen.
                CicChatInputManager.expect(player.getUUID(),
                        new CicPendingInput(CicPendingInput.Type.CREATE_BLOCK_COMMAND, text, pending.returnScreen));
                // True because a follow-up prompt is now pending, so process must not reopen
                // returnScreen yet.
                return true;
            }
            case CREATE_BLOCK_COMMAND, EDIT_BLOCK_COMMAND -> {
                // pending.context holds the block name. The block can have been deleted between
                // the prompt and the reply, hence the null check.
                CicCommandBlock block = data.getBlocks(player.getUUID()).get(pending.context);
                if (block == null) {
                    player.sendSystemMessage(tr("commincomm.msg.block_not_found_maybe_deleted"));
                    CicSounds.error(player);
                    return false;
                }
                // A command typed the way it would be in chat, such as "/say hi", is stored as
                // "say hi".
                block.setCommand(stripLeadingSlash(text));
                data.setDirty();
                // The confirmation shows the command as stored, after the slash is stripped.
                player.sendSystemMessage(tr("commincomm.msg.block_command_saved", pending.context, block.getCommand()));
                CicSounds.success(player);
            }

            case CREATE_GROUP_NAME -> {
                if (text.isEmpty()) {
                    player.sendSystemMessage(tr("commincomm.msg.name_empty"));
                    CicSounds.error(player);
                    return false;
                }
                // Groups come from a single map that does not depend on the player, unlike blocks,
                // so names must be unique across all players.
                if (data.getGroups().containsKey(text)) {
                    player.sendSystemMessage(tr("commincomm.msg.group_name_taken"));
                    CicSounds.error(player);
                    return false;
                }
                data.getGroups().put(text, new CicGroup(text));
                data.setDirty();
                player.sendSystemMessage(tr("commincomm.msg.group_created", text));
                CicSounds.success(player);
            }
            case GROUP_ADD_COMMAND -> {
                CicGroup group = data.getGroups().get(pending.context);
                if (group == null) {
                    player.sendSystemMessage(tr("commincomm.msg.group_not_found_maybe_deleted"));
                    CicSounds.error(player);
                    return false;
                }
                // The new command function is appended at the end. The message reports the list
                // size after the append as its position, so a group with 3 functions reports 4.
                // The text it shows is the unstripped reply.
                group.getFunctions().add(new CicCommandFunction(stripLeadingSlash(text)));
                data.setDirty();
                player.sendSystemMessage(tr("commincomm.msg.function_command_added", pending.context, group.getFunctions().size(), text));
                CicSounds.success(player);
            }
            case GROUP_EDIT_COMMAND -> {
                // pending.context has the form "group|index". For "Arena|2" this gives group
                // "Arena" and index 2. A missing or non-numeric index becomes -1, which the bounds
                // test below rejects.
                String[] parts = pending.context.split("\\|", 2);
                CicGroup group = data.getGroups().get(parts[0]);
                int idx = parts.length > 1 ? parseIntSafe(parts[1], -1) : -1;
                // Also rejected when the slot exists but holds a different kind of function; only
                // a CicCommandFunction has a command to edit.
                if (group == null || idx < 0 || idx >= group.getFunctions().size()
                        || !(group.getFunctions().get(idx) instanceof CicCommandFunction cmdFunc)) {
                    player.sendSystemMessage(tr("commincomm.msg.function_not_found"));
                    CicSounds.error(player);
                    return false;
                }
                cmdFunc.setCommand(stripLeadingSlash(text));
                data.setDirty();
                player.sendSystemMessage(tr("commincomm.msg.function_command_updated"));
                CicSounds.success(player);
            }
            case GROUP_TIMER_CUSTOM_SECONDS -> {
                String[] parts = pending.context.split("\\|", 2);
                CicGroup group = data.getGroups().get(parts[0]);
                int idx = parts.length > 1 ? parseIntSafe(parts[1], -1) : -1;
                // Null when the group or index is invalid, so the instanceof test below rejects a
                // bad address and a wrong function type with the same message.
                CicGroupFunction function = group != null && idx >= 0 && idx < group.getFunctions().size()
                        ? group.getFunctions().get(idx) : null;
                if (!(function instanceof CicTimerFunction timerFunc)) {
                    player.sendSystemMessage(tr("commincomm.msg.function_not_found"));
                    CicSounds.error(player);
                    return false;
                }
                // parseTicksOrError has already sent the specific error, so on null this branch
                // only adds the sound.
                Integer ticks = parseTicksOrError(player, text);
                if (ticks == null) {
                    CicSounds.error(player);
                    return false;
                }
                timerFunc.setTicks(ticks);
                data.setDirty();
                // Formats the value read back from the timer, so the message shows what was
                // actually stored.
                player.sendSystemMessage(tr("commincomm.msg.timer_set", CicTicks.format(timerFunc.getTicks())));
                CicSounds.success(player);
            }

            case CREATE_ZONE_NAME -> {
                // The zone corners and dimension were stored per player before the name prompt.
                // They are fetched before the name is validated, so lost zone data is reported
                // ahead of any name problem.
                var pz = CicPendingZone.poll(player.getUUID());
                if (pz == null) {
                    player.sendSystemMessage(tr("commincomm.msg.zone_data_lost"));
                    CicSounds.error(player);
                    return false;
                }
                if (text.isEmpty()) {
                    player.sendSystemMessage(tr("commincomm.msg.name_empty"));
                    CicSounds.error(player);
                    return false;
                }
                if (data.getZones().containsKey(text)) {
                    player.sendSystemMessage(tr("commincomm.msg.zone_name_taken"));
                    CicSounds.error(player);
                    return false;
                }
                // The corners are passed in the order they were captured.
                CicZone zone = new CicZone(text, pz.dimension(), pz.x1(), pz.y1(), pz.z1(), pz.x2(), pz.y2(), pz.z2());
                data.getZones().put(text, zone);
                data.setDirty();
                player.sendSystemMessage(tr("commincomm.msg.zone_created", text));
                CicSounds.success(player);
            }

            case GROUP_CONDITION_TARGET -> {
                // pending.context has the form "group|KIND|index", where KIND is a
                // CicConditionSpec.Kind constant name. The limit of 3 keeps any further pipes
                // inside the index field.
                String[] parts = pending.context.split("\\|", 3);
                String groupName = parts[0];
                var kind = com.dalnerio.commincomm.core.CicConditionSpec.Kind.valueOf(parts[1]);
                int editIndex = parts.length > 2 ? parseIntSafe(parts[2], -1) : -1;
                // Accepts either a bare target such as "minecraft:stone" (one token) or a target
                // plus x y z such as "minecraft:stone 10 64 -5" (four tokens); two or three tokens
                // are rejected.
                String[] tokens = text.trim().split("\\s+");
                String target = tokens[0];
                int x = 0, y = 0, z = 0;
                boolean useCoords = false;
                if (tokens.length == 1) {
                    // target only, no coordinates.
                } else if (tokens.length == 4) {
                    // A single non-integer coordinate rejects the whole reply. When only a target
                    // is given, x, y and z stay 0 and useCoords stays false.
                    try {
                        x = Integer.parseInt(tokens[1]);
                        y = Integer.parseInt(tokens[2]);
                        z = Integer.parseInt(tokens[3]);
                        useCoords = true;
                    } catch (NumberFormatException nfe) {
                        player.sendSystemMessage(tr("commincomm.msg.coordinate_not_integers"));
                        CicSounds.error(player);
                        return false;
                    }
                } else {
                    player.sendSystemMessage(tr("commincomm.msg.condition_target_format"));
                    CicSounds.error(player);
                    return false;
                }
                // Snap the target resource ID to its canonical form for this kind.
                String normalizedTarget;
                try {
                    // normalizeForKind signals a bad ID with IllegalArgumentException, and its
                    // message is shown to the player as raw red text rather than through a
                    // translation key.
                    normalizedTarget = CicResourceIds.normalizeForKind(kind, target);
                } catch (IllegalArgumentException e) {
                    player.sendSystemMessage(net.minecraft.network.chat.Component.literal(
                            "§c" + e.getMessage()));
                    CicSounds.error(player);
                    return false;
                }
                // The count and comparator slots get 0 and null because this input supplies
                // neither. Returning true stops process from reopening returnScreen.
                CicGuiManager.finalizeCondition(player, groupName, editIndex, kind, normalizedTarget, useCoords, x, y, z, 0, null);
                return true;
            }

            case GROUP_CONDITION_ONLINE -> {
                // pending.context has the form "group|index"; without an index, editIndex is -1.
                String[] parts = pending.context.split("\\|", 2);
                String groupName = parts[0];
                int editIndex = parts.length > 1 ? parseIntSafe(parts[1], -1) : -1;
                int count;
                try {
                    // Any integer parses here, including zero and negative numbers; this branch
                    // sets no lower bound.
                    count = Integer.parseInt(text.trim());
                } catch (NumberFormatException nfe) {
                    player.sendSystemMessage(tr("commincomm.msg.need_integer"));
                    CicSounds.error(player);
                    return false;
                }
                // The kind is fixed to ONLINE_AT_LEAST, and the typed number travels in the
                // count/threshold slot.
                CicGuiManager.finalizeCondition(player, groupName, editIndex,
                        com.dalnerio.commincomm.core.CicConditionSpec.Kind.ONLINE_AT_LEAST, null, false, 0, 0, 0, count, null);
                return true;
            }

            case GROUP_VAR_CONDITION -> {
                String[] parts = pending.context.split("\\|", 3);
                String groupName = parts[0];
                var kind = com.dalnerio.commincomm.core.CicConditionSpec.Kind.valueOf(parts[1]);
                int editIndex = parts.length > 2 ? parseIntSafe(parts[2], -1) : -1;
                // Expects "name comparator value". For example, "coins >= 10" gives variable
                // coins, comparator GTE and threshold 10.
                String[] tokens = text.trim().split("\\s+");
                if (tokens.length != 3) {
                    player.sendSystemMessage(tr("commincomm.msg.var_condition_format"));
                    CicSounds.error(player);
                    return false;
                }
                // The comparator is checked before the number, so "coins > x" reports an invalid
                // comparator rather than a bad integer.
                var op = parseComparator(tokens[1]);
                if (op == null) {
                    player.sendSystemMessage(tr("commincomm.msg.comparator_invalid"));
                    CicSounds.error(player);
                    return false;
                }
                int threshold;
                try {
                    threshold = Integer.parseInt(tokens[2]);
                } catch (NumberFormatException nfe) {
                    player.sendSystemMessage(tr("commincomm.msg.last_must_be_integer"));
                    CicSounds.error(player);
                    return false;
                }
                // The variable name goes into the target slot as typed, with no resource-ID
                // normalization.
                CicGuiManager.finalizeCondition(player, groupName, editIndex, kind, tokens[0], false, 0, 0, 0, threshold, op);
                return true;
            }

            case GUI_VAR_CREATE -> {
                // Expects "name value", for example "round 3".
                String[] tokens = text.trim().split("\\s+");
                if (tokens.length != 2) {
                    player.sendSystemMessage(tr("commincomm.msg.var_create_format"));
                    CicSounds.error(player);
                    return false;
                }
                int value;
                try { value = Integer.parseInt(tokens[1]); }
                catch (NumberFormatException nfe) {
                    player.sendSystemMessage(tr("commincomm.msg.value_must_be_integer"));
                    CicSounds.error(player);
                    return false;
                }
                // Writes the global variable, replacing any earlier value under the same name.
                data.setGlobalVar(tokens[0], value);
                data.setDirty();
                // Runs after the write, so the recheck sees the new value; the same order is used
                // by both player-variable branches.
                CicGroupEngine.recheckPolledConditions(server);
                player.sendSystemMessage(tr("commincomm.msg.var_set_value", tokens[0], value));
                CicSounds.success(player);
            }
            case GUI_PVAR_CREATE -> {
                // Expects "name player value", for example "coins Steve 5".
                String[] tokens = text.trim().split("\\s+");
                if (tokens.length != 3) {
                    player.sendSystemMessage(tr("commincomm.msg.pvar_create_format"));
                    CicSounds.error(player);
                    return false;
                }
                int value;
                // The value is parsed before the player lookup, so a bad number is reported even
                // when the name is also wrong.
                try { value = Integer.parseInt(tokens[2]); }
                catch (NumberFormatException nfe) {
                    player.sendSystemMessage(tr("commincomm.msg.value_must_be_integer"));
                    CicSounds.error(player);
                    return false;
                }
                // The player name is resolved to a UUID on the server; an empty Optional means no
                // match was found.
                var uuid = CicAccess.resolveUuid(server, tokens[1]);
                if (uuid.isEmpty()) {
                    player.sendSystemMessage(tr("commincomm.msg.player_not_found", tokens[1]));
                    CicSounds.error(player);
                    return false;
                }
                data.setPlayerVar(tokens[0], uuid.get(), value);
                data.setDirty();
                CicGroupEngine.recheckPolledConditions(server);
                player.sendSystemMessage(tr("commincomm.msg.pvar_set_value", tokens[0], tokens[1], value));
                CicSounds.success(player);
            }
            case GUI_PVAR_ADD_ENTRY -> {
                // The variable name comes from pending.context, so the reply only has to give
                // "player value".
                String varName = pending.context;
                String[] tokens = text.trim().split("\\s+");
                if (tokens.length != 2) {
                    player.sendSystemMessage(tr("commincomm.msg.pvar_add_entry_format"));
                    CicSounds.error(player);
                    return false;
                }
                int value;
                try { value = Integer.parseInt(tokens[1]); }
                catch (NumberFormatException nfe) {
                    player.sendSystemMessage(tr("commincomm.msg.value_must_be_integer"));
                    CicSounds.error(player);
                    return false;
                }
                var uuid = CicAccess.resolveUuid(server, tokens[0]);
                if (uuid.isEmpty()) {
                    player.sendSystemMessage(tr("commincomm.msg.player_not_found", tokens[0]));
                    CicSounds.error(player);
                    return false;
                }
                data.setPlayerVar(varName, uuid.get(), value);
                data.setDirty();
                CicGroupEngine.recheckPolledConditions(server);
                player.sendSystemMessage(tr("commincomm.msg.pvar_set_value", varName, tokens[0], value));
                CicSounds.success(player);
            }
            case GUI_REPEAT_DAILY -> {
                String groupName = pending.context;
                CicGroup group = data.getGroups().get(groupName);
                if (group == null) {
                    player.sendSystemMessage(tr("commincomm.msg.group_not_found"));
                    CicSounds.error(player);
                    return false;
                }
                // Expects "hour minute". For example, "7 5" is confirmed as "07:05" through the
                // %02d formatting.
                String[] tokens = text.trim().split("\\s+");
                if (tokens.length != 2) {
                    player.sendSystemMessage(tr("commincomm.msg.repeat_daily_format"));
                    CicSounds.error(player);
                    return false;
                }
                int h, m;
                try {
                    h = Integer.parseInt(tokens[0]);
                    m = Integer.parseInt(tokens[1]);
                } catch (NumberFormatException nfe) {
                    player.sendSystemMessage(tr("commincomm.msg.hours_minutes_integer"));
                    CicSounds.error(player);
                    return false;
                }
                // The hour and minute go to scheduleDaily as parsed; this branch does no range
                // check.
                group.setRepeatTrigger(com.dalnerio.commincomm.core.CicRepeatTrigger.scheduleDaily(h, m));
                // Each time a new schedule is stored, the group's runtime fire mark is reset to
                // -1; GUI_REPEAT_EVERY does the same.
                CicGroupEngine.runtimeFor(groupName).lastScheduleFireMark = -1L;
                data.setDirty();
                player.sendSystemMessage(tr("commincomm.msg.repeat_daily_set", groupName, String.format("%02d:%02d", h, m)));
                CicSounds.success(player);
            }
            case GUI_REPEAT_EVERY -> {
                String groupName = pending.context;
                CicGroup group = data.getGroups().get(groupName);
                if (group == null) {
                    player.sendSystemMessage(tr("commincomm.msg.group_not_found"));
                    CicSounds.error(player);
                    return false;
                }
                int n;
                try {
                    n = Integer.parseInt(text.trim());
                    // A value below 1 is thrown as NumberFormatException so that it shares the
                    // catch and its message; "0" and "-3" are both rejected.
                    if (n < 1) throw new NumberFormatException();
                } catch (NumberFormatException nfe) {
                    player.sendSystemMessage(tr("commincomm.msg.need_integer_minutes"));
                    CicSounds.error(player);
                    return false;
                }
                group.setRepeatTrigger(com.dalnerio.commincomm.core.CicRepeatTrigger.scheduleEveryN(n));
                CicGroupEngine.runtimeFor(groupName).lastScheduleFireMark = -1L;
                data.setDirty();
                player.sendSystemMessage(tr("commincomm.msg.repeat_every_set", groupName, n));
                CicSounds.success(player);
            }
            case GUI_GROUP_COOLDOWN_EXACT -> {
                String groupName = pending.context;
                CicGroup group = data.getGroups().get(groupName);
                if (group == null) {
                    player.sendSystemMessage(tr("commincomm.msg.group_not_found"));
                    CicSounds.error(player);
                    return false;
                }
                try {
                    // This branch sets no lower bound. The confirmation reads the cooldown back
                    // from the group, so it shows whatever setGroupCooldownSeconds kept.
                    int seconds = Integer.parseInt(text.trim());
                    group.setGroupCooldownSeconds(seconds);
                    data.setDirty();
                    player.sendSystemMessage(tr("commincomm.msg.group_cooldown_set", group.getGroupCooldownSeconds()));
                    CicSounds.success(player);
                } catch (NumberFormatException nfe) {
                    player.sendSystemMessage(tr("commincomm.msg.need_integer_seconds"));
                    CicSounds.error(player);
                    return false;
                }
            }
            case GUI_ADMIN_INVITE -> {
                // Permission re-check — anyone could have re-opened the chat input
                // somehow, but we still need to gate this on op.
                if (!CicAccess.isOp(server, player)) {
                    player.sendSystemMessage(tr("commincomm.msg.op_only_invite"));
                    CicSounds.error(player);
                    return false;
                }
                String name = text.trim();
                var uuid = CicAccess.resolveUuid(server, name);
                if (uuid.isEmpty()) {
                    player.sendSystemMessage(tr("commincomm.msg.player_not_found", name));
                    CicSounds.error(player);
                    return false;
                }
                // The invite is stored by UUID, so it still applies if the player later changes
                // name.
                data.getInvited().add(uuid.get());
                data.setDirty();
                player.sendSystemMessage(tr("commincomm.msg.invite_ok", name));
                CicSounds.success(player);
                // If the target is currently online, push the command-tree update so
                // the newly-invited player gets the updated commands without relog.
                ServerPlayer online = server.getPlayerList().getPlayer(uuid.get());
                if (online != null) {
                    server.getCommands().sendCommands(online);
                    online.sendSystemMessage(tr("commincomm.msg.invite_notify_target"));
                }
            }
            case BLOCK_REPEAT_CUSTOM_SECONDS -> {
                // Only the first pipe-separated field of pending.context, the block name, is used
                // here.
                String[] parts = pending.context.split("\\|", 2);
                String blockName = parts[0];
                CicCommandBlock block = data.getBlocks(player.getUUID()).get(blockName);
                if (block == null) {
                    player.sendSystemMessage(tr("commincomm.msg.block_not_found_maybe_deleted"));
                    CicSounds.error(player);
                    return false;
                }
                Integer ticks = parseTicksOrError(player, text);
                if (ticks == null) {
                    CicSounds.error(player);
                    return false;
                }
                // Goes through the same tick parsing as timers, so the 0.1-second minimum and
                // comma decimals apply here too.
                block.setRepeatIntervalTicks(ticks);
                data.setDirty();
                player.sendSystemMessage(tr("commincomm.msg.block_interval_set", CicTicks.format(block.getRepeatIntervalTicks())));
                CicSounds.success(player);
            }
            case GUI_MOD_MAX_COMMANDS_PER_TICK -> {
                // Changing the per-tick command limit is limited to operators, and the check runs
                // again on the reply.
                if (!CicAccess.isOp(server, player)) {
                    player.sendSystemMessage(tr("commincomm.msg.op_only"));
                    CicSounds.error(player);
                    return false;
                }
                try {
                    int v = Integer.parseInt(text.trim());
                    // Zero and negative values are sent to the same "minimum 1" message through
                    // the catch. There is no setDirty call because the limit is held by
                    // CicExecutor, not by CicSavedData.
                    if (v < 1) throw new NumberFormatException();
                    CicExecutor.setMaxCommandsPerTick(v);
                    player.sendSystemMessage(tr("commincomm.msg.tick_limit_set", CicExecutor.getMaxCommandsPerTick()));
                    CicSounds.success(player);
                } catch (NumberFormatException nfe) {
                    player.sendSystemMessage(tr("commincomm.msg.need_integer_min1"));
                    CicSounds.error(player);
                    return false;
                }
            }
        }
        // Reached by every branch that ended without its own return, which covers most successful
        // writes; returning false makes process reopen returnScreen.
        return false;
    }

    /** Parse a decimal second value into ticks. Returns null + sends error if invalid. */
    private static Integer parseTicksOrError(ServerPlayer player, String rawText) {
        double seconds;
        try {
            // A comma is accepted as the decimal separator, so "1,5" parses as 1.5 seconds.
            seconds = Double.parseDouble(rawText.trim().replace(',', '.'));
        } catch (NumberFormatException nfe) {
            player.sendSystemMessage(tr("commincomm.msg.need_decimal_seconds"));
            return null;
        }
        // The bound sits just under 0.1 so that a typed "0.1" passes even with double rounding,
        // while "0.05" is rejected.
        if (seconds < 0.099999999) {
            player.sendSystemMessage(tr("commincomm.msg.min_seconds_0_1"));
            return null;
        }
        // Converts the seconds to ticks through CicTicks.
        return CicTicks.fromSeconds(seconds);
    }

    /**
     * Maps the comparator token to a Comparator, or returns null so the caller can report it. Only
     * >=, <= and equality are accepted, so ">" or "<" alone give null.
     */
    private static com.dalnerio.commincomm.core.CicConditionSpec.Comparator parseComparator(String token) {
        // Lowercases with Locale.ROOT, so "GTE" and "gte" match the same way whatever the server's
        // default locale is.
        return switch (token.toLowerCase(java.util.Locale.ROOT)) {
            case ">=", "gte" -> com.dalnerio.commincomm.core.CicConditionSpec.Comparator.GTE;
            case "<=", "lte" -> com.dalnerio.commincomm.core.CicConditionSpec.Comparator.LTE;
            case "=", "==", "eq" -> com.dalnerio.commincomm.core.CicConditionSpec.Comparator.EQ;
            default -> null;
        };
    }

    /**
     * Returns def instead of throwing, so a malformed index in pending.context falls back to -1
     * and fails the later bounds checks.
     */
    private static int parseIntSafe(String s, int def) {
        try { return Integer.parseInt(s); } catch (NumberFormatException nfe) { return def; }
    }

    /**
     * Removes a single leading slash only: "//say" becomes "/say", and text without a slash is
     * returned unchanged.
     */
    private static String stripLeadingSlash(String s) {
        return s.startsWith("/") ? s.substring(1) : s;
    }
}
