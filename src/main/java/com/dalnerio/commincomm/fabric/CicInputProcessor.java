/*
 * Applies one reply typed in chat to the mod's data, according to the kind of input the player was
 * last asked for. process hands the text to processInternal, which gets CicSavedData for the
 * player's server and trims the text. It then switches on pending.type to validate and change
 * blocks, groups, zones, variables or settings, calling data.method_80() after saved-data changes.
 * Handlers that move the player on to a follow-up step return true: a new pending input, the group
 * detail screen, or condition finalising in CicGuiManager. Every other path returns false, and
 * process then reopens pending.returnScreen if one was set.
 */
package com.dalnerio.commincomm.fabric;

import com.dalnerio.commincomm.core.CicChanceFunction;
import com.dalnerio.commincomm.core.CicCommandBlock;
import com.dalnerio.commincomm.core.CicCommandFunction;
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

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Routes a chat response to the right handler based on what we were waiting for.
 *
 * <p>One switch case per {@link CicPendingInput.Type}. Each handler is responsible for its own
 * validation, success/failure messaging, saving on success, and GUI reopening if it's part
 * of a chained flow.
 */
public final class CicInputProcessor {
    /**
     * Private constructor; the class has only static members and is not meant to be instantiated.
     */
    private CicInputProcessor() {}

    /**
     * Builds a class_2561 from a message key and its format arguments through method_43469. Every
     * message key in this class goes through here; the one exception is the normalizer error in
     * the target-condition case, which passes the exception text through method_43470 instead.
     */
    private static net.minecraft.class_2561 tr(String key, Object... args) {
        return net.minecraft.class_2561.method_43469(key, args);
    }

    /**
     * The result of processInternal decides navigation. When it is false and the pending input
     * carries a returnScreen, that screen is reopened, so failed validation and one-step edits
     * both return the player to where they started. When it is true, the handler has already
     * opened something else, and reopening here would override it.
     */
    public static void process(class_3222 player, CicPendingInput pending, String text) {
        boolean handedOff = processInternal(player, pending, text);
        if (!handedOff && pending.returnScreen != null) {
            CicGuiManager.reopen(player, pending.returnScreen);
        }
    }

    /**
     * Returns true if the handler already moved the player on (a new pending input or another
     * screen), so the caller must NOT reopen the return screen.
     */
    private static boolean processInternal(class_3222 player, CicPendingInput pending, String text) {

        // With no server (method_5682 returns null) nothing can be looked up, so the method
        // returns false and process falls back to the return screen.
        MinecraftServer server = player.method_5682();
        if (server == null) return false;
        CicSavedData data = CicSavedData.get(server);
        // The text is trimmed once here, so every case below sees input without surrounding
        // whitespace. An all-space reply becomes empty and is caught by the isEmpty checks in the
        // naming cases.
        text = text.trim();

        switch (pending.type) {
            // Three page-limit settings share one handler. Only these three types reach the inner
            // switch, so its default covers GUI_LIMIT_GROUP_FUNCTION_PAGES.
            case GUI_LIMIT_BLOCK_PAGES:
            case GUI_LIMIT_GROUP_PAGES:
            case GUI_LIMIT_GROUP_FUNCTION_PAGES: {
                // The op check is made again when the reply arrives, not only when the prompt was
                // opened.
                if (!CicAccess.isOp(server, player)) {
                    player.method_43496(tr("commincomm.msg.op_only"));
                    CicSounds.error(player);
                    return false;
                }

                try {
                    int value = Integer.parseInt(text.trim());
                    // Negative values are turned into a NumberFormatException so they share the
                    // "integer, minimum 0" message with unparsable text. Zero is accepted and
                    // means no limit, because the creation checks below only enforce a cap when
                    // the page count is greater than 0.
                    if (value < 0) throw new NumberFormatException();
                    switch (pending.type) {
                        case GUI_LIMIT_BLOCK_PAGES -> data.setMaxBlockPages(value);
                        case GUI_LIMIT_GROUP_PAGES -> data.setMaxGroupPages(value);
                        default -> data.setMaxGroupFunctionPages(value);
                    }
                    data.method_80();
                    // A value of 0 gets the unlimited wording; for example, 3 gets the generic key
                    // with 3 as its argument.
                    player.method_43496(value == 0
                            ? tr("commincomm.msg.limit_set_unlimited_generic")
                            : tr("commincomm.msg.limit_set_generic", value));
                    CicSounds.success(player);
                } catch (NumberFormatException e) {
                    player.method_43496(tr("commincomm.msg.need_integer_min0"));
                    CicSounds.error(player);
                    return false;
                }
                // Success also returns false, so process reopens the return screen after the limit
                // is stored.
                return false;
            }

            /* ===== Block flow ===== */

            case CREATE_BLOCK_NAME: {
                if (text.isEmpty()) {
                    player.method_43496(tr("commincomm.msg.name_empty"));
                    CicSounds.error(player);
                    return false;
                }
                // Block names are case-sensitive keys of the per-player map returned by
                // getBlocks(player UUID), so "Foo" and "foo" are distinct, and two players may
                // both own a block named "Foo".
                if (data.getBlocks(player.method_5667()).containsKey(text)) {
                    player.method_43496(tr("commincomm.msg.block_name_taken"));
                    CicSounds.error(player);
                    return false;
                }
                int maxBlockPages = data.getMaxBlockPages();
                // The cap is pages times PAGE_SIZE blocks per player. For example, with 2 pages
                // the name is rejected once the player already owns 2 * PAGE_SIZE blocks; with 0
                // pages the check is skipped.
                if (maxBlockPages > 0 && data.getBlocks(player.method_5667()).size() >= maxBlockPages * CicGuiManager.PAGE_SIZE) {
                    player.method_43496(tr("commincomm.msg.block_limit_reached", maxBlockPages));
                    CicSounds.error(player);
                    return false;
                }

                // The block is stored with an empty command straight away, so it exists under its
                // name even if the player never answers the follow-up command prompt.
                data.getBlocks(player.method_5667()).put(text, new CicCommandBlock(text, ""));
                data.method_80();
                player.method_43496(tr("commincomm.msg.block_name_set", text));
                CicSounds.success(player);
                // Chains to the command step, with the new name as context and the same
                // returnScreen. It returns true so process does not reopen the screen yet; that
                // happens after the command reply instead.
                CicChatInputManager.expect(player.method_5667(),
                        new CicPendingInput(CicPendingInput.Type.CREATE_BLOCK_COMMAND, text, pending.returnScreen));
                return true;
            }
            // The second creation step and later edits share one path. The block is found again by
            // name in the sender's own map, so the step fails if the block was deleted or renamed
            // in between.
            case CREATE_BLOCK_COMMAND:
            case EDIT_BLOCK_COMMAND: {
                CicCommandBlock block = data.getBlocks(player.method_5667()).get(pending.context);
                if (block == null) {
                    player.method_43496(tr("commincomm.msg.block_not_found_maybe_deleted"));
                    CicSounds.error(player);
                    // On a missing block the reply is discarded and the chain ends here, even
                    // during creation; process then reopens the return screen.
                    return false;
                }
                // One leading slash is removed before storing; the confirmation shows the command
                // read back from the block.
                block.setCommand(stripLeadingSlash(text));
                data.method_80();
                player.method_43496(tr("commincomm.msg.block_command_saved", pending.context, block.getCommand()));
                CicSounds.success(player);
                return false;
            }

            /* ===== Group flow ===== */

            case CREATE_GROUP_NAME: {
                if (text.isEmpty()) {
                    player.method_43496(tr("commincomm.msg.name_empty"));
                    CicSounds.error(player);
                    return false;
                }
                // Groups come from getGroups() without a player UUID, so unlike blocks their names
                // must be unique across all players.
                if (data.getGroups().containsKey(text)) {
                    player.method_43496(tr("commincomm.msg.group_name_taken"));
                    CicSounds.error(player);
                    return false;
                }
                int maxGroupPages = data.getMaxGroupPages();
                // Same page-cap rule as for blocks, using the group-page limit and PAGE_SIZE.
                if (maxGroupPages > 0 && data.getGroups().size() >= maxGroupPages * CicGuiManager.PAGE_SIZE) {
                    player.method_43496(tr("commincomm.msg.group_limit_reached", maxGroupPages));
                    CicSounds.error(player);
                    return false;
                }
                data.getGroups().put(text, new CicGroup(text));
                data.method_80();
                player.method_43496(tr("commincomm.msg.group_created", text));
                CicSounds.success(player);
                // Creating a group starts no follow-up step, so false lets process reopen the
                // return screen.
                return false;
            }

            case GROUP_ADD_COMMAND: {
                // Group names are exact keys; if the group was removed while the prompt was open,
                // nothing is added.
                CicGroup group = data.getGroups().get(pending.context);
                if (group == null) {
                    player.method_43496(tr("commincomm.msg.group_not_found_maybe_deleted"));
                    CicSounds.error(player);
                    return false;
                }
                int maxFunctionPages = data.getMaxGroupFunctionPages();
                // The function cap is pages times FUNCTION_PAGE_SIZE. When it is reached this case
                // returns false and lands on the return screen, while the other add cases below
                // reopen the group detail instead.
                if (maxFunctionPages > 0 && group.getFunctions().size() >= maxFunctionPages * CicGuiManager.FUNCTION_PAGE_SIZE) {
                    player.method_43496(tr("commincomm.msg.function_limit_reached", maxFunctionPages));
                    CicSounds.error(player);
                    return false;
                }

                // The whole reply, minus one leading slash, becomes a single command function
                // appended to the end of the group's function list.
                group.getFunctions().add(new CicCommandFunction(stripLeadingSlash(text)));
                data.method_80();
                // The new list size is passed as the function's one-based position in the group.
                player.method_43496(tr("commincomm.msg.function_command_added",
                        pending.context, group.getFunctions().size(), text));
                CicSounds.success(player);
                // Gives the zero-based page holding the new last entry. One function gives
                // (1-1)/FUNCTION_PAGE_SIZE = 0, and a list of FUNCTION_PAGE_SIZE + 1 functions
                // gives page 1. Opening the detail screen on that page is why the case returns
                // true.
                int newPage = (group.getFunctions().size() - 1) / CicGuiManager.FUNCTION_PAGE_SIZE;
                CicGuiManager.openGroupDetail(player, pending.context, newPage);
                return true;
            }

            case GROUP_ADD_MESSAGE: {
                CicGroup group = data.getGroups().get(pending.context);
                if (group == null) {
                    player.method_43496(tr("commincomm.msg.group_not_found_maybe_deleted"));
                    CicSounds.error(player);
                    return false;
                }
                // The split limit of 3 keeps the message body intact: "all title Hello there
                // world" splits into "all", "title" and "Hello there world".
                String[] parts = text.split("\\s+", 3);
                // Fewer than three tokens, such as "all chat", is a format error because the
                // message body would be missing.
                if (parts.length < 3) {
                    player.method_43496(tr("commincomm.msg.chat_bad_format",
                            "<recipient> <chat|actionbar|title> <text>"));
                    CicSounds.error(player);
                    return false;
                }
                CicMessageFunction.Channel channel;
                // Channel names match case-insensitively because they are upper-cased with
                // Locale.ROOT before valueOf. A word that is not a Channel constant throws
                // IllegalArgumentException and is reported as an invalid channel.
                try { channel = CicMessageFunction.Channel.valueOf(parts[1].toUpperCase(java.util.Locale.ROOT)); }
                catch (IllegalArgumentException e) {
                    player.method_43496(tr("commincomm.msg.channel_invalid"));
                    CicSounds.error(player);
                    return false;
                }
                CicMessageFunction.Recipient recipient;
                String target = null;
                // "actor" and "all" are reserved words in any case. Any other first word is kept
                // as written as a specific recipient name, and this handler does not check that
                // such a player exists.
                if (parts[0].equalsIgnoreCase("actor")) recipient = CicMessageFunction.Recipient.ACTOR;
                else if (parts[0].equalsIgnoreCase("all")) recipient = CicMessageFunction.Recipient.ALL;
                else { recipient = CicMessageFunction.Recipient.SPECIFIC; target = parts[0]; }

                // The limit is checked only after parsing, so format errors are reported first. At
                // the limit the detail screen is reopened, which is why this path returns true
                // even though nothing was added.
                int maxFunctionPages = data.getMaxGroupFunctionPages();
                if (maxFunctionPages > 0 && group.getFunctions().size() >= maxFunctionPages * CicGuiManager.FUNCTION_PAGE_SIZE) {
                    player.method_43496(tr("commincomm.msg.function_limit_reached", maxFunctionPages));
                    CicSounds.error(player);
                    // Reopens on the page of the current last function, clamped to at least 0.
                    CicGuiManager.openGroupDetail(player, pending.context,
                            Math.max(0, (group.getFunctions().size() - 1) / CicGuiManager.FUNCTION_PAGE_SIZE));
                    return true;
                }

                // The body in parts[2] is stored exactly as typed, including its internal spaces.
                group.getFunctions().add(new CicMessageFunction(recipient, target, channel, parts[2]));
                data.method_80();
                player.method_43496(tr("commincomm.msg.message_added", pending.context, group.getFunctions().size()));
                CicSounds.success(player);
                int newPage = (group.getFunctions().size() - 1) / CicGuiManager.FUNCTION_PAGE_SIZE;
                CicGuiManager.openGroupDetail(player, pending.context, newPage);
                return true;
            }

            case GROUP_ADD_CHANCE: {
                CicGroup group = data.getGroups().get(pending.context);
                if (group == null) {
                    player.method_43496(tr("commincomm.msg.group_not_found_maybe_deleted"));
                    CicSounds.error(player);
                    return false;
                }
                int percent;
                try {
                    // Only plain integers are accepted; "50%" or "12.5" fail to parse.
                    percent = Integer.parseInt(text.trim());
                } catch (NumberFormatException e) {
                    player.method_43496(tr("commincomm.msg.chat_bad_format",
                            "<percent 0-100>"));
                    CicSounds.error(player);
                    return false;
                }
                // Out-of-range values are clamped rather than rejected: 150 becomes 100 and -5
                // becomes 0.
                percent = Math.max(0, Math.min(100, percent));
                int maxFunctionPages = data.getMaxGroupFunctionPages();
                if (maxFunctionPages > 0 && group.getFunctions().size() >= maxFunctionPages * CicGuiManager.FUNCTION_PAGE_SIZE) {
                    player.method_43496(tr("commincomm.msg.function_limit_reached", maxFunctionPages));
                    CicSounds.error(player);
                    CicGuiManager.openGroupDetail(player, pending.context,
                            Math.max(0, (group.getFunctions().size() - 1) / CicGuiManager.FUNCTION_PAGE_SIZE));
                    return true;
                }

                group.getFunctions().add(new CicChanceFunction(percent));
                data.method_80();
                player.method_43496(tr("commincomm.msg.chance_added", percent,
                        pending.context, group.getFunctions().size()));
                CicSounds.success(player);
                int newPage = (group.getFunctions().size() - 1) / CicGuiManager.FUNCTION_PAGE_SIZE;
                CicGuiManager.openGroupDetail(player, pending.context, newPage);
                return true;
            }

            case GROUP_ADD_PVAR_FUNC: {
                CicGroup group = data.getGroups().get(pending.context);
                if (group == null) {
                    player.method_43496(tr("commincomm.msg.group_not_found_maybe_deleted"));
                    CicSounds.error(player);
                    return false;
                }
                // Exactly three whitespace-separated tokens are required, so unlike the message
                // case, no field may contain spaces.
                String[] parts = text.trim().split("\\s+");
                if (parts.length != 3) {
                    player.method_43496(tr("commincomm.msg.chat_bad_format",
                            "<target> <varName> <delta>"));
                    CicSounds.error(player);
                    return false;
                }

                int delta;
                // The delta may be negative; for example, "actor coins -5" gives a delta of -5.
                try { delta = Integer.parseInt(parts[2]); }
                catch (NumberFormatException e) {
                    player.method_43496(tr("commincomm.msg.chat_bad_format",
                            "<target> <varName> <delta>"));
                    CicSounds.error(player);
                    return false;
                }
                CicPlayerVariableFunction.Target targetMode;
                String name = null;
                // Only "actor" (in any case) selects the actor; any other word becomes the
                // specific player name.
                if (parts[0].equalsIgnoreCase("actor")) targetMode = CicPlayerVariableFunction.Target.ACTOR;
                else { targetMode = CicPlayerVariableFunction.Target.SPECIFIC; name = parts[0]; }
                int maxFunctionPages = data.getMaxGroupFunctionPages();
                if (maxFunctionPages > 0 && group.getFunctions().size() >= maxFunctionPages * CicGuiManager.FUNCTION_PAGE_SIZE) {
                    player.method_43496(tr("commincomm.msg.function_limit_reached", maxFunctionPages));
                    CicSounds.error(player);
                    CicGuiManager.openGroupDetail(player, pending.context,
                            Math.max(0, (group.getFunctions().size() - 1) / CicGuiManager.FUNCTION_PAGE_SIZE));
                    return true;
                }

                // The variable name in parts[1] goes first, then the delta, the mode, and the
                // name, which is null in actor mode.
                group.getFunctions().add(new CicPlayerVariableFunction(parts[1], delta, targetMode, name));
                data.method_80();
                player.method_43496(tr("commincomm.msg.pvar_function_added", pending.context));
                CicSounds.success(player);
                int newPage = (group.getFunctions().size() - 1) / CicGuiManager.FUNCTION_PAGE_SIZE;
                CicGuiManager.openGroupDetail(player, pending.context, newPage);
                return true;
            }

            case GROUP_ADD_RANDOM_COMMAND: {
                CicGroup group = data.getGroups().get(pending.context);
                if (group == null) {
                    player.method_43496(tr("commincomm.msg.group_not_found_maybe_deleted"));
                    CicSounds.error(player);
                    return false;
                }
                // The reply is split on ';', and each option is trimmed and loses one leading
                // slash before empty options are dropped. For example, "/say a; ;/say b;" gives
                // ["say a", "say b"]. A lone "/" becomes empty after stripping, so it is dropped
                // too.
                List<String> options = java.util.Arrays.stream(text.split(";"))
                        .map(String::trim)
                        .map(s -> s.startsWith("/") ? s.substring(1) : s)
                        .filter(s -> !s.isEmpty())
                        .toList();
                // At least one non-empty option is needed to build the function.
                if (options.isEmpty()) {
                    player.method_43496(tr("commincomm.msg.random_command_needs_one"));
                    CicSounds.error(player);
                    return false;
                }
                int maxFunctionPages = data.getMaxGroupFunctionPages();
                if (maxFunctionPages > 0 && group.getFunctions().size() >= maxFunctionPages * CicGuiManager.FUNCTION_PAGE_SIZE) {
                    player.method_43496(tr("commincomm.msg.function_limit_reached", maxFunctionPages));
                    CicSounds.error(player);
                    CicGuiManager.openGroupDetail(player, pending.context,
                            Math.max(0, (group.getFunctions().size() - 1) / CicGuiManager.FUNCTION_PAGE_SIZE));
                    return true;
                }

                // The list from Stream.toList() is unmodifiable and is handed to the function as
                // built.
                group.getFunctions().add(new CicRandomCommandFunction(options));
                data.method_80();
                player.method_43496(tr("commincomm.msg.random_command_added",
                        options.size(), pending.context));
                CicSounds.success(player);
                int newPage = (group.getFunctions().size() - 1) / CicGuiManager.FUNCTION_PAGE_SIZE;
                CicGuiManager.openGroupDetail(player, pending.context, newPage);
                return true;
            }

            case GROUP_EDIT_COMMAND: {
                // The context is "group|index", and the split limit of 2 keeps everything after
                // the first pipe as the index text. A missing or non-numeric index becomes -1
                // through parseIntSafe and then fails the bounds check.
                String[] parts = pending.context.split("\\|", 2);
                CicGroup group = data.getGroups().get(parts[0]);
                int idx = parts.length > 1 ? parseIntSafe(parts[1], -1) : -1;
                // Only a command function can be edited here. The pattern variable cmd is usable
                // after the if because the negated test returns early.
                if (group == null || idx < 0 || idx >= group.getFunctions().size()
                        || !(group.getFunctions().get(idx) instanceof CicCommandFunction cmd)) {
                    player.method_43496(tr("commincomm.msg.function_not_found"));
                    CicSounds.error(player);
                    return false;
                }
                // Edits the function object already in the group's list, so its position in the
                // group stays the same.
                cmd.setCommand(stripLeadingSlash(text));
                data.method_80();
                player.method_43496(tr("commincomm.msg.function_command_updated"));
                CicSounds.success(player);
                return false;
            }

            case GROUP_TIMER_CUSTOM_SECONDS: {
                // Same "group|index" context, but the function must be a CicTimerFunction. A
                // missing group, a bad index and a different function type all end at
                // function_not_found.
                String[] parts = pending.context.split("\\|", 2);
                CicGroup group = data.getGroups().get(parts[0]);
                int idx = parts.length > 1 ? parseIntSafe(parts[1], -1) : -1;
                CicGroupFunction f = group != null && idx >= 0 && idx < group.getFunctions().size()
                        ? group.getFunctions().get(idx) : null;
                if (!(f instanceof CicTimerFunction timerFunction)) {
                    player.method_43496(tr("commincomm.msg.function_not_found"));
                    CicSounds.error(player);
                    return false;
                }
                // On failure parseTicksOrError has already sent the reason. The error sound is
                // played here because that helper plays none.
                Integer ticks = parseTicksOrError(player, text);
                if (ticks == null) { CicSounds.error(player); return false; }
                timerFunction.setTicks(ticks);
                data.method_80();
                // The confirmation formats the ticks read back from the function.
                player.method_43496(tr("commincomm.msg.timer_set",
                        CicTicks.format(timerFunction.getTicks())));
                CicSounds.success(player);
                return false;
            }

            /* ===== Zone creation ===== */

            case CREATE_ZONE_NAME: {
                // The pending corners are fetched from CicPendingZone before the name is examined;
                // without them the zone cannot be built and zone_data_lost is reported.
                CicPendingZone.PendingZone pz = CicPendingZone.poll(player.method_5667());
                if (pz == null) {
                    player.method_43496(tr("commincomm.msg.zone_data_lost"));
                    CicSounds.error(player);
                    return false;
                }
                if (text.isEmpty()) {
                    player.method_43496(tr("commincomm.msg.name_empty"));
                    CicSounds.error(player);
                    return false;
                }
                // Zone names share the single map from getZones(), so a taken name is rejected no
                // matter who created that zone.
                if (data.getZones().containsKey(text)) {
                    player.method_43496(tr("commincomm.msg.zone_name_taken"));
                    CicSounds.error(player);
                    return false;
                }
                // The zone takes its dimension and both corners from the pending selection.
                CicZone zone = new CicZone(text, pz.dimension(),
                        pz.x1(), pz.y1(), pz.z1(), pz.x2(), pz.y2(), pz.z2());
                data.getZones().put(text, zone);
                data.method_80();
                player.method_43496(tr("commincomm.msg.zone_created", text));
                CicSounds.success(player);
                return false;
            }

            /* ===== Group conditions ===== */

            case GROUP_CONDITION_TARGET: {
                // The context is "group|KIND|index", where KIND is a CicConditionSpec.Kind
                // constant name. The index is -1 when absent or non-numeric, and it is passed to
                // finalizeCondition as is.
                String[] header = pending.context.split("\\|", 3);
                String groupName = header[0];
                CicConditionSpec.Kind kind = CicConditionSpec.Kind.valueOf(header[1]);
                int idx = header.length > 2 ? parseIntSafe(header[2], -1) : -1;

                // The reply must be one token (resource only) or four (resource x y z). "stone 10
                // 64 -3" gives includeCoord true with x=10, y=64 and z=-3, while "stone" leaves
                // the coordinates at 0 with includeCoord false. Two, three or five tokens get the
                // format message.
                String[] parts = text.trim().split("\\s+");
                String resource;
                int x, y, z;
                boolean includeCoord;
                if (parts.length == 1) {
                    includeCoord = false; resource = parts[0]; x = y = z = 0;
                } else if (parts.length == 4) {
                    includeCoord = true; resource = parts[0];
                    try {
                        x = Integer.parseInt(parts[1]);
                        y = Integer.parseInt(parts[2]);
                        z = Integer.parseInt(parts[3]);
                    } catch (NumberFormatException e) {
                        player.method_43496(tr("commincomm.msg.coordinate_not_integers"));
                        CicSounds.error(player);
                        return false;
                    }
                } else {
                    player.method_43496(tr("commincomm.msg.condition_target_format"));
                    CicSounds.error(player);
                    return false;
                }

                String normalizedResource;
                try {
                    // The resource id is normalized for the condition kind. On
                    // IllegalArgumentException, the exception's own message is shown to the player
                    // as literal text.
                    normalizedResource = CicResourceIds.normalizeForKind(kind, resource);
                } catch (IllegalArgumentException e) {
                    player.method_43496(net.minecraft.class_2561.method_43470("§c" + e.getMessage()));
                    CicSounds.error(player);
                    return false;
                }

                // finalizeCondition takes over from here, so this case returns true. Threshold 0
                // and a null comparator are passed because target conditions use neither.
                CicGuiManager.finalizeCondition(player, groupName, idx, kind, normalizedResource,
                        includeCoord, x, y, z, 0, null);
                return true;
            }

            case GROUP_CONDITION_ONLINE: {
                // The context is "group|index". Any integer is accepted as the threshold,
                // including 0 and negatives.
                String[] header = pending.context.split("\\|", 2);
                String groupName = header[0];
                int idx = header.length > 1 ? parseIntSafe(header[1], -1) : -1;
                int threshold;
                try { threshold = Integer.parseInt(text.trim()); }
                catch (NumberFormatException e) {
                    player.method_43496(tr("commincomm.msg.need_integer"));
                    CicSounds.error(player);
                    return false;
                }
                // Builds an ONLINE_AT_LEAST condition with no resource, no coordinates and no
                // comparator.
                CicGuiManager.finalizeCondition(player, groupName, idx,
                        CicConditionSpec.Kind.ONLINE_AT_LEAST, null, false, 0, 0, 0,
                        threshold, null);
                return true;
            }

            case GROUP_VAR_CONDITION: {
                // Same "group|KIND|index" context as the target case. The reply must be
                // "<variable> <comparator> <integer>", for example "score >= 10".
                String[] header = pending.context.split("\\|", 3);
                String groupName = header[0];
                CicConditionSpec.Kind kind = CicConditionSpec.Kind.valueOf(header[1]);
                int idx = header.length > 2 ? parseIntSafe(header[2], -1) : -1;

                String[] parts = text.trim().split("\\s+");
                if (parts.length != 3) {
                    player.method_43496(tr("commincomm.msg.var_condition_format"));
                    CicSounds.error(player);
                    return false;
                }
                // The comparator is checked before the threshold, so "score > 10" is reported as
                // an invalid comparator even though 10 is a valid integer.
                CicConditionSpec.Comparator comparator = parseComparator(parts[1]);
                if (comparator == null) {
                    player.method_43496(tr("commincomm.msg.comparator_invalid"));
                    CicSounds.error(player);
                    return false;
                }
                int threshold;
                try { threshold = Integer.parseInt(parts[2]); }
                catch (NumberFormatException e) {
                    player.method_43496(tr("commincomm.msg.last_must_be_integer"));
                    CicSounds.error(player);
                    return false;
                }
                // The variable name in parts[0] is passed as the resource argument without
                // normalization.
                CicGuiManager.finalizeCondition(player, groupName, idx, kind,
                        parts[0], false, 0, 0, 0, threshold, comparator);
                return true;
            }

            /* ===== Variable creation/edit ===== */

            case GUI_VAR_CREATE: {
                // The reply is "<name> <integer>"; for example, "round 3" sets the global variable
                // round to 3.
                String[] parts = text.trim().split("\\s+");
                if (parts.length != 2) {
                    player.method_43496(tr("commincomm.msg.var_create_format"));
                    CicSounds.error(player);
                    return false;
                }
                int value;
                try { value = Integer.parseInt(parts[1]); }
                catch (NumberFormatException e) {
                    player.method_43496(tr("commincomm.msg.value_must_be_integer"));
                    CicSounds.error(player);
                    return false;
                }
                data.setGlobalVar(parts[0], value);
                data.method_80();
                // Polled conditions are rechecked right after the new value is stored, so the
                // recheck sees it.
                CicGroupEngine.recheckPolledConditions(server);
                player.method_43496(tr("commincomm.msg.var_set_value", parts[0], value));
                CicSounds.success(player);
                return false;
            }

            case GUI_PVAR_CREATE: {
                // The order is "<variable> <player> <integer>", for example "coins Builder 5". The
                // value is parsed before the player name is resolved, so a bad number is reported
                // even for an unknown player.
                String[] parts = text.trim().split("\\s+");
                if (parts.length != 3) {
                    player.method_43496(tr("commincomm.msg.pvar_create_format"));
                    CicSounds.error(player);
                    return false;
                }
                int value;
                try { value = Integer.parseInt(parts[2]); }
                catch (NumberFormatException e) {
                    player.method_43496(tr("commincomm.msg.value_must_be_integer"));
                    CicSounds.error(player);
                    return false;
                }
                // resolveUuid turns the typed name into a UUID; when it returns empty, no variable
                // is written.
                Optional<UUID> resolved = CicAccess.resolveUuid(server, parts[1]);
                if (resolved.isEmpty()) {
                    player.method_43496(tr("commincomm.msg.player_not_found", parts[1]));
                    CicSounds.error(player);
                    return false;
                }
                data.setPlayerVar(parts[0], resolved.get(), value);
                data.method_80();
                CicGroupEngine.recheckPolledConditions(server);
                player.method_43496(tr("commincomm.msg.pvar_set_value", parts[0], parts[1], value));
                CicSounds.success(player);
                return false;
            }

            case GUI_PVAR_ADD_ENTRY: {
                // The variable name comes from the context, so the reply is only "<player>
                // <integer>".
                String varName = pending.context;
                String[] parts = text.trim().split("\\s+");
                if (parts.length != 2) {
                    player.method_43496(tr("commincomm.msg.pvar_add_entry_format"));
                    CicSounds.error(player);
                    return false;
                }
                int value;
                try { value = Integer.parseInt(parts[1]); }
                catch (NumberFormatException e) {
                    player.method_43496(tr("commincomm.msg.value_must_be_integer"));
                    CicSounds.error(player);
                    return false;
                }
                Optional<UUID> resolved = CicAccess.resolveUuid(server, parts[0]);
                if (resolved.isEmpty()) {
                    player.method_43496(tr("commincomm.msg.player_not_found", parts[0]));
                    CicSounds.error(player);
                    return false;
                }
                data.setPlayerVar(varName, resolved.get(), value);
                data.method_80();
                CicGroupEngine.recheckPolledConditions(server);
                player.method_43496(tr("commincomm.msg.pvar_set_value", varName, parts[0], value));
                CicSounds.success(player);
                return false;
            }

            /* ===== Repeat triggers ===== */

            case GUI_REPEAT_DAILY: {
                String groupName = pending.context;
                // Here the whole context is the group name, with no pipe fields.
                CicGroup group = data.getGroups().get(groupName);
                if (group == null) {
                    player.method_43496(tr("commincomm.msg.group_not_found"));
                    CicSounds.error(player);
                    return false;
                }
                String[] parts = text.trim().split("\\s+");
                if (parts.length != 2) {
                    player.method_43496(tr("commincomm.msg.repeat_daily_format"));
                    CicSounds.error(player);
                    return false;
                }
                int h, m;
                // Hours and minutes are parsed but not range-checked in this handler; they go
                // unchanged to scheduleDaily.
                try { h = Integer.parseInt(parts[0]); m = Integer.parseInt(parts[1]); }
                catch (NumberFormatException e) {
                    player.method_43496(tr("commincomm.msg.hours_minutes_integer"));
                    CicSounds.error(player);
                    return false;
                }
                group.setRepeatTrigger(CicRepeatTrigger.scheduleDaily(h, m));
                // Whenever the trigger is replaced, the group's runtime lastScheduleFireMark is
                // reset to -1, so the mark recorded under the previous trigger does not carry over
                // to the new one.
                CicGroupEngine.runtimeFor(groupName).lastScheduleFireMark = -1L;
                data.method_80();
                // %02d pads both parts; for example, 7 and 5 display as "07:05".
                player.method_43496(tr("commincomm.msg.repeat_daily_set", groupName, String.format("%02d:%02d", h, m)));
                CicSounds.success(player);
                return false;
            }

            case GUI_REPEAT_EVERY: {
                String groupName = pending.context;
                CicGroup group = data.getGroups().get(groupName);
                if (group == null) {
                    player.method_43496(tr("commincomm.msg.group_not_found"));
                    CicSounds.error(player);
                    return false;
                }
                int n;
                try {
                    n = Integer.parseInt(text.trim());
                    // Zero and negatives are turned into a NumberFormatException so they share the
                    // message with unparsable text; the interval given to scheduleEveryN is always
                    // at least 1.
                    if (n < 1) throw new NumberFormatException();
                } catch (NumberFormatException e) {
                    player.method_43496(tr("commincomm.msg.need_integer_minutes"));
                    CicSounds.error(player);
                    return false;
                }
                group.setRepeatTrigger(CicRepeatTrigger.scheduleEveryN(n));
                CicGroupEngine.runtimeFor(groupName).lastScheduleFireMark = -1L;
                data.method_80();
                player.method_43496(tr("commincomm.msg.repeat_every_set", groupName, n));
                CicSounds.success(player);
                return false;
            }

            case GUI_GROUP_COOLDOWN_EXACT: {
                String groupName = pending.context;
                CicGroup group = data.getGroups().get(groupName);
                if (group == null) {
                    player.method_43496(tr("commincomm.msg.group_not_found"));
                    CicSounds.error(player);
                    return false;
                }
                try {
                    // Any integer, including a negative one, reaches setGroupCooldownSeconds. The
                    // confirmation reads the value back from the group, so it shows what the
                    // setter actually stored.
                    int exact = Integer.parseInt(text.trim());
                    group.setGroupCooldownSeconds(exact);
                    data.method_80();
                    player.method_43496(tr("commincomm.msg.group_cooldown_set", group.getGroupCooldownSeconds()));
                    CicSounds.success(player);
                } catch (NumberFormatException e) {
                    player.method_43496(tr("commincomm.msg.need_integer_seconds"));
                    CicSounds.error(player);
                    return false;
                }
                return false;
            }

            /* ===== Admin invite ===== */

            case GUI_ADMIN_INVITE: {
                // Inviting is op-only, and the check is made again when the reply arrives.
                if (!CicAccess.isOp(server, player)) {
                    player.method_43496(tr("commincomm.msg.op_only_invite"));
                    CicSounds.error(player);
                    return false;
                }
                String invited = text.trim();
                Optional<UUID> resolved = CicAccess.resolveUuid(server, invited);
                if (resolved.isEmpty()) {
                    player.method_43496(tr("commincomm.msg.player_not_found", invited));
                    CicSounds.error(player);
                    return false;
                }
                // getInvited() holds UUIDs rather than names; the confirmation echoes the name as
                // typed.
                data.getInvited().add(resolved.get());
                data.method_80();
                player.method_43496(tr("commincomm.msg.invite_ok", invited));
                CicSounds.success(player);
                // method_14602 looks up the resolved UUID on the object from method_3760. Only
                // when it returns a player is method_9241 called for them and the notify message
                // sent; when it returns null, the invitee gets nothing here.
                class_3222 target = server.method_3760().method_14602(resolved.get());
                if (target != null) {
                    server.method_3734().method_9241(target);
                    target.method_43496(tr("commincomm.msg.invite_notify_target"));
                }
                return false;
            }

            /* ===== Block repeat custom ===== */

            case BLOCK_REPEAT_CUSTOM_SECONDS: {
                // Only the block name before the first pipe is used, and the rest of the context
                // is ignored. The block is looked up in the sender's own map.
                String[] parts = pending.context.split("\\|", 2);
                String blockName = parts[0];
                CicCommandBlock block = data.getBlocks(player.method_5667()).get(blockName);
                if (block == null) {
                    player.method_43496(tr("commincomm.msg.block_not_found_maybe_deleted"));
                    CicSounds.error(player);
                    return false;
                }
                // Uses the same seconds parsing as the timer case; for example, "2,5" is read as
                // 2.5 seconds.
                Integer ticks = parseTicksOrError(player, text);
                if (ticks == null) { CicSounds.error(player); return false; }
                block.setRepeatIntervalTicks(ticks);
                data.method_80();
                player.method_43496(tr("commincomm.msg.block_interval_set",
                        CicTicks.format(block.getRepeatIntervalTicks())));
                CicSounds.success(player);
                return false;
            }

            /* ===== Mod settings ===== */

            case GUI_MOD_MAX_COMMANDS_PER_TICK: {
                // Changing this setting is op-only, checked when the reply arrives.
                if (!CicAccess.isOp(server, player)) {
                    player.method_43496(tr("commincomm.msg.op_only"));
                    CicSounds.error(player);
                    return false;
                }
                try {
                    int value = Integer.parseInt(text.trim());
                    // The per-tick limit must be at least 1; 0 and negatives share the parse-error
                    // message.
                    if (value < 1) throw new NumberFormatException();
                    // The value goes to CicExecutor.setMaxCommandsPerTick rather than to the saved
                    // data, so no data.method_80() call follows in this case; the confirmation
                    // reads the limit back from CicExecutor.
                    CicExecutor.setMaxCommandsPerTick(value);
                    player.method_43496(tr("commincomm.msg.tick_limit_set",
                            CicExecutor.getMaxCommandsPerTick()));
                    CicSounds.success(player);
                } catch (NumberFormatException e) {
                    player.method_43496(tr("commincomm.msg.need_integer_min1"));
                    CicSounds.error(player);
                    return false;
                }
                return false;
            }
            // Any type without its own case returns false, so process simply reopens the return
            // screen.
            default:
                return false;
        }
    }

    /**
     * Parses seconds and converts them to ticks with CicTicks.fromSeconds. On failure it sends the
     * reason and returns null but plays no sound, so callers check for null and play the error
     * sound themselves.
     */
    private static Integer parseTicksOrError(class_3222 player, String text) {
        double seconds;
        try {
            // Commas become dots, so both "1.5" and "1,5" parse as 1.5.
            seconds = Double.parseDouble(text.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            player.method_43496(tr("commincomm.msg.need_decimal_seconds"));
            return null;
        }
        // The 1e-9 margin lets a parsed 0.1 pass despite floating-point rounding. Smaller values,
        // such as 0.05, are rejected with the minimum-seconds message.
        if (seconds < 0.1 - 1e-9) {
            player.method_43496(tr("commincomm.msg.min_seconds_0_1"));
            return null;
        }
        return CicTicks.fromSeconds(seconds);
    }

    /**
     * Matches comparator text case-insensitively through Locale.ROOT: "gte" or ">=" gives GTE,
     * "lte" or "<=" gives LTE, and "eq", "=" or "==" gives EQ. Anything else, such as ">" or "<",
     * gives null, which the caller reports as invalid.
     */
    private static CicConditionSpec.Comparator parseComparator(String raw) {
        return switch (raw.toLowerCase(java.util.Locale.ROOT)) {
            case "gte", ">=" -> CicConditionSpec.Comparator.GTE;
            case "lte", "<=" -> CicConditionSpec.Comparator.LTE;
            case "eq", "=", "==" -> CicConditionSpec.Comparator.EQ;
            default -> null;
        };
    }

    /**
     * Returns the fallback instead of throwing; for example, "abc" with fallback -1 gives -1.
     * Callers pass -1, which then fails their index bounds checks.
     */
    private static int parseIntSafe(String value, int fallback) {
        try { return Integer.parseInt(value); }
        catch (NumberFormatException e) { return fallback; }
    }

    /**
     * Removes at most one slash: "/say hi" becomes "say hi", and "//say" becomes "/say".
     */
    private static String stripLeadingSlash(String text) {
        return text.startsWith("/") ? text.substring(1) : text;
    }
}
