/*
 * Builds every server-side chest menu of the mod and wires each button to a click handler. Each
 * open method starts from a container filled with filler items, places buttons into slots and
 * records Runnables in three slot-keyed maps (left, right, shift), then hands them all to open(),
 * which builds a CicChestMenu. Handlers look the edited object up again by name in CicSavedData at
 * click time, change it, mark the data dirty and reopen the same menu so it redraws from the new
 * state. Buttons that need typed text close the menu, send a prompt and register a CicPendingInput
 * with a type, a context string and a return descriptor that reopen() can decode.
 */
package com.dalnerio.commincomm.neoforge;

import com.dalnerio.commincomm.core.CicChanceFunction;
import com.dalnerio.commincomm.core.CicCommandBlock;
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
import com.dalnerio.commincomm.core.CicZone;
import com.dalnerio.commincomm.neoforge.network.CicNetworking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Opens every CommInComm menu. All titles and labels are translation
 * components so they render in the client language; the "return to" descriptors
 * stay plain keys handled by {@link #reopen}.
 */
public final class CicGuiManager {

    /**
     * Only static menu builders live here, so the constructor is private and the class is never
     * instantiated.
     */
    private CicGuiManager() {
    }

    /**
     * Wraps Component.translatable so every title, lore line and message resolves in the client's
     * language. The args fill the key's placeholders and may be plain values such as counts or
     * nested Components, such as the command label placed inside the block lore.
     */
    private static Component tr(String key, Object... args) {
        return Component.translatable(key, args);
    }

    /**
     * 45 list slots cover the first five rows of a 54-slot chest, slots 0 to 44. Page p shows list
     * indexes p*45 to p*45+44, so page 2 starts at index 90. Slots 45 to 53 form the navigation
     * row, where these menus put Back at 45, previous page at 48, a create or info button at 49
     * and next page at 50.
     */
    private static final int PAGE_SIZE = 45; // rows 0..4; row 5 is the navigation bar

    // ---------------------------------------------------------------- main menu --------------

    public static void openMainMenu(ServerPlayer player) {
        // The server may be null here; the menu is still built, but the op-only buttons further
        // down are then left out.
        MinecraftServer server = player.getServer();

        // 54 slots match the 6 rows passed to open() at the end; the 27-slot menus further down
        // pass 3 rows.
        SimpleContainer container = new SimpleContainer(54);
        // Handlers are keyed by slot index, one map per click kind. A slot missing from a map does
        // nothing for that kind of click, which is how display-only buttons are made.
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        // Every slot gets a filler item first, so the setItem calls below overwrite only the slots
        // that become buttons.
        fillEmpty(container);

        container.setItem(10, CicItems.button(Items.COMMAND_BLOCK, tr("commincomm.gui.main.blocks.name"),
                List.of(tr("commincomm.gui.main.blocks.lore1"), tr("commincomm.gui.main.blocks.lore2"))));
        // Each list menu is opened at page 0 from here; the page number is carried by the list
        // menus themselves afterwards.
        left.put(10, () -> openBlockList(player, 0));

        container.setItem(12, CicItems.button(Items.BOOK, tr("commincomm.gui.main.groups.name"),
                List.of(tr("commincomm.gui.main.groups.lore1"))));
        left.put(12, () -> openGroupMain(player));

        container.setItem(14, CicItems.button(Items.REDSTONE, tr("commincomm.gui.main.globalvars.name"),
                List.of(tr("commincomm.gui.main.globalvars.lore1"), tr("commincomm.gui.main.globalvars.lore2"))));
        left.put(14, () -> openGlobalVarList(player, 0));

        container.setItem(16, CicItems.button(Items.PLAYER_HEAD, tr("commincomm.gui.main.playervars.name"),
                List.of(tr("commincomm.gui.main.playervars.lore1"), tr("commincomm.gui.main.playervars.lore2"))));
        left.put(16, () -> openPlayerVarGroupList(player, 0));

        container.setItem(19, CicItems.button(Items.MAP, tr("commincomm.gui.main.zones.name"),
                List.of(tr("commincomm.gui.main.zones.lore1"), tr("commincomm.gui.main.zones.lore2"))));
        left.put(19, () -> openZoneList(player, 0));

        // The trash size is read once while drawing. With three entries the button reads as the
        // translated name followed by " (3)"; with none the suffix is left off.
        int trashCount = CicTrashManager.all().size();
        // translatable returns a Component, so copy() gives a MutableComponent that the count can
        // be appended to.
        MutableComponent trashName = tr("commincomm.gui.main.trash.name").copy();
        if (trashCount > 0) {
            trashName = trashName.append(Component.literal(" (" + trashCount + ")"));
        }
        container.setItem(21, CicItems.button(Items.HOPPER, trashName,
                List.of(tr("commincomm.gui.main.trash.lore1"), tr("commincomm.gui.main.trash.lore2"))));
        left.put(21, () -> openTrashList(player, 0));

        // Access and mod settings are offered only to ops. Their own open methods check op status
        // again, because reopen() can call them from a stored descriptor without passing through
        // this menu.
        if (server != null && CicAccess.isOp(server, player)) {
            container.setItem(23, CicItems.button(Items.IRON_BARS, tr("commincomm.gui.main.access.name"),
                    List.of(tr("commincomm.gui.main.access.lore1"))));
            left.put(23, () -> openAdminAccessList(player, 0));

            container.setItem(25, CicItems.button(Items.REPEATING_COMMAND_BLOCK, tr("commincomm.gui.main.modsettings.name"),
                    List.of(tr("commincomm.gui.main.modsettings.lore1"), tr("commincomm.gui.main.modsettings.lore2"))));
            left.put(25, () -> openModSettings(player));
        }

        // The import button appears only when CicNetworking reports that this player can use
        // client features.
        if (CicNetworking.canUseClientFeatures(player)) {
            container.setItem(8, CicItems.button(Items.ENDER_CHEST, tr("commincomm.gui.main.import.name"),
                    List.of(tr("commincomm.gui.main.import.lore1"), tr("commincomm.gui.hint.lmb_import"))));
            left.put(8, () -> {
                // The player's import cache is begun before the request is sent, so it is in place
                // before the client is asked for its list of saved files.
                CicImportCache.begin(player.getUUID());
                CicNetworking.requestImportList(player);
            });
        }

        // The main menu always has six rows, even when the op-only and import buttons are absent.
        open(player, tr("commincomm.gui.main.title"), 6, container, left, right, shift);
    }

    // ---------------------------------------------------------------- import -----------------

    public static void openImportList(ServerPlayer player, List<CicImportCache.RawEntry> entries,
                                       int page) {
        // Import handlers need the server, so without one no menu is opened at all.
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }

        SimpleContainer container = new SimpleContainer(54);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        // With 50 entries and page 1, from is 45, the loop runs i from 45 to 49 and fills slots 0
        // to 4. No next-page button follows, since 50 is not greater than 90.
        int from = page * PAGE_SIZE;
        for (int i = from; i < Math.min(entries.size(), from + PAGE_SIZE); i++) {
            CicImportCache.RawEntry entry = entries.get(i);
            int slot = i - from;

            CicSaveEnvelope.Parsed parsed;
            // Each file is parsed while drawing; a parse that throws any RuntimeException becomes
            // a barrier button that shows the file name and the exception message.
            try {
                parsed = CicSaveEnvelope.parse(entry.json());
            } catch (RuntimeException e) {
                container.setItem(slot, CicItems.button(Items.BARRIER,
                        Component.literal("§c" + entry.fileName()),
                        List.of(tr("commincomm.gui.import_list.item.unreadable"), Component.literal("§7" + e.getMessage()))));
                // continue skips the handler, so an unreadable file cannot be clicked into an
                // import.
                continue;
            }

            // Only the exact type string "group" gets the book icon and group label; every other
            // type is drawn as a command block.
            boolean isGroup = "group".equals(parsed.type());
            Item icon = isGroup ? Items.BOOK : Items.COMMAND_BLOCK;
            Component typeLabel = isGroup
                    ? tr("commincomm.gui.import_list.item.type_group")
                    : tr("commincomm.gui.import_list.item.type_cblock");

            List<Component> lore = new ArrayList<>();
            lore.add(tr("commincomm.gui.import_list.item.file", entry.fileName()));
            lore.add(typeLabel);
            lore.add(tr("commincomm.gui.hint.lmb_import"));
            container.setItem(slot, CicItems.button(icon, Component.literal("§e" + parsed.name()), lore));

            // The parsed envelope is captured while drawing, so a click imports exactly what the
            // button shows without parsing the file again.
            left.put(slot, () -> CicImportExecutor.importEntry(player, server, parsed));
        }

        // An empty list shows one barrier in slot 22, the middle of the list area; no entry can
        // share that slot because there are none.
        if (entries.isEmpty()) {
            container.setItem(22, CicItems.button(Items.BARRIER, tr("commincomm.gui.import_list.empty"), null));
        }

        container.setItem(45, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.back"), null));
        left.put(45, () -> openMainMenu(player));

        if (page > 0) {
            container.setItem(48, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.prev_page"), null));
            // The same entries list travels with page changes, so paging reuses what the client
            // sent instead of asking for it again.
            left.put(48, () -> openImportList(player, entries, page - 1));
        }
        if (entries.size() > from + PAGE_SIZE) {
            container.setItem(50, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.next_page"), null));
            left.put(50, () -> openImportList(player, entries, page + 1));
        }

        open(player, tr("commincomm.gui.import_list.title"), 6, container, left, right, shift);
    }

    // ---------------------------------------------------------------- command blocks ---------

    public static void openBlockList(ServerPlayer player, int page) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        CicSavedData data = CicSavedData.get(server);
        // Only the blocks stored under this player's UUID are listed. The map values are copied
        // into a list so a page can address them by index.
        List<CicCommandBlock> blocks = new ArrayList<>(data.getBlocks(player.getUUID()).values());

        SimpleContainer container = new SimpleContainer(54);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        int from = page * PAGE_SIZE;
        for (int i = from; i < Math.min(blocks.size(), from + PAGE_SIZE); i++) {
            CicCommandBlock block = blocks.get(i);
            int slot = i - from;

            // A null or blank command shows the translated no-command text instead of an empty
            // line.
            Component cmdLabel = block.getCommand() == null || block.getCommand().isBlank()
                    ? tr("commincomm.gui.blocks.no_command")
                    : Component.literal("§f" + block.getCommand());

            boolean repeat = block.getMode() == CicCommandBlock.Mode.REPEAT;
            Item icon = repeat ? Items.REPEATING_COMMAND_BLOCK : Items.COMMAND_BLOCK;
            List<Component> lore = new ArrayList<>();
            lore.add(tr("commincomm.gui.blocks.item.command", cmdLabel));
            if (repeat) {
                // Only repeat blocks get this line; it shows active or paused together with the
                // interval formatted by CicTicks.
                lore.add(block.isRepeatActive()
                        ? tr("commincomm.gui.blocks.item.repeat_active", CicTicks.format(block.getRepeatIntervalTicks()))
                        : tr("commincomm.gui.blocks.item.repeat_paused", CicTicks.format(block.getRepeatIntervalTicks())));
            }
            lore.add(tr("commincomm.gui.hint.lmb_run"));
            lore.add(tr("commincomm.gui.hint.rmb_manage"));
            lore.add(tr("commincomm.gui.hint.shift_delete"));
            container.setItem(slot, CicItems.button(icon, Component.literal("§e" + block.getName()), lore));

            // The block is looked up again by name at click time, so a command edited or a block
            // deleted after drawing is handled by what is stored now.
            left.put(slot, () -> {
                CicSavedData d = CicSavedData.get(server);
                CicCommandBlock fresh = d.getBlocks(player.getUUID()).get(block.getName());
                if (fresh != null && fresh.getCommand() != null && !fresh.getCommand().isBlank()) {
                    // The command text passes through two resolvers in turn: general placeholders
                    // first, then the angle-placeholder pass on that result.
                    String resolved = CicPlaceholderResolver.resolve(server, fresh.getCommand(), player.getUUID());
                    CicAnglePlaceholderResolver.Result angled =
                            CicAnglePlaceholderResolver.resolve(server, resolved, player.getUUID());
                    // If the angle pass fails, its failure key and arguments go to the player and
                    // nothing is run.
                    if (angled.failed()) {
                        player.sendSystemMessage(tr(angled.failureKey(), angled.failureArgs()));
                        return;
                    }
                    CicExecutor.run(server, angled.text());
                    // The confirmation uses the name captured while drawing, which equals the
                    // looked-up name because the lookup used it.
                    player.sendSystemMessage(tr("commincomm.msg.block_run", block.getName()));
                } else {
                    player.sendSystemMessage(tr("commincomm.msg.block_no_command"));
                }
            });
            right.put(slot, () -> openBlockDetail(player, block.getName(), page));
            // Shift deletes the block by name. remove returns null when the block is already gone,
            // and only a real removal marks the data dirty, files the block in the trash and sends
            // the message.
            shift.put(slot, () -> {
                CicSavedData d = CicSavedData.get(server);
                CicCommandBlock removed = d.getBlocks(player.getUUID()).remove(block.getName());
                if (removed != null) {
                    d.setDirty();
                    CicTrashManager.add(CicTrashEntry.ofCommandBlock(player.getUUID(), removed));
                    player.sendSystemMessage(tr("commincomm.msg.block_deleted", block.getName()));
                }
                // The list is redrawn at the same page in every case, so a stale click still
                // refreshes the view.
                openBlockList(player, page);
            });
        }

        container.setItem(45, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.back"), null));
        left.put(45, () -> openMainMenu(player));
        if (page > 0) {
            container.setItem(48, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.prev_page"), null));
            left.put(48, () -> openBlockList(player, page - 1));
        }
        container.setItem(49, CicItems.button(Items.LIME_DYE, tr("commincomm.gui.blocks.create"), null));
        left.put(49, () -> {
            // The menu is closed first so the player is back in the world and can type the new
            // name in chat.
            player.closeContainer();
            player.sendSystemMessage(tr("commincomm.msg.block_create_prompt"));
            // No block exists yet, so the context is null; the return descriptor keeps the page,
            // for example "BLOCK_LIST|2", and must match a case in reopen().
            CicChatInputManager.expect(player.getUUID(),
                    new CicPendingInput(CicPendingInput.Type.CREATE_BLOCK_NAME, null, "BLOCK_LIST|" + page));
        });
        // The next-page button appears only when entries exist beyond this page; with exactly 45
        // blocks on page 0 the test 45 > 45 is false and none is shown.
        if (blocks.size() > from + PAGE_SIZE) {
            container.setItem(50, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.next_page"), null));
            left.put(50, () -> openBlockList(player, page + 1));
        }

        open(player, tr("commincomm.gui.blocks.title"), 6, container, left, right, shift);
    }

    public static void openBlockDetail(ServerPlayer player, String blockName, int listPage) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        CicSavedData data = CicSavedData.get(server);
        // The block is looked up by name for this player; when it is gone, a message is sent and
        // no menu is opened.
        CicCommandBlock block = data.getBlocks(player.getUUID()).get(blockName);
        if (block == null) {
            player.sendSystemMessage(tr("commincomm.msg.block_not_found_maybe_deleted"));
            return;
        }

        // Detail menus use 27 slots, so open() below is passed 3 rows.
        SimpleContainer container = new SimpleContainer(27);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        Component cmdLabel = block.getCommand() == null || block.getCommand().isBlank()
                ? tr("commincomm.gui.blocks.no_command")
                : Component.literal("§f" + block.getCommand());
        container.setItem(10, CicItems.button(Items.WRITABLE_BOOK, tr("commincomm.gui.block_detail.edit_command"),
                List.of(cmdLabel, tr("commincomm.gui.hint.lmb_enter_chat"))));
        left.put(10, () -> {
            player.closeContainer();
            player.sendSystemMessage(tr("commincomm.msg.block_edit_prompt", blockName));
            // The context is the block name, and the return descriptor adds the list page, for
            // example "BLOCK_DETAIL|alpha|1", so the player comes back to the same detail view
            // after typing.
            CicChatInputManager.expect(player.getUUID(),
                    new CicPendingInput(CicPendingInput.Type.EDIT_BLOCK_COMMAND, blockName,
                            "BLOCK_DETAIL|" + blockName + "|" + listPage));
        });

        boolean repeat = block.getMode() == CicCommandBlock.Mode.REPEAT;
        Item modeItem = repeat ? Items.REPEATING_COMMAND_BLOCK : Items.COMMAND_BLOCK;
        Component modeLabel = repeat
                ? tr("commincomm.gui.block_detail.mode.repeat")
                : tr("commincomm.gui.block_detail.mode.normal");
        container.setItem(12, CicItems.button(modeItem, tr("commincomm.gui.block_detail.mode.name", modeLabel),
                List.of(tr("commincomm.gui.block_detail.mode.lore1"),
                        tr("commincomm.gui.block_detail.mode.lore2"),
                        tr("commincomm.gui.hint.lmb_switch_mode"))));
        // The mode flips between REPEAT and NORMAL on the stored block, and the redraw adds or
        // removes the interval and active buttons that depend on it.
        left.put(12, () -> {
            CicSavedData d = CicSavedData.get(server);
            CicCommandBlock b = d.getBlocks(player.getUUID()).get(blockName);
            if (b == null) {
                return;
            }
            b.setMode(b.getMode() == CicCommandBlock.Mode.REPEAT
                    ? CicCommandBlock.Mode.NORMAL
                    : CicCommandBlock.Mode.REPEAT);
            CicSavedData.get(server).setDirty();
            openBlockDetail(player, blockName, listPage);
        });

        // The interval and active buttons only work for repeat blocks; the layout keeps slots 14
        // and 16 in both modes.
        if (repeat) {
            container.setItem(14, CicItems.button(Items.CLOCK,
                    tr("commincomm.gui.block_detail.interval.name", CicTicks.format(block.getRepeatIntervalTicks())),
                    List.of(tr("commincomm.gui.hint.lmb_change"))));
            left.put(14, () -> openBlockIntervalEditor(player, blockName, listPage));

            boolean active = block.isRepeatActive();
            container.setItem(16, CicItems.button(active ? Items.LIME_CONCRETE : Items.RED_CONCRETE,
                    active ? tr("commincomm.gui.block_detail.active_on") : tr("commincomm.gui.block_detail.active_off"),
                    List.of(tr("commincomm.gui.block_detail.active.lore1"),
                            tr("commincomm.gui.hint.lmb_toggle"))));
            left.put(16, () -> {
                CicSavedData d = CicSavedData.get(server);
                CicCommandBlock b = d.getBlocks(player.getUUID()).get(blockName);
                if (b == null) {
                    return;
                }
                // Toggles whether the repeat block is active and redraws so the concrete colour
                // and label follow the new state.
                b.setRepeatActive(!b.isRepeatActive());
                CicSavedData.get(server).setDirty();
                openBlockDetail(player, blockName, listPage);
            });
        } else {
            // In normal mode, slots 14 and 16 get grey placeholder items with a hint and no
            // handlers, so clicking them does nothing.
            container.setItem(14, CicItems.button(Items.GRAY_DYE,
                    tr("commincomm.gui.block_detail.interval.disabled"),
                    List.of(tr("commincomm.gui.block_detail.interval.disabled_hint"))));
            container.setItem(16, CicItems.button(Items.GRAY_DYE,
                    tr("commincomm.gui.block_detail.active.disabled"),
                    List.of(tr("commincomm.gui.block_detail.active.disabled_hint"))));
        }

        // Saving to the client is only offered when the player can use client features, as with
        // import in the main menu.
        if (CicNetworking.canUseClientFeatures(player)) {
            container.setItem(4, CicItems.button(Items.ENDER_CHEST, tr("commincomm.gui.save_local.name"),
                    List.of(tr("commincomm.gui.save_local.lore1"), tr("commincomm.gui.hint.lmb_save"))));
            left.put(4, () -> {
                CicSavedData d = CicSavedData.get(server);
                CicCommandBlock b = d.getBlocks(player.getUUID()).get(blockName);
                if (b == null) {
                    return;
                }
                // The block is read again at click time, turned into JSON and wrapped with the
                // type "cblock" and its name; the same type and name are also passed to
                // sendExport.
                String json = CicSaveEnvelope.wrap("cblock",
                        b.getName(), CicCommandBlockExport.toJson(b));
                CicNetworking.sendExport(player, "cblock", b.getName(), json);
            });
        }

        container.setItem(18, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.back"), null));
        // Back returns to the list page the detail view was opened from.
        left.put(18, () -> openBlockList(player, listPage));

        open(player, tr("commincomm.gui.block_detail.title", blockName), 3, container, left, right, shift);
    }

    public static void openBlockIntervalEditor(ServerPlayer player, String blockName, int listPage) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        CicSavedData data = CicSavedData.get(server);
        // As in the detail view, a block deleted in the meantime ends with a message and no menu.
        CicCommandBlock block = data.getBlocks(player.getUUID()).get(blockName);
        if (block == null) {
            player.sendSystemMessage(tr("commincomm.msg.block_not_found_maybe_deleted"));
            return;
        }

        SimpleContainer container = new SimpleContainer(27);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        // The two fine steps change the interval by 2 ticks each and are labelled as a tenth of a
        // second.
        int[] smallDeltaTicks = {-2, 2};
        int[] smallSlots = {3, 5};
        String[] smallLabels = {"-0.1", "+0.1"};
        for (int i = 0; i < smallDeltaTicks.length; i++) {
            int delta = smallDeltaTicks[i];
            int slot = smallSlots[i];
            container.setItem(slot, CicItems.button(delta < 0 ? Items.RED_DYE : Items.LIME_DYE,
                    tr("commincomm.gui.timer_editor.delta_seconds", smallLabels[i]), null));
            // Each click adds its delta to the stored interval and redraws; if the block was
            // deleted meanwhile, the click does nothing and the menu stays as it was.
            left.put(slot, () -> {
                CicSavedData d = CicSavedData.get(server);
                CicCommandBlock b = d.getBlocks(player.getUUID()).get(blockName);
                if (b == null) {
                    return;
                }
                b.setRepeatIntervalTicks(b.getRepeatIntervalTicks() + delta);
                CicSavedData.get(server).setDirty();
                openBlockIntervalEditor(player, blockName, listPage);
            });
        }

        // The coarse steps are given in seconds and sit in row two around the clock in slot 13.
        int[] deltas = {-30, -5, -1, 1, 5, 30};
        int[] slots = {10, 11, 12, 14, 15, 16};
        for (int i = 0; i < deltas.length; i++) {
            int deltaSeconds = deltas[i];
            // The tick delta is computed once per button; the -5 button adds -5 *
            // CicTicks.PER_SECOND ticks.
            int deltaTicks = deltaSeconds * CicTicks.PER_SECOND;
            int slot = slots[i];
            container.setItem(slot, CicItems.button(deltaSeconds < 0 ? Items.RED_DYE : Items.LIME_DYE,
                    tr("commincomm.gui.timer_editor.delta_seconds",
                            (deltaSeconds > 0 ? "+" : "") + deltaSeconds),
                    null));
            left.put(slot, () -> {
                CicSavedData d = CicSavedData.get(server);
                CicCommandBlock b = d.getBlocks(player.getUUID()).get(blockName);
                if (b == null) {
                    return;
                }
                b.setRepeatIntervalTicks(b.getRepeatIntervalTicks() + deltaTicks);
                CicSavedData.get(server).setDirty();
                openBlockIntervalEditor(player, blockName, listPage);
            });
        }

        container.setItem(13, CicItems.button(Items.CLOCK,
                tr("commincomm.gui.block_interval.current", CicTicks.format(block.getRepeatIntervalTicks())),
                List.of(tr("commincomm.gui.hint.rmb_exact_seconds"))));
        // Right-clicking the clock asks for an exact number of seconds in chat. The context
        // carries name and page, for example "alpha|2", and the return descriptor is
        // "BLOCK_INTERVAL|alpha|2".
        right.put(13, () -> {
            player.closeContainer();
            player.sendSystemMessage(tr("commincomm.msg.block_interval_prompt"));
            CicChatInputManager.expect(player.getUUID(),
                    new CicPendingInput(CicPendingInput.Type.BLOCK_REPEAT_CUSTOM_SECONDS,
                            blockName + "|" + listPage, "BLOCK_INTERVAL|" + blockName + "|" + listPage));
        });

        container.setItem(18, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.done"), null));
        // Done goes back to the detail view with the same list page.
        left.put(18, () -> openBlockDetail(player, blockName, listPage));

        open(player, tr("commincomm.gui.block_interval.title"), 3, container, left, right, shift);
    }

    // ---------------------------------------------------------------- groups -----------------

    public static void openGroupMain(ServerPlayer player) {
        // This menu reads no saved data, so it needs no server check.
        SimpleContainer container = new SimpleContainer(27);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        container.setItem(11, CicItems.button(Items.LIME_DYE, tr("commincomm.gui.group_main.create"), null));
        left.put(11, () -> {
            player.closeContainer();
            player.sendSystemMessage(tr("commincomm.msg.group_create_prompt"));
            // A new group has no name yet, so the context is null; after typing, the player
            // returns to the group list at page 0.
            CicChatInputManager.expect(player.getUUID(),
                    new CicPendingInput(CicPendingInput.Type.CREATE_GROUP_NAME, null, "GROUP_LIST|0"));
        });

        container.setItem(15, CicItems.button(Items.BOOK, tr("commincomm.gui.group_main.list"), null));
        left.put(15, () -> openGroupList(player, 0));

        container.setItem(18, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.back"), null));
        left.put(18, () -> openMainMenu(player));

        open(player, tr("commincomm.gui.group_main.title"), 3, container, left, right, shift);
    }

    public static void openGroupList(ServerPlayer player, int page) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        CicSavedData data = CicSavedData.get(server);
        // Groups are not filtered by player, unlike command blocks; every group in the saved data
        // is listed.
        List<CicGroup> groups = new ArrayList<>(data.getGroups().values());

        SimpleContainer container = new SimpleContainer(54);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        int from = page * PAGE_SIZE;
        for (int i = from; i < Math.min(groups.size(), from + PAGE_SIZE); i++) {
            CicGroup group = groups.get(i);
            int slot = i - from;
            // Running state is read while drawing and colours the name green (§a) when running,
            // yellow (§e) otherwise.
            boolean running = CicGroupEngine.isRunning(group.getName());

            container.setItem(slot, CicItems.button(Items.BOOK,
                    Component.literal((running ? "§a" : "§e") + group.getName()),
                    List.of(
                            tr("commincomm.gui.groups.item.function_count", group.getFunctions().size()),
                            running ? tr("commincomm.gui.groups.item.running") : tr("commincomm.gui.groups.item.stopped"),
                            tr("commincomm.gui.hint.lmb_run_stop"),
                            tr("commincomm.gui.hint.rmb_manage"),
                            tr("commincomm.gui.hint.shift_delete_group"))));

            // A left click toggles: it stops a running group, or starts an idle one only if it has
            // at least one function and its restart cooldown allows.
            left.put(slot, () -> {
                // The group is fetched again at click time; a group removed since drawing makes
                // the click do nothing.
                CicSavedData d = CicSavedData.get(server);
                CicGroup fresh = d.getGroups().get(group.getName());
                if (fresh == null) {
                    return;
                }
                // Running state is tested again here rather than using the value captured while
                // drawing, so a group that stopped on its own is started instead of stopped.
                if (CicGroupEngine.isRunning(fresh.getName())) {
                    CicGroupEngine.stop(fresh);
                    player.sendSystemMessage(tr("commincomm.msg.group_stopped", fresh.getName()));
                } else if (fresh.getFunctions().isEmpty()) {
                    player.sendSystemMessage(tr("commincomm.msg.group_empty"));
                } else if (CicGroupEngine.start(server, fresh, player.getUUID())) {
                    player.sendSystemMessage(tr("commincomm.msg.group_started", fresh.getName()));
                } else {
                    player.sendSystemMessage(tr("commincomm.msg.group_on_cooldown"));
                }
                // The list is redrawn so the colour and running line match the new state.
                openGroupList(player, page);
            });
            right.put(slot, () -> openGroupDetail(player, group.getName()));
            shift.put(slot, () -> {
                CicSavedData d = CicSavedData.get(server);
                // The running group is stopped before it goes to the trash, and only when the
                // removal actually found it.
                CicGroup removed = d.getGroups().remove(group.getName());
                if (removed != null) {
                    CicGroupEngine.stop(removed);
                    d.setDirty();
                    CicTrashManager.add(CicTrashEntry.ofGroup(removed));
                    player.sendSystemMessage(tr("commincomm.msg.group_deleted", group.getName()));
                }
                openGroupList(player, page);
            });
        }

        container.setItem(45, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.back"), null));
        left.put(45, () -> openGroupMain(player));
        if (page > 0) {
            container.setItem(48, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.prev_page"), null));
            left.put(48, () -> openGroupList(player, page - 1));
        }
        if (groups.size() > from + PAGE_SIZE) {
            container.setItem(50, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.next_page"), null));
            left.put(50, () -> openGroupList(player, page + 1));
        }

        open(player, tr("commincomm.gui.group_list.title"), 6, container, left, right, shift);
    }

    public static void openGroupDetail(ServerPlayer player, String groupName) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        CicSavedData data = CicSavedData.get(server);
        // A group that no longer exists gets a message and no menu.
        CicGroup group = data.getGroups().get(groupName);
        if (group == null) {
            player.sendSystemMessage(tr("commincomm.msg.group_not_found"));
            return;
        }

        SimpleContainer container = new SimpleContainer(54);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        // Functions are read from the live list, and only the first 45 get slots; this menu has no
        // paging.
        List<CicGroupFunction> functions = group.getFunctions();
        for (int i = 0; i < Math.min(functions.size(), PAGE_SIZE); i++) {
            CicGroupFunction function = functions.get(i);
            // The function is identified by its list position. Deleting or inserting a function
            // shifts every later index, so each change reopens this menu to rebuild the handlers
            // with fresh positions, and a delete from an older menu checks the function it showed.
            final int index = i;
            // The shift handler is registered before the type branches, so every function kind can
            // be deleted, including kinds that have no right-click handler. The function object is
            // captured so deleteFunction can tell whether the index still holds it.
            shift.put(i, () -> deleteFunction(player, server, groupName, index, function));

            // The instanceof chain picks icon, label and handlers by function type; a function
            // matching no branch keeps the filler item but still has the shift handler.
            if (function instanceof CicCommandFunction cmd) {
                Component cmdLabel = cmd.getCommand() == null || cmd.getCommand().isBlank()
                        ? tr("commincomm.gui.blocks.no_command")
                        : Component.literal("§f" + cmd.getCommand());
                container.setItem(i, CicItems.button(Items.COMMAND_BLOCK,
                        tr("commincomm.gui.group_detail.function.command", i + 1),
                        List.of(tr("commincomm.gui.blocks.item.command", cmdLabel),
                                tr("commincomm.gui.hint.rmb_edit_command"),
                                tr("commincomm.gui.hint.shift_delete"))));
                // The context is "group|index", for example "Quests|3", identifying the command
                // function by its position.
                right.put(i, () -> {
                    player.closeContainer();
                    player.sendSystemMessage(tr("commincomm.msg.function_edit_command_prompt"));
                    CicChatInputManager.expect(player.getUUID(),
                            new CicPendingInput(CicPendingInput.Type.GROUP_EDIT_COMMAND,
                                    groupName + "|" + index, "GROUP_DETAIL|" + groupName));
                });
            } else if (function instanceof CicTimerFunction timer) {
                // A random-range timer shows its minimum and maximum; any other timer shows its
                // fixed length; labels number functions from 1.
                Component label = timer.isRandomRange()
                        ? tr("commincomm.gui.group_detail.function.timer_random", i + 1,
                        CicTicks.format(timer.getMinTicks()),
                        CicTicks.format(timer.getMaxTicks()))
                        : tr("commincomm.gui.group_detail.function.timer", i + 1,
                        CicTicks.format(timer.getTicks()));
                container.setItem(i, CicItems.button(Items.CLOCK, label, List.of(
                        tr("commincomm.gui.hint.rmb_edit_duration"),
                        tr("commincomm.gui.hint.shift_delete"))));
                // The timer editor receives the index and checks again that a timer sits there.
                right.put(i, () -> openTimerEditor(player, groupName, index));
            } else if (function instanceof CicConditionFunction condition) {
                container.setItem(i, CicItems.button(Items.TRIPWIRE_HOOK,
                        tr("commincomm.gui.group_detail.function.condition", i + 1,
                                conditionKindLabel(condition.getSpec().getKind())),
                        List.of(tr("commincomm.gui.group_detail.function.condition_target",
                                        describeTarget(condition.getSpec())),
                                tr("commincomm.gui.hint.rmb_edit"),
                                tr("commincomm.gui.hint.shift_delete"))));
                // The kind is read from the condition when clicked, not when drawn.
                right.put(i, () -> {
                    CicConditionSpec.Kind kind = condition.getSpec().getKind();
                    // PLAYER_JOINED takes no parameters, so editing it only sends a message.
                    if (kind == CicConditionSpec.Kind.PLAYER_JOINED) {
                        player.sendSystemMessage(tr("commincomm.msg.condition_no_params"));
                        return;
                    }
                    // The current index is passed, so finalizeCondition replaces this condition
                    // instead of appending a new one.
                    beginConditionInput(player, groupName, index, kind);
                });
            } else if (function instanceof CicMessageFunction message) {
                // Message functions are shown with recipient, channel and text, with enum names in
                // lower case, and have no edit handler.
                container.setItem(i, CicItems.button(Items.PAPER,
                        tr("commincomm.gui.group_detail.function.message", i + 1),
                        List.of(
                                tr("commincomm.gui.group_detail.function.message_to", message.getRecipient().name().toLowerCase()),
                                tr("commincomm.gui.group_detail.function.message_channel", message.getChannel().name().toLowerCase()),
                                tr("commincomm.gui.group_detail.function.message_text", Component.literal(message.getText())),
                                tr("commincomm.gui.hint.shift_delete"))));
            } else if (function instanceof CicChanceFunction chance) {
                container.setItem(i, CicItems.button(Items.GOLD_NUGGET,
                        tr("commincomm.gui.group_detail.function.chance", i + 1, chance.getPercent()),
                        List.of(
                                tr("commincomm.gui.group_detail.function.chance_hint", chance.getPercent()),
                                tr("commincomm.gui.hint.shift_delete"))));
            } else if (function instanceof CicPlayerVariableFunction pvarFunc) {
                // The sign prefix only adds "+" for zero or positive deltas: 3 shows "+3", 0 shows
                // "+0" and -2 keeps its own "-2".
                container.setItem(i, CicItems.button(Items.NAME_TAG,
                        tr("commincomm.gui.group_detail.function.pvar", i + 1),
                        List.of(
                                tr("commincomm.gui.group_detail.function.pvar_delta", pvarFunc.getVarName(),
                                        (pvarFunc.getDelta() >= 0 ? "+" : "") + pvarFunc.getDelta()),
                                tr("commincomm.gui.group_detail.function.pvar_target", pvarFunc.getTarget().name().toLowerCase()),
                                tr("commincomm.gui.hint.shift_delete"))));
            } else if (function instanceof CicRandomCommandFunction randomCmd) {
                container.setItem(i, CicItems.button(Items.COMMAND_BLOCK,
                        tr("commincomm.gui.group_detail.function.random_command", i + 1),
                        List.of(
                                tr("commincomm.gui.group_detail.function.random_command_count", randomCmd.getCommands().size()),
                                tr("commincomm.gui.hint.shift_delete"))));
            }
        }

        container.setItem(45, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.back"), null));
        // Back always goes to page 0 of the group list, whatever page the player came from.
        left.put(45, () -> openGroupList(player, 0));

        container.setItem(46, CicItems.button(Items.LIME_DYE, tr("commincomm.gui.group_detail.add_command"), null));
        left.put(46, () -> {
            player.closeContainer();
            player.sendSystemMessage(tr("commincomm.msg.function_add_command_prompt"));
            CicChatInputManager.expect(player.getUUID(),
                    new CicPendingInput(CicPendingInput.Type.GROUP_ADD_COMMAND, groupName, "GROUP_DETAIL|" + groupName));
        });

        container.setItem(47, CicItems.button(Items.CLOCK, tr("commincomm.gui.group_detail.add_timer.name"),
                List.of(tr("commincomm.gui.group_detail.add_timer.lore1"),
                        tr("commincomm.gui.group_detail.add_timer.lore2"))));
        // A new timer of 5 seconds is appended at the end of the live list, then the menu redraws
        // with it.
        left.put(47, () -> {
            CicSavedData d = CicSavedData.get(server);
            CicGroup fresh = d.getGroups().get(groupName);
            if (fresh == null) {
                return;
            }
            fresh.getFunctions().add(new CicTimerFunction(CicTicks.fromSeconds(5.0)));
            CicSavedData.get(server).setDirty();
            openGroupDetail(player, groupName);
        });

        container.setItem(48, CicItems.button(Items.TRIPWIRE_HOOK, tr("commincomm.gui.group_detail.add_condition"), null));
        // An edit index of -1 tells the condition wizard to append a new condition.
        left.put(48, () -> openConditionKindPicker(player, groupName, -1));

        container.setItem(49, CicItems.button(Items.COMPARATOR, tr("commincomm.gui.group_detail.settings.name"),
                List.of(tr("commincomm.gui.group_detail.settings.lore1"),
                        tr("commincomm.gui.group_detail.settings.lore2"))));
        left.put(49, () -> openGroupSettings(player, groupName));

        container.setItem(50, CicItems.button(Items.WRITABLE_BOOK, tr("commincomm.gui.group_detail.export.name"),
                List.of(tr("commincomm.gui.group_detail.export.lore1"),
                        tr("commincomm.gui.group_detail.export.lore2"))));
        // Export writes the group JSON to the server log and only sends a confirmation to the
        // player; nothing is sent to the client here.
        left.put(50, () -> {
            CicSavedData d = CicSavedData.get(server);
            CicGroup fresh = d.getGroups().get(groupName);
            if (fresh == null) {
                return;
            }
            CommInCommMod.LOGGER.info("CommInComm group export '{}': {}", groupName, CicGroupExport.toJson(fresh));
            player.sendSystemMessage(tr("commincomm.msg.group_exported"));
        });

        container.setItem(52, CicItems.button(Items.LIME_WOOL, tr("commincomm.gui.group_detail.run"), null));
        // A missing group and an empty group both report group_empty. This handler does not redraw
        // the menu.
        left.put(52, () -> {
            CicSavedData d = CicSavedData.get(server);
            CicGroup fresh = d.getGroups().get(groupName);
            if (fresh == null || fresh.getFunctions().isEmpty()) {
                player.sendSystemMessage(tr("commincomm.msg.group_empty"));
                return;
            }
            if (!CicGroupEngine.start(server, fresh, player.getUUID())) {
                player.sendSystemMessage(tr("commincomm.msg.group_on_cooldown"));
                return;
            }
            player.sendSystemMessage(tr("commincomm.msg.group_run_ok"));
        });

        container.setItem(53, CicItems.button(Items.RED_WOOL, tr("commincomm.gui.group_detail.stop"), null));
        // Stop works on a fresh lookup and also does not redraw.
        left.put(53, () -> {
            CicSavedData d = CicSavedData.get(server);
            CicGroup fresh = d.getGroups().get(groupName);
            if (fresh == null) {
                return;
            }
            CicGroupEngine.stop(fresh);
            player.sendSystemMessage(tr("commincomm.msg.group_stop_ok"));
        });

        open(player, tr("commincomm.gui.group_detail.title", groupName), 6, container, left, right, shift);
    }

    /**
     * Removes the function at index from the group's current list. The bounds and the function
     * shown at that index are checked against the live list, because the index was captured when
     * the menu was drawn and may now be out of range or hold another function.
     * The trash entry records the group name and position so restore can find them.
     */
    private static void deleteFunction(ServerPlayer player, MinecraftServer server, String groupName, int index, CicGroupFunction shown) {
        // The group is read from the live saved data, not from the menu that was drawn.
        CicSavedData data = CicSavedData.get(server);
        CicGroup group = data.getGroups().get(groupName);
        // A stale index, another function at that index or a deleted group reports "not found" and
        // redraws the menu, so the player sees the current list.
        if (group == null || index < 0 || index >= group.getFunctions().size()
                || group.getFunctions().get(index) != shown) {
            player.sendSystemMessage(tr("commincomm.msg.function_not_found"));
            openGroupDetail(player, groupName);
            return;
        }
        // remove(int) removes by position and returns the function, which is then filed in the
        // trash.
        CicGroupFunction removed = group.getFunctions().remove(index);
        data.setDirty();
        // The trash entry keeps the group name and the old position, and the message shows that
        // position counted from 1.
        CicTrashManager.add(CicTrashEntry.ofFunction(groupName, index, removed));
        player.sendSystemMessage(tr("commincomm.msg.function_deleted", index + 1));
        openGroupDetail(player, groupName);
    }

    public static void openTimerEditor(ServerPlayer player, String groupName, int functionIndex) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        CicSavedData data = CicSavedData.get(server);
        CicGroup group = data.getGroups().get(groupName);
        // The pattern variable timer is bound only when the index is in range and holds a timer;
        // it is used below for the current-value label.
        if (group == null || functionIndex < 0 || functionIndex >= group.getFunctions().size()
                || !(group.getFunctions().get(functionIndex) instanceof CicTimerFunction timer)) {
            player.sendSystemMessage(tr("commincomm.msg.function_not_found"));
            return;
        }

        SimpleContainer container = new SimpleContainer(27);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        // Fine steps of 2 ticks each, labelled as a tenth of a second, as in the block interval
        // editor.
        int[] smallDeltaTicks = {-2, 2};
        int[] smallSlots = {3, 5};
        String[] smallLabels = {"-0.1", "+0.1"};
        for (int i = 0; i < smallDeltaTicks.length; i++) {
            int delta = smallDeltaTicks[i];
            int slot = smallSlots[i];
            container.setItem(slot, CicItems.button(delta < 0 ? Items.RED_DYE : Items.LIME_DYE,
                    tr("commincomm.gui.timer_editor.delta_seconds", smallLabels[i]), null));
            left.put(slot, () -> {
                CicSavedData d = CicSavedData.get(server);
                CicGroup g = d.getGroups().get(groupName);
                // Group and upper bound are checked again at click time; only a timer at that
                // index is changed. Anything else leaves the menu as it is.
                if (g == null || functionIndex >= g.getFunctions().size()) {
                    return;
                }
                if (g.getFunctions().get(functionIndex) instanceof CicTimerFunction t) {
                    t.setTicks(t.getTicks() + delta);
                    CicSavedData.get(server).setDirty();
                    openTimerEditor(player, groupName, functionIndex);
                }
            });
        }

        int[] deltas = {-30, -5, -1, 1, 5, 30};
        int[] slots = {10, 11, 12, 14, 15, 16};
        for (int i = 0; i < deltas.length; i++) {
            int deltaSeconds = deltas[i];
            // For example, the +30 button adds 30 * CicTicks.PER_SECOND ticks to the timer.
            int deltaTicks = deltaSeconds * CicTicks.PER_SECOND;
            int slot = slots[i];
            container.setItem(slot, CicItems.button(deltaSeconds < 0 ? Items.RED_DYE : Items.LIME_DYE,
                    tr("commincomm.gui.timer_editor.delta_seconds",
                            (deltaSeconds > 0 ? "+" : "") + deltaSeconds),
                    null));
            left.put(slot, () -> {
                CicSavedData d = CicSavedData.get(server);
                CicGroup g = d.getGroups().get(groupName);
                if (g == null || functionIndex >= g.getFunctions().size()) {
                    return;
                }
                if (g.getFunctions().get(functionIndex) instanceof CicTimerFunction t) {
                    t.setTicks(t.getTicks() + deltaTicks);
                    CicSavedData.get(server).setDirty();
                    openTimerEditor(player, groupName, functionIndex);
                }
            });
        }

        container.setItem(13, CicItems.button(Items.CLOCK,
                tr("commincomm.gui.timer_editor.current_seconds", CicTicks.format(timer.getTicks())),
                List.of(tr("commincomm.gui.hint.rmb_exact_seconds"))));
        right.put(13, () -> {
            player.closeContainer();
            player.sendSystemMessage(tr("commincomm.msg.timer_exact_prompt"));
            // The context "group|index" identifies the timer, and the return descriptor reopens
            // this editor, for example "TIMER_EDITOR|Quests|2".
            CicChatInputManager.expect(player.getUUID(),
                    new CicPendingInput(CicPendingInput.Type.GROUP_TIMER_CUSTOM_SECONDS,
                            groupName + "|" + functionIndex,
                            "TIMER_EDITOR|" + groupName + "|" + functionIndex));
        });

        container.setItem(18, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.done"), null));
        left.put(18, () -> openGroupDetail(player, groupName));

        // The title numbers the function from 1, matching the labels in the group detail menu.
        open(player, tr("commincomm.gui.timer_editor.title", functionIndex + 1), 3, container, left, right, shift);
    }

    // ---------------------------------------------------------------- group settings ----------

    public static void openGroupSettings(ServerPlayer player, String groupName) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        CicSavedData data = CicSavedData.get(server);
        CicGroup group = data.getGroups().get(groupName);
        if (group == null) {
            player.sendSystemMessage(tr("commincomm.msg.group_not_found"));
            return;
        }

        SimpleContainer container = new SimpleContainer(27);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        // Public access is read while drawing to pick the label; the click handler flips the
        // stored value.
        boolean pub = group.isPublicAccess();
        container.setItem(11, CicItems.button(Items.BEACON,
                pub ? tr("commincomm.gui.group_settings.public_on") : tr("commincomm.gui.group_settings.public_off"),
                List.of(tr("commincomm.gui.group_settings.public.lore1"),
                        tr("commincomm.gui.group_settings.public.lore2"),
                        tr("commincomm.gui.hint.lmb_toggle"))));
        left.put(11, () -> {
            CicSavedData d = CicSavedData.get(server);
            CicGroup g = d.getGroups().get(groupName);
            if (g == null) {
                return;
            }
            g.setPublicAccess(!g.isPublicAccess());
            CicSavedData.get(server).setDirty();
            openGroupSettings(player, groupName);
        });

        // The switch covers every EventCooldownMode constant with no default, so adding a constant
        // stops this from compiling until a label is added.
        Component cooldownModeLabel = switch (group.getEventCooldownMode()) {
            case NONE -> tr("commincomm.gui.group_settings.event_cooldown.none");
            case EVERY_24H -> tr("commincomm.gui.group_settings.event_cooldown.every24h");
            case DAILY_MIDNIGHT -> tr("commincomm.gui.group_settings.event_cooldown.daily");
        };
        container.setItem(12, CicItems.button(Items.COMPASS,
                tr("commincomm.gui.group_settings.event_cooldown.name", cooldownModeLabel),
                List.of(tr("commincomm.gui.group_settings.event_cooldown.lore1"),
                        tr("commincomm.gui.group_settings.event_cooldown.lore2"),
                        tr("commincomm.gui.hint.lmb_switch_mode"))));
        left.put(12, () -> {
            CicSavedData d = CicSavedData.get(server);
            CicGroup g = d.getGroups().get(groupName);
            if (g == null) {
                return;
            }
            // Each click moves one step around the cycle NONE, EVERY_24H, DAILY_MIDNIGHT and back
            // to NONE.
            CicGroup.EventCooldownMode next = switch (g.getEventCooldownMode()) {
                case NONE -> CicGroup.EventCooldownMode.EVERY_24H;
                case EVERY_24H -> CicGroup.EventCooldownMode.DAILY_MIDNIGHT;
                case DAILY_MIDNIGHT -> CicGroup.EventCooldownMode.NONE;
            };
            g.setEventCooldownMode(next);
            CicSavedData.get(server).setDirty();
            openGroupSettings(player, groupName);
        });

        // The cooldown is shown in whole seconds, as stored on the group.
        container.setItem(13, CicItems.button(Items.SHIELD,
                tr("commincomm.gui.group_settings.cooldown.name", group.getGroupCooldownSeconds()),
                List.of(tr("commincomm.gui.group_settings.cooldown.lore1"),
                        tr("commincomm.gui.group_settings.cooldown.lore2"),
                        tr("commincomm.gui.group_settings.cooldown.lore3"),
                        tr("commincomm.gui.hint.lmb_change"))));
        left.put(13, () -> openGroupCooldownEditor(player, groupName));

        container.setItem(14, CicItems.button(Items.CLOCK,
                tr("commincomm.gui.group_settings.repeat.name", describeRepeatTrigger(group.getRepeatTrigger())),
                List.of(tr("commincomm.gui.group_settings.repeat.lore1"),
                        tr("commincomm.gui.group_settings.repeat.lore2"),
                        tr("commincomm.gui.hint.lmb_change"))));
        left.put(14, () -> openRepeatKindPicker(player, groupName));

        container.setItem(15, CicItems.button(Items.LEAD, tr("commincomm.gui.group_settings.bind.name"),
                List.of(tr("commincomm.gui.group_settings.bind.lore1"),
                        tr("commincomm.gui.group_settings.bind.lore2"))));
        // Binding writes the group name into the TRIGGER data component of the item in the main
        // hand; an empty hand is refused with a message. No redraw follows.
        left.put(15, () -> {
            ItemStack held = player.getMainHandItem();
            if (held.isEmpty()) {
                player.sendSystemMessage(tr("commincomm.msg.bind_need_item"));
                return;
            }
            held.set(CicComponents.TRIGGER.get(), groupName);
            player.sendSystemMessage(tr("commincomm.msg.bind_ok", groupName));
        });

        if (CicNetworking.canUseClientFeatures(player)) {
            container.setItem(4, CicItems.button(Items.ENDER_CHEST, tr("commincomm.gui.save_local.name"),
                    List.of(tr("commincomm.gui.save_local.lore1"), tr("commincomm.gui.hint.lmb_save"))));
            left.put(4, () -> {
                CicSavedData d = CicSavedData.get(server);
                CicGroup g = d.getGroups().get(groupName);
                if (g == null) {
                    return;
                }
                // The group is wrapped with the type "group", the string the import list checks to
                // show a book.
                String json = CicSaveEnvelope.wrap("group",
                        groupName, CicGroupExport.toJson(g));
                CicNetworking.sendExport(player, "group", groupName, json);
            });
        }

        container.setItem(18, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.back"), null));
        left.put(18, () -> openGroupDetail(player, groupName));

        open(player, tr("commincomm.gui.group_settings.title", groupName), 3, container, left, right, shift);
    }

    public static void openGroupCooldownEditor(ServerPlayer player, String groupName) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        CicSavedData data = CicSavedData.get(server);
        CicGroup group = data.getGroups().get(groupName);
        if (group == null) {
            player.sendSystemMessage(tr("commincomm.msg.group_not_found"));
            return;
        }

        SimpleContainer container = new SimpleContainer(27);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        // These deltas are seconds applied straight to the group cooldown, not ticks; the label
        // key is shared with the timer editor.
        int[] deltas = {-60, -10, -1, 1, 10, 60};
        int[] slots = {10, 11, 12, 14, 15, 16};
        for (int i = 0; i < deltas.length; i++) {
            int delta = deltas[i];
            int slot = slots[i];
            container.setItem(slot, CicItems.button(delta < 0 ? Items.RED_DYE : Items.LIME_DYE,
                    tr("commincomm.gui.timer_editor.delta_seconds",
                            (delta > 0 ? "+" : "") + delta),
                    null));
            left.put(slot, () -> {
                CicSavedData d = CicSavedData.get(server);
                CicGroup g = d.getGroups().get(groupName);
                if (g == null) {
                    return;
                }
                // For a cooldown of 30, the +60 button stores 90 and redraws.
                g.setGroupCooldownSeconds(g.getGroupCooldownSeconds() + delta);
                CicSavedData.get(server).setDirty();
                openGroupCooldownEditor(player, groupName);
            });
        }

        container.setItem(13, CicItems.button(Items.SHIELD,
                tr("commincomm.gui.group_cooldown.current", group.getGroupCooldownSeconds()),
                List.of(tr("commincomm.gui.hint.rmb_exact_seconds"),
                        tr("commincomm.gui.group_cooldown.zero_hint"))));
        right.put(13, () -> {
            player.closeContainer();
            player.sendSystemMessage(tr("commincomm.msg.group_cooldown_prompt"));
            // After the exact value is typed, the return descriptor leads to group settings rather
            // than back to this editor.
            CicChatInputManager.expect(player.getUUID(),
                    new CicPendingInput(CicPendingInput.Type.GUI_GROUP_COOLDOWN_EXACT,
                            groupName, "GROUP_SETTINGS|" + groupName));
        });

        container.setItem(18, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.done"), null));
        left.put(18, () -> openGroupSettings(player, groupName));

        open(player, tr("commincomm.gui.group_cooldown.title"), 3, container, left, right, shift);
    }

    // ---------------------------------------------------------------- repeat triggers --------

    public static void openRepeatKindPicker(ServerPlayer player, String groupName) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        CicSavedData data = CicSavedData.get(server);
        // Only the group's existence is checked here; each handler looks the group up again when
        // clicked.
        if (!data.getGroups().containsKey(groupName)) {
            player.sendSystemMessage(tr("commincomm.msg.group_not_found"));
            return;
        }

        SimpleContainer container = new SimpleContainer(27);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        container.setItem(10, CicItems.button(Items.BARRIER, tr("commincomm.gui.repeat_picker.off"), null));
        left.put(10, () -> {
            CicSavedData d = CicSavedData.get(server);
            CicGroup g = d.getGroups().get(groupName);
            if (g == null) {
                return;
            }
            // A null repeat trigger turns repeating off, which describeRepeatTrigger shows as the
            // off label.
            g.setRepeatTrigger(null);
            CicSavedData.get(server).setDirty();
            player.sendSystemMessage(tr("commincomm.msg.repeat_off"));
            openGroupSettings(player, groupName);
        });

        container.setItem(12, CicItems.button(Items.MAP, tr("commincomm.gui.repeat_picker.zone.name"),
                List.of(tr("commincomm.gui.repeat_picker.zone.lore1"))));
        left.put(12, () -> openZonePickerForRepeat(player, groupName));

        container.setItem(14, CicItems.button(Items.CLOCK, tr("commincomm.gui.repeat_picker.daily.name"),
                List.of(tr("commincomm.gui.repeat_picker.daily.lore1"),
                        tr("commincomm.gui.hint.lmb_enter_chat"))));
        left.put(14, () -> {
            player.closeContainer();
            player.sendSystemMessage(tr("commincomm.msg.repeat_daily_prompt"));
            // Daily and every-N triggers are both typed in chat with the group name as context and
            // group settings as the return screen.
            CicChatInputManager.expect(player.getUUID(),
                    new CicPendingInput(CicPendingInput.Type.GUI_REPEAT_DAILY,
                            groupName, "GROUP_SETTINGS|" + groupName));
        });

        container.setItem(16, CicItems.button(Items.RECOVERY_COMPASS, tr("commincomm.gui.repeat_picker.every.name"),
                List.of(tr("commincomm.gui.repeat_picker.every.lore1"),
                        tr("commincomm.gui.hint.lmb_enter_chat"))));
        left.put(16, () -> {
            player.closeContainer();
            player.sendSystemMessage(tr("commincomm.msg.repeat_every_prompt"));
            CicChatInputManager.expect(player.getUUID(),
                    new CicPendingInput(CicPendingInput.Type.GUI_REPEAT_EVERY,
                            groupName, "GROUP_SETTINGS|" + groupName));
        });

        container.setItem(18, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.back"), null));
        left.put(18, () -> openGroupSettings(player, groupName));

        open(player, tr("commincomm.gui.repeat_picker.title"), 3, container, left, right, shift);
    }

    private static void openZonePickerForRepeat(ServerPlayer player, String groupName) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        CicSavedData data = CicSavedData.get(server);
        List<CicZone> zones = new ArrayList<>(data.getZones().values());
        // With no zones, the player is told so and sent back to the repeat type picker instead of
        // seeing an empty menu.
        if (zones.isEmpty()) {
            player.sendSystemMessage(tr("commincomm.msg.no_zones"));
            openRepeatKindPicker(player, groupName);
            return;
        }

        SimpleContainer container = new SimpleContainer(54);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        // Only the first 45 zones get buttons; this picker has no paging.
        for (int i = 0; i < Math.min(zones.size(), PAGE_SIZE); i++) {
            CicZone zone = zones.get(i);
            container.setItem(i, CicItems.button(Items.MAP,
                    Component.literal("§b" + zone.getName()),
                    List.of(tr("commincomm.gui.zone_picker_repeat.cooldown_hint"))));
            left.put(i, () -> {
                CicSavedData d = CicSavedData.get(server);
                CicGroup g = d.getGroups().get(groupName);
                if (g == null) {
                    return;
                }
                // The trigger uses the zone name and a fixed second argument of 60; the group is
                // looked up again so a deleted group is ignored.
                g.setRepeatTrigger(CicRepeatTrigger.zonePresence(zone.getName(), 60));
                CicSavedData.get(server).setDirty();
                player.sendSystemMessage(tr("commincomm.msg.repeat_zone_set", zone.getName()));
                openGroupSettings(player, groupName);
            });
        }

        container.setItem(45, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.back"), null));
        left.put(45, () -> openRepeatKindPicker(player, groupName));

        open(player, tr("commincomm.gui.zone_picker.title"), 6, container, left, right, shift);
    }

    // ---------------------------------------------------------------- variables --------------

    public static void openGlobalVarList(ServerPlayer player, int page) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        CicSavedData data = CicSavedData.get(server);
        // Variable names are copied into a list so pages can index them; the value is read per
        // name while drawing.
        List<String> names = new ArrayList<>(data.getGlobalVars().keySet());

        SimpleContainer container = new SimpleContainer(54);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        int from = page * PAGE_SIZE;
        for (int i = from; i < Math.min(names.size(), from + PAGE_SIZE); i++) {
            String name = names.get(i);
            int slot = i - from;
            container.setItem(slot, CicItems.button(Items.REDSTONE,
                    Component.literal("§e" + name + " §7= §f" + data.getGlobalVar(name)),
                    List.of(tr("commincomm.gui.hint.lmb_plus1"),
                            tr("commincomm.gui.hint.rmb_minus1"),
                            tr("commincomm.gui.hint.shift_delete"))));
            left.put(slot, () -> {
                CicSavedData d = CicSavedData.get(server);
                // Left adds 1 and right adds -1 to the stored value, and after each change the
                // group engine's polled conditions are checked again before the list redraws.
                d.addGlobalVar(name, 1);
                d.setDirty();
                CicGroupEngine.recheckPolledConditions(server);
                openGlobalVarList(player, page);
            });
            right.put(slot, () -> {
                CicSavedData d = CicSavedData.get(server);
                d.addGlobalVar(name, -1);
                d.setDirty();
                CicGroupEngine.recheckPolledConditions(server);
                openGlobalVarList(player, page);
            });
            shift.put(slot, () -> {
                CicSavedData d = CicSavedData.get(server);
                // Shift deletes the variable by name and redraws the same page.
                d.deleteGlobalVar(name);
                d.setDirty();
                player.sendSystemMessage(tr("commincomm.msg.var_deleted", name));
                openGlobalVarList(player, page);
            });
        }

        container.setItem(45, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.back"), null));
        left.put(45, () -> openMainMenu(player));
        if (page > 0) {
            container.setItem(48, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.prev_page"), null));
            left.put(48, () -> openGlobalVarList(player, page - 1));
        }
        container.setItem(49, CicItems.button(Items.LIME_DYE, tr("commincomm.gui.global_vars.create.name"),
                List.of(tr("commincomm.gui.global_vars.create.lore1"))));
        left.put(49, () -> {
            player.closeContainer();
            player.sendSystemMessage(tr("commincomm.msg.var_create_prompt"));
            // New variables are typed in chat; the return descriptor is always the first page.
            CicChatInputManager.expect(player.getUUID(),
                    new CicPendingInput(CicPendingInput.Type.GUI_VAR_CREATE, null, "GLOBAL_VARS|0"));
        });
        if (names.size() > from + PAGE_SIZE) {
            container.setItem(50, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.next_page"), null));
            left.put(50, () -> openGlobalVarList(player, page + 1));
        }

        open(player, tr("commincomm.gui.global_vars.title"), 6, container, left, right, shift);
    }

    public static void openPlayerVarGroupList(ServerPlayer player, int page) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        CicSavedData data = CicSavedData.get(server);
        // Each key is a player-variable name whose value is a map from player UUID to that
        // player's value.
        List<String> names = new ArrayList<>(data.getPlayerVars().keySet());

        SimpleContainer container = new SimpleContainer(54);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        int from = page * PAGE_SIZE;
        for (int i = from; i < Math.min(names.size(), from + PAGE_SIZE); i++) {
            String name = names.get(i);
            int slot = i - from;
            // getOrDefault with an empty map guards against a name that is missing from the map,
            // giving a count of 0.
            int count = data.getPlayerVars().getOrDefault(name, Map.of()).size();
            container.setItem(slot, CicItems.button(Items.PLAYER_HEAD,
                    Component.literal("§e" + name),
                    List.of(tr("commincomm.gui.player_var_group.tracked_count", count),
                            tr("commincomm.gui.hint.lmb_open_list"),
                            tr("commincomm.gui.hint.shift_delete_all"))));
            left.put(slot, () -> openPlayerVarEntries(player, name, 0));
            shift.put(slot, () -> {
                CicSavedData d = CicSavedData.get(server);
                // Shift removes the variable name together with every player's value under it.
                d.deletePlayerVar(name);
                d.setDirty();
                player.sendSystemMessage(tr("commincomm.msg.pvar_deleted_all", name));
                openPlayerVarGroupList(player, page);
            });
        }

        container.setItem(45, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.back"), null));
        left.put(45, () -> openMainMenu(player));
        if (page > 0) {
            container.setItem(48, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.prev_page"), null));
            left.put(48, () -> openPlayerVarGroupList(player, page - 1));
        }
        container.setItem(49, CicItems.button(Items.LIME_DYE, tr("commincomm.gui.player_var_group.create.name"),
                List.of(tr("commincomm.gui.player_var_group.create.lore1"))));
        left.put(49, () -> {
            player.closeContainer();
            player.sendSystemMessage(tr("commincomm.msg.pvar_create_prompt"));
            CicChatInputManager.expect(player.getUUID(),
                    new CicPendingInput(CicPendingInput.Type.GUI_PVAR_CREATE, null, "PLAYER_VAR_GROUPS|0"));
        });
        if (names.size() > from + PAGE_SIZE) {
            container.setItem(50, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.next_page"), null));
            left.put(50, () -> openPlayerVarGroupList(player, page + 1));
        }

        open(player, tr("commincomm.gui.player_var_group.title"), 6, container, left, right, shift);
    }

    public static void openPlayerVarEntries(ServerPlayer player, String varName, int page) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        CicSavedData data = CicSavedData.get(server);
        // A missing name gives an empty map, so the menu just shows no entries.
        Map<UUID, Integer> entries = data.getPlayerVars().getOrDefault(varName, Map.of());
        List<UUID> uuids = new ArrayList<>(entries.keySet());

        SimpleContainer container = new SimpleContainer(54);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        int from = page * PAGE_SIZE;
        for (int i = from; i < Math.min(uuids.size(), from + PAGE_SIZE); i++) {
            UUID uuid = uuids.get(i);
            int slot = i - from;
            // The name is resolved once while drawing and reused in the delete message.
            String displayName = resolvePlayerName(server, uuid);
            container.setItem(slot, CicItems.button(Items.PLAYER_HEAD,
                    Component.literal("§e" + displayName + " §7= §f" + entries.getOrDefault(uuid, 0)),
                    List.of(tr("commincomm.gui.hint.lmb_plus1"),
                            tr("commincomm.gui.hint.rmb_minus1"),
                            tr("commincomm.gui.hint.shift_delete"))));
            left.put(slot, () -> {
                CicSavedData d = CicSavedData.get(server);
                // Left adds 1 and right adds -1 for this player's entry, then polled conditions
                // are checked again as for global variables.
                d.addPlayerVar(varName, uuid, 1);
                d.setDirty();
                CicGroupEngine.recheckPolledConditions(server);
                openPlayerVarEntries(player, varName, page);
            });
            right.put(slot, () -> {
                CicSavedData d = CicSavedData.get(server);
                d.addPlayerVar(varName, uuid, -1);
                d.setDirty();
                CicGroupEngine.recheckPolledConditions(server);
                openPlayerVarEntries(player, varName, page);
            });
            shift.put(slot, () -> {
                CicSavedData d = CicSavedData.get(server);
                // Removes only this player's entry and keeps the variable name with its other
                // entries.
                d.removePlayerVarEntry(varName, uuid);
                d.setDirty();
                player.sendSystemMessage(tr("commincomm.msg.pvar_entry_deleted", displayName));
                openPlayerVarEntries(player, varName, page);
            });
        }

        container.setItem(45, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.back"), null));
        left.put(45, () -> openPlayerVarGroupList(player, 0));
        if (page > 0) {
            container.setItem(48, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.prev_page"), null));
            left.put(48, () -> openPlayerVarEntries(player, varName, page - 1));
        }
        container.setItem(49, CicItems.button(Items.LIME_DYE, tr("commincomm.gui.player_var_entries.add.name"),
                List.of(tr("commincomm.gui.player_var_entries.add.lore1"))));
        left.put(49, () -> {
            player.closeContainer();
            player.sendSystemMessage(tr("commincomm.msg.pvar_add_entry_prompt"));
            // The context is the variable name, and the return descriptor reopens its entry list
            // at page 0.
            CicChatInputManager.expect(player.getUUID(),
                    new CicPendingInput(CicPendingInput.Type.GUI_PVAR_ADD_ENTRY,
                            varName, "PLAYER_VAR_ENTRIES|" + varName + "|0"));
        });
        if (uuids.size() > from + PAGE_SIZE) {
            container.setItem(50, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.next_page"), null));
            left.put(50, () -> openPlayerVarEntries(player, varName, page + 1));
        }

        open(player, tr("commincomm.gui.player_var_entries.title", varName), 6, container, left, right, shift);
    }

    // ---------------------------------------------------------------- zones ------------------

    public static void openZoneList(ServerPlayer player, int page) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        CicSavedData data = CicSavedData.get(server);
        List<CicZone> zones = new ArrayList<>(data.getZones().values());

        SimpleContainer container = new SimpleContainer(54);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        int from = page * PAGE_SIZE;
        for (int i = from; i < Math.min(zones.size(), from + PAGE_SIZE); i++) {
            CicZone zone = zones.get(i);
            int slot = i - from;
            container.setItem(slot, CicItems.button(Items.MAP,
                    Component.literal("§b" + zone.getName()),
                    List.of(tr("commincomm.gui.zones.item.dimension", zone.getDimension()),
                            tr("commincomm.gui.zones.item.from", zone.getX1(), zone.getY1(), zone.getZ1()),
                            tr("commincomm.gui.zones.item.to", zone.getX2(), zone.getY2(), zone.getZ2()),
                            tr("commincomm.gui.hint.shift_delete"))));
            // Zones can only be deleted here, by shift click; they are removed by name without a
            // trash entry.
            shift.put(slot, () -> {
                CicSavedData d = CicSavedData.get(server);
                d.getZones().remove(zone.getName());
                d.setDirty();
                player.sendSystemMessage(tr("commincomm.msg.zone_deleted", zone.getName()));
                openZoneList(player, page);
            });
        }

        container.setItem(45, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.back"), null));
        left.put(45, () -> openMainMenu(player));
        if (page > 0) {
            container.setItem(48, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.prev_page"), null));
            left.put(48, () -> openZoneList(player, page - 1));
        }
        // Slot 49 holds an information item about creating zones and has no handler.
        container.setItem(49, CicItems.button(Items.STICK, tr("commincomm.gui.zones.wand_hint.name"),
                List.of(tr("commincomm.gui.zones.wand_hint.lore1"),
                        tr("commincomm.gui.zones.wand_hint.lore2"))));
        if (zones.size() > from + PAGE_SIZE) {
            container.setItem(50, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.next_page"), null));
            left.put(50, () -> openZoneList(player, page + 1));
        }

        open(player, tr("commincomm.gui.zones.title"), 6, container, left, right, shift);
    }

    // ---------------------------------------------------------------- admin: access + config -

    public static void openAdminAccessList(ServerPlayer player, int page) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        // Checked again here because reopen() can open this menu from a stored descriptor; a
        // non-op gets a message, an error sound and the main menu.
        if (!CicAccess.isOp(server, player)) {
            player.sendSystemMessage(tr("commincomm.msg.op_only"));
            CicSounds.error(player);
            openMainMenu(player);
            return;
        }
        CicSavedData data = CicSavedData.get(server);
        // The invited UUIDs are copied into a list so pages can index them.
        List<UUID> invited = new ArrayList<>(data.getInvited());

        SimpleContainer container = new SimpleContainer(54);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        int from = page * PAGE_SIZE;
        for (int i = from; i < Math.min(invited.size(), from + PAGE_SIZE); i++) {
            UUID uuid = invited.get(i);
            int slot = i - from;
            String name = resolvePlayerName(server, uuid);

            container.setItem(slot, CicItems.button(Items.PLAYER_HEAD,
                    Component.literal("§e" + name),
                    List.of(tr("commincomm.gui.hint.shift_revoke"))));
            shift.put(slot, () -> {
                CicSavedData d = CicSavedData.get(server);
                // remove returns true only when the UUID was still present, so a second click on a
                // stale button sends no message.
                if (d.getInvited().remove(uuid)) {
                    d.setDirty();
                    player.sendSystemMessage(tr("commincomm.msg.access_revoked", name));
                }
                openAdminAccessList(player, page);
            });
        }

        container.setItem(45, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.back"), null));
        left.put(45, () -> openMainMenu(player));
        if (page > 0) {
            container.setItem(48, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.prev_page"), null));
            left.put(48, () -> openAdminAccessList(player, page - 1));
        }
        container.setItem(49, CicItems.button(Items.LIME_DYE, tr("commincomm.gui.admin_access.invite.name"),
                List.of(tr("commincomm.gui.admin_access.invite.lore1"))));
        left.put(49, () -> {
            player.closeContainer();
            player.sendSystemMessage(tr("commincomm.msg.invite_prompt"));
            CicChatInputManager.expect(player.getUUID(),
                    new CicPendingInput(CicPendingInput.Type.GUI_ADMIN_INVITE, null, "ADMIN_ACCESS|0"));
        });
        if (invited.size() > from + PAGE_SIZE) {
            container.setItem(50, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.next_page"), null));
            left.put(50, () -> openAdminAccessList(player, page + 1));
        }

        open(player, tr("commincomm.gui.admin_access.title"), 6, container, left, right, shift);
    }

    // ---------------------------------------------------------------- trash ------------------

    public static void openTrashList(ServerPlayer player, int page) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        // Expired trash entries are purged before listing, so the menu never shows an entry whose
        // time has run out.
        CicTrashManager.purgeExpired(System.currentTimeMillis());
        List<Map.Entry<Integer, CicTrashEntry>> entries = new ArrayList<>(CicTrashManager.all().entrySet());

        SimpleContainer container = new SimpleContainer(54);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        if (entries.isEmpty()) {
            container.setItem(22, CicItems.button(Items.HOPPER, tr("commincomm.gui.trash.empty"), null));
        }

        int from = page * PAGE_SIZE;
        // One timestamp serves all entries so their remaining times are computed against the same
        // moment.
        long now = System.currentTimeMillis();
        for (int i = from; i < Math.min(entries.size(), from + PAGE_SIZE); i++) {
            Map.Entry<Integer, CicTrashEntry> mapEntry = entries.get(i);
            int id = mapEntry.getKey();
            CicTrashEntry entry = mapEntry.getValue();
            int slot = i - from;

            // The switch covers every trash kind with no default, so a new kind must get an icon
            // here.
            Item icon = switch (entry.kind) {
                case COMMAND_BLOCK -> Items.COMMAND_BLOCK;
                case GROUP -> Items.BOOK;
                case FUNCTION -> Items.PAPER;
            };
            long remainingMs = CicTrashManager.remainingMillis(entry, now);
            // The FOREVER sentinel shows a translated label. Other times show minutes and
            // zero-padded seconds: 125000 ms gives 125000 / 60000 = 2 and (125000 / 1000) % 60 =
            // 5, so "2:05".
            Component timeLabel = remainingMs == CicTrashManager.FOREVER
                    ? tr("commincomm.gui.trash.forever")
                    : Component.literal((remainingMs / 60000L) + ":"
                    + String.format("%02d", (remainingMs / 1000L) % 60L));

            container.setItem(slot, CicItems.button(icon, describeTrashEntry(entry),
                    List.of(
                            tr("commincomm.gui.trash.item.remaining", timeLabel),
                            tr("commincomm.gui.hint.lmb_restore"))));
            left.put(slot, () -> {
                // Restore works by trash id and returns the message to show, whether it succeeded
                // or not; the list is redrawn afterwards.
                Component message = CicTrashActions.restore(server, id);
                player.sendSystemMessage(message);
                openTrashList(player, page);
            });
        }

        container.setItem(45, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.back"), null));
        left.put(45, () -> openMainMenu(player));
        if (page > 0) {
            container.setItem(48, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.prev_page"), null));
            left.put(48, () -> openTrashList(player, page - 1));
        }
        if (entries.size() > from + PAGE_SIZE) {
            container.setItem(50, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.next_page"), null));
            left.put(50, () -> openTrashList(player, page + 1));
        }

        open(player, tr("commincomm.gui.trash.title"), 6, container, left, right, shift);
    }

    /**
     * Describes a trash entry as a translated {@link Component}, including the
     * localised function kind for removed group functions.
     */
    static Component describeTrashEntry(CicTrashEntry entry) {
        // Blocks and groups are described by their names; a function is described by its group
        // name and a translated kind label.
        return switch (entry.kind) {
            case COMMAND_BLOCK -> tr("commincomm.gui.trash.describe.block", entry.block.getName());
            case GROUP -> tr("commincomm.gui.trash.describe.group", entry.group.getName());
            case FUNCTION -> tr("commincomm.gui.trash.describe.function",
                    entry.functionGroupName, functionKindLabel(entry.function));
        };
    }

    private static Component functionKindLabel(CicGroupFunction function) {
        // Covers every function type with no default, so a new type must get a translation key
        // here.
        return switch (function.getType()) {
            case COMMAND -> tr("commincomm.gui.function_kind.command");
            case TIMER -> tr("commincomm.gui.function_kind.timer");
            case CONDITION -> tr("commincomm.gui.function_kind.condition");
            case MESSAGE -> tr("commincomm.gui.function_kind.message");
            case CHANCE -> tr("commincomm.gui.function_kind.chance");
            case PLAYER_VARIABLE -> tr("commincomm.gui.function_kind.player_variable");
            case RANDOM_COMMAND -> tr("commincomm.gui.function_kind.random_command");
        };
    }

    // ---------------------------------------------------------------- admin: mod settings ----

    public static void openModSettings(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        // Same op check as the access list, since this menu can also be opened through reopen().
        if (!CicAccess.isOp(server, player)) {
            player.sendSystemMessage(tr("commincomm.msg.op_only"));
            CicSounds.error(player);
            openMainMenu(player);
            return;
        }

        SimpleContainer container = new SimpleContainer(27);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        container.setItem(12, CicItems.button(Items.COMMAND_BLOCK,
                tr("commincomm.gui.mod_settings.tick_limit.name", CicExecutor.getMaxCommandsPerTick()),
                List.of(tr("commincomm.gui.mod_settings.tick_limit.lore1"),
                        tr("commincomm.gui.mod_settings.tick_limit.lore2"),
                        tr("commincomm.gui.mod_settings.tick_limit.lore3"))));
        left.put(12, () -> {
            // Left click raises the per-tick command limit by 1 and redraws; right click asks for
            // an exact value in chat.
            CicExecutor.setMaxCommandsPerTick(CicExecutor.getMaxCommandsPerTick() + 1);
            openModSettings(player);
        });
        right.put(12, () -> {
            player.closeContainer();
            player.sendSystemMessage(tr("commincomm.msg.tick_limit_prompt"));
            CicChatInputManager.expect(player.getUUID(),
                    new CicPendingInput(CicPendingInput.Type.GUI_MOD_MAX_COMMANDS_PER_TICK, null, "MOD_SETTINGS"));
        });

        // The TTL shows as whole minutes unless it is the FOREVER sentinel; 1800000 ms shows 30.
        Component ttlLabel = CicTrashManager.getTtlMillis() == CicTrashManager.FOREVER
                ? tr("commincomm.gui.trash.forever_label")
                : tr("commincomm.gui.mod_settings.trash_minutes",
                CicTrashManager.getTtlMillis() / 60000L);
        container.setItem(14, CicItems.button(Items.HOPPER,
                tr("commincomm.gui.mod_settings.trash_ttl.name", ttlLabel),
                List.of(tr("commincomm.gui.mod_settings.trash_ttl.lore1"),
                        tr("commincomm.gui.mod_settings.trash_ttl.lore2"),
                        tr("commincomm.gui.hint.lmb_change"))));
        left.put(14, () -> openTrashSettings(player));

        container.setItem(18, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.back"), null));
        left.put(18, () -> openMainMenu(player));

        open(player, tr("commincomm.gui.mod_settings.title"), 3, container, left, right, shift);
    }

    public static void openTrashSettings(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        if (!CicAccess.isOp(server, player)) {
            player.sendSystemMessage(tr("commincomm.msg.op_only"));
            CicSounds.error(player);
            openMainMenu(player);
            return;
        }

        SimpleContainer container = new SimpleContainer(27);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        // The current TTL is read once so each preset can mark whether it is the selected one.
        long current = CicTrashManager.getTtlMillis();
        addTrashPreset(container, left, player, 10, tr("commincomm.gui.trash_settings.preset_10"), CicTrashManager.PRESET_10_MIN, current);
        addTrashPreset(container, left, player, 12, tr("commincomm.gui.trash_settings.preset_30"), CicTrashManager.PRESET_30_MIN, current);
        addTrashPreset(container, left, player, 14, tr("commincomm.gui.trash_settings.preset_60"), CicTrashManager.PRESET_1_HOUR, current);
        addTrashPreset(container, left, player, 16, tr("commincomm.gui.trash_settings.preset_forever"), CicTrashManager.FOREVER, current);

        container.setItem(18, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.back"), null));
        left.put(18, () -> openModSettings(player));

        open(player, tr("commincomm.gui.trash_settings.title"), 3, container, left, right, shift);
    }

    private static void addTrashPreset(SimpleContainer container, Map<Integer, Runnable> left, ServerPlayer player,
                                       int slot, Component label, long value, long current) {
        // A preset counts as selected only when its value equals the current TTL exactly; a TTL
        // set to a value outside the presets marks none of them.
        boolean selected = value == current;
        Component lore = selected
                ? tr("commincomm.gui.trash_settings.selected")
                : tr("commincomm.gui.hint.lmb_select");
        container.setItem(slot, CicItems.button(selected ? Items.LIME_DYE : Items.GRAY_DYE, label, List.of(lore)));
        // Clicking any preset, even the selected one, sets the TTL, confirms it and redraws the
        // settings.
        left.put(slot, () -> {
            CicTrashManager.setTtlMillis(value);
            player.sendSystemMessage(tr("commincomm.msg.trash_ttl_changed"));
            openTrashSettings(player);
        });
    }

    // ---------------------------------------------------------------- condition wizard -------

    private static final CicConditionSpec.Kind[] CONDITION_KINDS = CicConditionSpec.Kind.values();

    /**
     * The label is chosen by the kind's ordinal, so this array must hold one key per Kind constant
     * in the enum's declaration order; a different order gives wrong labels and a shorter array
     * throws.
     */
    private static final String[] CONDITION_LABEL_KEYS = {
            "commincomm.gui.condition_kind.advancement",
            "commincomm.gui.condition_kind.block_place",
            "commincomm.gui.condition_kind.block_break",
            "commincomm.gui.condition_kind.entity_kill",
            "commincomm.gui.condition_kind.item_pickup",
            "commincomm.gui.condition_kind.item_drop",
            "commincomm.gui.condition_kind.online_at_least",
            "commincomm.gui.condition_kind.player_joined",
            "commincomm.gui.condition_kind.zone_enter",
            "commincomm.gui.condition_kind.var_compare",
            "commincomm.gui.condition_kind.pvar_compare",
            "commincomm.gui.condition_kind.holding_item",
            "commincomm.gui.condition_kind.standing_on_block",
    };

    private static Component conditionKindLabel(CicConditionSpec.Kind kind) {
        // For example, the eighth constant, ordinal 7, reads the player_joined key.
        return tr(CONDITION_LABEL_KEYS[kind.ordinal()]);
    }

    public static void openConditionKindPicker(ServerPlayer player, String groupName, int editIndex) {
        SimpleContainer container = new SimpleContainer(27);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        // Nine slots fill row one and four more sit in row two, 13 slots in all, matching the 13
        // label keys; slot 18 is kept for the back button.
        int[] rowOneSlots = {9, 10, 11, 12, 13, 14, 15, 16, 17};
        int[] rowTwoSlots = {20, 21, 22, 23};

        for (int i = 0; i < CONDITION_KINDS.length; i++) {
            CicConditionSpec.Kind kind = CONDITION_KINDS[i];
            // Kinds 0 to 8 take row one; kind 9 takes slot 20 and kind 12 takes slot 23.
            int slot = i < rowOneSlots.length ? rowOneSlots[i] : rowTwoSlots[i - rowOneSlots.length];
            container.setItem(slot, CicItems.button(Items.TRIPWIRE_HOOK, conditionKindLabel(kind), null));
            // editIndex is passed through unchanged, so the same picker serves both adding (-1)
            // and editing an existing condition.
            left.put(slot, () -> beginConditionInput(player, groupName, editIndex, kind));
        }

        container.setItem(18, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.back"), null));
        left.put(18, () -> openGroupDetail(player, groupName));

        open(player, tr("commincomm.gui.condition_picker.title"), 3, container, left, right, shift);
    }

    private static void beginConditionInput(ServerPlayer player, String groupName, int editIndex, CicConditionSpec.Kind kind) {
        // PLAYER_JOINED needs no input, so it is saved at once with no target, coordinates or
        // comparator.
        if (kind == CicConditionSpec.Kind.PLAYER_JOINED) {
            finalizeCondition(player, groupName, editIndex, kind, null, false, 0, 0, 0, 0, null);
            return;
        }
        // Zone conditions are chosen from a zone menu instead of typed.
        if (kind == CicConditionSpec.Kind.ZONE_ENTER) {
            openZonePickerForCondition(player, groupName, editIndex);
            return;
        }
        player.closeContainer();
        String returnScreen = "GROUP_DETAIL|" + groupName;
        // The online-count condition uses "group|index" as context, while the variable and target
        // kinds put the kind name in the middle, for example "Quests|ENTITY_KILL|-1".
        if (kind == CicConditionSpec.Kind.ONLINE_AT_LEAST) {
            player.sendSystemMessage(tr("commincomm.msg.condition_online_prompt"));
            CicChatInputManager.expect(player.getUUID(),
                    new CicPendingInput(CicPendingInput.Type.GROUP_CONDITION_ONLINE,
                            groupName + "|" + editIndex, returnScreen));
        } else if (kind == CicConditionSpec.Kind.VAR_COMPARE) {
            player.sendSystemMessage(tr("commincomm.msg.condition_var_prompt"));
            CicChatInputManager.expect(player.getUUID(),
                    new CicPendingInput(CicPendingInput.Type.GROUP_VAR_CONDITION,
                            groupName + "|" + kind.name() + "|" + editIndex, returnScreen));
        } else if (kind == CicConditionSpec.Kind.PVAR_COMPARE) {
            player.sendSystemMessage(tr("commincomm.msg.condition_pvar_prompt"));
            CicChatInputManager.expect(player.getUUID(),
                    new CicPendingInput(CicPendingInput.Type.GROUP_VAR_CONDITION,
                            groupName + "|" + kind.name() + "|" + editIndex, returnScreen));
        } else {
            player.sendSystemMessage(hintForKind(kind));
            CicChatInputManager.expect(player.getUUID(),
                    new CicPendingInput(CicPendingInput.Type.GROUP_CONDITION_TARGET,
                            groupName + "|" + kind.name() + "|" + editIndex, returnScreen));
        }
    }

    /**
     * Kinds without their own case, such as the variable and online kinds, get the generic hint.
     */
    private static Component hintForKind(CicConditionSpec.Kind kind) {
        return switch (kind) {
            case ADVANCEMENT -> tr("commincomm.msg.condition_hint.advancement");
            case BLOCK_PLACE, BLOCK_BREAK -> tr("commincomm.msg.condition_hint.block");
            case ENTITY_KILL -> tr("commincomm.msg.condition_hint.entity");
            case ITEM_PICKUP, ITEM_DROP -> tr("commincomm.msg.condition_hint.item");
            case HOLDING_ITEM -> tr("commincomm.msg.condition_hint.holding_item");
            case STANDING_ON_BLOCK -> tr("commincomm.msg.condition_hint.standing_on_block");
            default -> tr("commincomm.msg.condition_hint.generic");
        };
    }

    private static void openZonePickerForCondition(ServerPlayer player, String groupName, int editIndex) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        CicSavedData data = CicSavedData.get(server);
        List<CicZone> zones = new ArrayList<>(data.getZones().values());
        // With no zones, the player is told so and sent back to the condition type picker.
        if (zones.isEmpty()) {
            player.sendSystemMessage(tr("commincomm.msg.no_zones"));
            openConditionKindPicker(player, groupName, editIndex);
            return;
        }

        SimpleContainer container = new SimpleContainer(54);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        for (int i = 0; i < Math.min(zones.size(), PAGE_SIZE); i++) {
            CicZone zone = zones.get(i);
            container.setItem(i, CicItems.button(Items.MAP, Component.literal("§b" + zone.getName()), null));
            // The zone name becomes the condition target; coordinates, threshold and comparator
            // are left unset.
            left.put(i, () -> finalizeCondition(player, groupName, editIndex, CicConditionSpec.Kind.ZONE_ENTER,
                    zone.getName(), false, 0, 0, 0, 0, null));
        }

        container.setItem(45, CicItems.button(Items.ARROW, tr("commincomm.gui.nav.back"), null));
        left.put(45, () -> openConditionKindPicker(player, groupName, editIndex));

        open(player, tr("commincomm.gui.zone_picker.title"), 6, container, left, right, shift);
    }

    /**
     * Builds the final {@link CicConditionSpec} from the wizard inputs and either
     * replaces an existing function or appends a new one.
     */
    static void finalizeCondition(ServerPlayer player, String groupName, int editIndex,
                                  CicConditionSpec.Kind kind, String target, boolean hasCoordinate,
                                  int x, int y, int z, int threshold,
                                  CicConditionSpec.Comparator comparator) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        CicSavedData data = CicSavedData.get(server);
        CicGroup group = data.getGroups().get(groupName);
        if (group == null) {
            player.sendSystemMessage(tr("commincomm.msg.group_not_found"));
            return;
        }

        // A new spec is built every time from all arguments, including the ones this kind does not
        // use.
        CicConditionSpec spec = new CicConditionSpec(kind);
        spec.setTargetId(target);
        spec.setHasCoordinate(hasCoordinate);
        spec.setX(x);
        spec.setY(y);
        spec.setZ(z);
        spec.setThreshold(threshold);
        spec.setComparator(comparator);

        // The condition is replaced only when editIndex is in range and still holds a condition
        // function; -1, a stale index or another function type appends a new condition instead.
        if (editIndex >= 0 && editIndex < group.getFunctions().size()
                && group.getFunctions().get(editIndex) instanceof CicConditionFunction existing) {
            existing.setSpec(spec);
        } else {
            group.getFunctions().add(new CicConditionFunction(spec));
        }

        data.setDirty();
        player.sendSystemMessage(tr("commincomm.msg.condition_saved"));
        CicSounds.success(player);
        openGroupDetail(player, groupName);
    }

    /**
     * Re-opens the menu described by {@code descriptor} ("SCREEN|arg|arg").
     * Unknown descriptors open nothing.
     */
    static void reopen(ServerPlayer player, String descriptor) {
        // A null or blank descriptor opens nothing.
        if (descriptor == null || descriptor.isBlank()) {
            return;
        }
        // The -1 limit keeps trailing empty parts, so "GROUP_DETAIL|" still yields an empty second
        // part.
        String[] parts = descriptor.split("\\|", -1);
        switch (parts[0]) {
            case "MAIN" -> openMainMenu(player);
            case "BLOCK_LIST" -> openBlockList(player, parseIntSafe(parts, 1, 0));
            case "BLOCK_DETAIL" -> openBlockDetail(player, parts[1], parseIntSafe(parts, 2, 0));
            case "BLOCK_INTERVAL" -> openBlockIntervalEditor(player, parts[1], parseIntSafe(parts, 2, 0));
            case "GROUP_MAIN" -> openGroupMain(player);
            case "GROUP_LIST" -> openGroupList(player, parseIntSafe(parts, 1, 0));
            case "GROUP_DETAIL" -> openGroupDetail(player, parts[1]);
            case "GROUP_SETTINGS" -> openGroupSettings(player, parts[1]);
            case "GROUP_COOLDOWN_EDITOR" -> openGroupCooldownEditor(player, parts[1]);
            case "TIMER_EDITOR" -> openTimerEditor(player, parts[1], parseIntSafe(parts, 2, 0));
            case "GLOBAL_VARS" -> openGlobalVarList(player, parseIntSafe(parts, 1, 0));
            case "PLAYER_VAR_GROUPS" -> openPlayerVarGroupList(player, parseIntSafe(parts, 1, 0));
            case "PLAYER_VAR_ENTRIES" -> openPlayerVarEntries(player, parts[1], parseIntSafe(parts, 2, 0));
            case "ZONE_LIST" -> openZoneList(player, parseIntSafe(parts, 1, 0));
            case "ADMIN_ACCESS" -> openAdminAccessList(player, parseIntSafe(parts, 1, 0));
            case "MOD_SETTINGS" -> openModSettings(player);
            case "TRASH" -> openTrashList(player, parseIntSafe(parts, 1, 0));
            default -> {
            }
        }
    }

    /**
     * A missing or non-numeric part falls back: "BLOCK_LIST" alone or "BLOCK_LIST|x" both give
     * page 0, while "BLOCK_LIST|3" gives 3.
     */
    private static int parseIntSafe(String[] parts, int index, int fallback) {
        if (index >= parts.length) {
            return fallback;
        }
        try {
            return Integer.parseInt(parts[index]);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Builds the short target text shown under a condition in the group detail menu.
     */
    private static String describeTarget(CicConditionSpec spec) {
        if (spec.getKind() == CicConditionSpec.Kind.ONLINE_AT_LEAST) {
            // The online condition shows only its threshold, for example ">= 3".
            return ">= " + spec.getThreshold();
        }
        if (spec.getKind() == CicConditionSpec.Kind.VAR_COMPARE
                || spec.getKind() == CicConditionSpec.Kind.PVAR_COMPARE) {
            // Variable conditions show name, comparator constant in lower case and threshold,
            // separated by spaces.
            return spec.getTargetId() + " " + spec.getComparator().name().toLowerCase()
                    + " " + spec.getThreshold();
        }
        // A null or blank target shows as "*"; with a coordinate it becomes, for example, "* @
        // 1,64,-2".
        String base = spec.getTargetId() == null || spec.getTargetId().isBlank()
                ? "*" : spec.getTargetId();
        if (spec.isHasCoordinate()) {
            base += " @ " + spec.getX() + "," + spec.getY() + "," + spec.getZ();
        }
        return base;
    }

    private static Component describeRepeatTrigger(CicRepeatTrigger trigger) {
        if (trigger == null) {
            return tr("commincomm.gui.repeat.off");
        }
        return switch (trigger.getKind()) {
            case ZONE_PRESENCE -> tr("commincomm.gui.repeat.zone", trigger.getTargetId());
            // Hour and minute are zero-padded, so 7 and 5 show as "07:05".
            case SCHEDULE_DAILY -> tr("commincomm.gui.repeat.daily",
                    String.format("%02d:%02d", trigger.getHour(), trigger.getMinute()));
            case SCHEDULE_EVERY_N -> tr("commincomm.gui.repeat.every", trigger.getIntervalMinutes());
        };
    }

    /**
     * Online players show their profile name; offline ones show the first 8 characters of the UUID
     * and an ellipsis, such as "123e4567…".
     */
    private static String resolvePlayerName(MinecraftServer server, UUID uuid) {
        ServerPlayer online = server.getPlayerList().getPlayer(uuid);
        return online != null ? online.getGameProfile().getName() : uuid.toString().substring(0, 8) + "…";
    }

    /**
     * Covers the whole container, whatever its size, so both 27 and 54 slot menus start fully
     * filled.
     */
    private static void fillEmpty(SimpleContainer container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            container.setItem(i, CicItems.filler());
        }
    }

    /**
     * rows must match the container size, 6 for 54 slots and 3 for 27. The container and handler
     * maps are passed straight into the CicChestMenu built by the provider.
     */
    private static void open(ServerPlayer player, Component title, int rows, SimpleContainer container,
                             Map<Integer, Runnable> left, Map<Integer, Runnable> right,
                             Map<Integer, Runnable> shift) {
        player.openMenu(new SimpleMenuProvider(
                (id, inv, p) -> new CicChestMenu(id, inv, container, rows, left, right, shift),
                title));
    }
}
