/*
 * Builds and opens every chest screen of the mod. Each open method creates a fresh container,
 * fills all of its slots with filler, places buttons in chosen slots, and records left, right and
 * shift click actions in three slot-keyed maps; open then shows all of it through CicChestMenu. A
 * click action either changes state (saved data followed by method_80, the group engine, the trash
 * manager or the executor) and then calls an open method again to redraw, or calls method_7346,
 * sends a prompt and registers a CicPendingInput with CicChatInputManager. Each pending input
 * carries a pipe-delimited return descriptor in the format reopen parses. Most actions look their
 * block, group or variable up again by name or index instead of trusting objects captured when the
 * screen was drawn.
 */
package com.dalnerio.commincomm.fabric;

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
import com.dalnerio.commincomm.fabric.network.CicNetworking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.class_1277;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.class_747;
import net.minecraft.server.MinecraftServer;

/**
 * Opens every CommInComm menu. Each screen is a fresh, read-only
 * {@link class_1277} rendered with {@link CicChestMenu}; behaviour is a
 * slot-indexed map of left/right/shift-click actions.
 *
 * <p>All user-facing text goes through {@link class_2561#method_43469} (a
 * translatable component) so server-side menus render in each player's own
 * client locale.</p>
 *
 * <p><b>Naming.</b> Functions inside a group are {@code functions} (not steps).
 * A function is identified by its 0-based index in the group's function list;
 * each row captures that index in its click actions.</p>
 */
public final class CicGuiManager {

    /**
     * List screens show entries from page * 45 up to page * 45 + 44 in slots 0-44. Page 2, for
     * example, covers list indices 90 to 134, and the bottom row is left free for back, previous,
     * create and next buttons.
     */
    static final int PAGE_SIZE = 45;        // 6x9 chest usable rows; slots 45-53 are nav
    /**
     * Function i on page p of a group sits in slot 9 + (i - p * 27), so function 30 is on page 1
     * in slot 12. Row 0 and the bottom row keep their control buttons on every page.
     */
    static final int FUNCTION_PAGE_SIZE = 27; // 3x9 grid below the control strip

    private CicGuiManager() {
    }

    /**
     * Every label and lore line goes through this helper. The args become the translatable
     * component's format arguments, so callers pass plain numbers and strings as well as other
     * components, such as an already translated mode label.
     */
    private static class_2561 tr(String key, Object... args) {
        return class_2561.method_43469(key, args);
    }

    // ---- Main menu ----

    public static void openMainMenu(class_3222 player) {
        // The server may be null here, but only the operator-gated buttons depend on it. The rest
        // of the menu is built either way.
        MinecraftServer server = player.method_5682();

        // Each 54-slot container is opened with 6 rows and each 27-slot one with 3. That pairing
        // is kept in every screen of this class.
        class_1277 container = new class_1277(54);
        // The three maps key click actions by slot number: left for plain clicks, right for right
        // clicks and shift for shift clicks. A slot absent from a map has no action of that kind
        // on this screen.
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        // Filling comes first so that later method_5447 calls replace only the slots that become
        // buttons, and every other slot keeps the filler item.
        fillEmpty(container);

        container.method_5447(2, CicItems.button(class_1802.field_8866,
                tr("commincomm.gui.main.blocks.name"),
                List.of(tr("commincomm.gui.main.blocks.lore1"),
                        tr("commincomm.gui.main.blocks.lore2"))));
        left.put(2, () -> openBlockList(player, 0));

        container.method_5447(4, CicItems.button(class_1802.field_8529,
                tr("commincomm.gui.main.groups.name"),
                List.of(tr("commincomm.gui.main.groups.lore1"))));
        left.put(4, () -> openGroupMain(player));

        container.method_5447(6, CicItems.button(class_1802.field_8725,
                tr("commincomm.gui.main.globalvars.name"),
                List.of(tr("commincomm.gui.main.globalvars.lore1"),
                        tr("commincomm.gui.main.globalvars.lore2"))));
        left.put(6, () -> openGlobalVarList(player, 0));

        // Import is a client-side flow, so the button only exists for
        // players whose client supports the client features.
        if (CicNetworking.canUseClientFeatures(player)) {
            container.method_5447(8, CicItems.button(class_1802.field_8466,
                    tr("commincomm.gui.main.import.name"),
                    List.of(tr("commincomm.gui.main.import.lore1"),
                            tr("commincomm.gui.hint.lmb_import"))));
            // The import cache is begun for this player before the list request is sent to the
            // client, so it is in place before any reply can be handled.
            left.put(8, () -> {
                CicImportCache.begin(player.method_5667());
                CicNetworking.requestImportList(player);
            });
        }

        container.method_5447(20, CicItems.button(class_1802.field_8575,
                tr("commincomm.gui.main.playervars.name"),
                List.of(tr("commincomm.gui.main.playervars.lore1"),
                        tr("commincomm.gui.main.playervars.lore2"))));
        left.put(20, () -> openPlayerVarGroupList(player, 0));

        container.method_5447(22, CicItems.button(class_1802.field_8895,
                tr("commincomm.gui.main.zones.name"),
                List.of(tr("commincomm.gui.main.zones.lore1"),
                        tr("commincomm.gui.main.zones.lore2"))));
        left.put(22, () -> openZoneList(player, 0));

        // The trash count is read once when the menu is drawn. For example, three entries append "
        // (3)" to the translated trash name, while zero leaves the name bare.
        int trashCount = CicTrashManager.all().size();
        class_5250 trashName = tr("commincomm.gui.main.trash.name").method_27661();
        if (trashCount > 0) {
            trashName = trashName.method_10852(class_2561.method_43470(" (" + trashCount + ")"));
        }
        container.method_5447(24, CicItems.button(class_1802.field_8239,
                trashName,
                List.of(tr("commincomm.gui.main.trash.lore1"),
                        tr("commincomm.gui.main.trash.lore2"))));
        left.put(24, () -> openTrashList(player, 0));

        // The access list and mod settings buttons are drawn only for operators, and only when a
        // server is present. The screens they open repeat the operator check themselves.
        if (server != null && CicAccess.isOp(server, player)) {
            container.method_5447(38, CicItems.button(class_1802.field_8076,
                    tr("commincomm.gui.main.access.name"),
                    List.of(tr("commincomm.gui.main.access.lore1"))));
            left.put(38, () -> openAdminAccessList(player, 0));

            container.method_5447(40, CicItems.button(class_1802.field_8468,
                    tr("commincomm.gui.main.modsettings.name"),
                    List.of(tr("commincomm.gui.main.modsettings.lore1"),
                            tr("commincomm.gui.main.modsettings.lore2"))));
            left.put(40, () -> openModSettings(player));
        }

        open(player, tr("commincomm.gui.main.title"), 6, container, left, right, shift);
    }

    // ---- Import list (paged, raw client files) ----

    public static void openImportList(class_3222 player, List<CicImportCache.RawEntry> entries, int page) {
        // With no server there is nothing to import into, so no screen opens.
        MinecraftServer server = player.method_5682();
        if (server == null) {
            return;
        }

        class_1277 container = new class_1277(54);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        // The raw entries come from the caller. The same list is handed to the previous and next
        // page actions, so paging reuses it and never asks the client again.
        int from = page * PAGE_SIZE;
        for (int i = from; i < Math.min(entries.size(), from + PAGE_SIZE); i++) {
            CicImportCache.RawEntry entry = entries.get(i);
            int slot = i - from;

            // Each file is parsed as it is drawn. A RuntimeException from parse turns the slot
            // into a red entry with the file name and the exception message, binds no click action
            // and moves on to the next file.
            CicSaveEnvelope.Parsed parsed;
            try {
                parsed = CicSaveEnvelope.parse(entry.json());
            } catch (RuntimeException e) {
                container.method_5447(slot, CicItems.button(class_1802.field_8077,
                        class_2561.method_43470("§c" + entry.fileName()),
                        List.of(tr("commincomm.gui.import_list.item.unreadable"),
                                class_2561.method_43470("§7" + e.getMessage()))));
                continue;
            }

            // Only the exact type "group" gets the group icon and label. Every other type is shown
            // as a command block.
            boolean isGroup = "group".equals(parsed.type());
            class_1792 icon = isGroup ? class_1802.field_8529 : class_1802.field_8866;
            class_2561 typeLabel = isGroup
                    ? tr("commincomm.gui.import_list.item.type_group")
                    : tr("commincomm.gui.import_list.item.type_cblock");

            List<class_2561> lore = new ArrayList<>();
            lore.add(tr("commincomm.gui.import_list.item.file", entry.fileName()));
            lore.add(typeLabel);
            lore.add(tr("commincomm.gui.hint.lmb_import"));

            container.method_5447(slot, CicItems.button(icon,
                    class_2561.method_43470("§e" + parsed.name()),
                    lore));

            // The click action captures the envelope parsed in this pass, so the JSON is not
            // parsed again when the player imports.
            CicSaveEnvelope.Parsed toImport = parsed;
            left.put(slot, () -> CicImportExecutor.importEntry(player, server, toImport));
        }

        // An empty list shows only a marker in the centre slot 22, next to the back button.
        if (entries.isEmpty()) {
            container.method_5447(22, CicItems.button(class_1802.field_8077,
                    tr("commincomm.gui.import_list.empty"), null));
        }

        container.method_5447(45, CicItems.button(class_1802.field_8107,
                tr("commincomm.gui.nav.back"), null));
        left.put(45, () -> openMainMenu(player));

        // The previous arrow appears from page 1 on. The next arrow appears while entries remain
        // beyond this page: with 100 entries, page 1 covers 45-89 and still shows next because 100
        // > 90.
        if (page > 0) {
            container.method_5447(48, CicItems.button(class_1802.field_8107,
                    tr("commincomm.gui.nav.prev_page"), null));
            left.put(48, () -> openImportList(player, entries, page - 1));
        }
        if (entries.size() > from + PAGE_SIZE) {
            container.method_5447(50, CicItems.button(class_1802.field_8107,
                    tr("commincomm.gui.nav.next_page"), null));
            left.put(50, () -> openImportList(player, entries, page + 1));
        }

        open(player, tr("commincomm.gui.import_list.title"), 6, container, left, right, shift);
    }

    // ---- Command-block list (per-player, buttons return to this page) ----

    public static void openBlockList(class_3222 player, int page) {
        MinecraftServer server = player.method_5682();
        if (server == null) {
            return;
        }

        // Blocks are stored per player, keyed by the player's method_5667 id. The map values are
        // copied into a list, so slot order follows the map's iteration order at draw time.
        CicSavedData data = CicSavedData.get(server);
        List<CicCommandBlock> blocks = new ArrayList<>(data.getBlocks(player.method_5667()).values());

        class_1277 container = new class_1277(54);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        int from = page * PAGE_SIZE;
        for (int i = from; i < Math.min(blocks.size(), from + PAGE_SIZE); i++) {
            CicCommandBlock block = blocks.get(i);
            int slot = i - from;

            // A null or blank command shows a placeholder label. The run action below checks the
            // same condition again on fresh data.
            class_2561 cmdLabel = (block.getCommand() == null || block.getCommand().isBlank())
                    ? tr("commincomm.gui.blocks.no_command")
                    : class_2561.method_43470("§f" + block.getCommand());

            // Repeat-mode blocks get their own icon and one extra lore line, active or paused,
            // with the interval formatted by CicTicks.
            boolean repeat = block.getMode() == CicCommandBlock.Mode.REPEAT;
            class_1792 icon = repeat ? class_1802.field_8468 : class_1802.field_8866;

            List<class_2561> lore = new ArrayList<>();
            lore.add(tr("commincomm.gui.blocks.item.command", cmdLabel));
            if (repeat) {
                lore.add(block.isRepeatActive()
                        ? tr("commincomm.gui.blocks.item.repeat_active", CicTicks.format(block.getRepeatIntervalTicks()))
                        : tr("commincomm.gui.blocks.item.repeat_paused", CicTicks.format(block.getRepeatIntervalTicks())));
            }
            lore.add(tr("commincomm.gui.hint.lmb_run"));
            lore.add(tr("commincomm.gui.hint.rmb_manage"));
            lore.add(tr("commincomm.gui.hint.shift_delete"));

            container.method_5447(slot, CicItems.button(icon,
                    class_2561.method_43470("§e" + block.getName()),
                    lore));

            // The block is looked up again by name on every click, so a command edited or a block
            // deleted since drawing is seen. A missing or command-less block only gets a message,
            // and nothing runs.
            left.put(slot, () -> {
                CicCommandBlock fresh = CicSavedData.get(server).getBlocks(player.method_5667()).get(block.getName());
                if (fresh == null || fresh.getCommand() == null || fresh.getCommand().isBlank()) {
                    player.method_43496(tr("commincomm.msg.block_no_command"));
                    return;
                }
                // Placeholders are resolved against the clicking player's UUID before the command
                // is handed to the executor: % placeholders first, then angle ones, whose failure
                // runs nothing and tells the player why.
                String percentResolved = CicPlaceholderResolver.resolve(server, fresh.getCommand(), player.method_5667());
                CicAnglePlaceholderResolver.Result angled =
                        CicAnglePlaceholderResolver.resolve(server, percentResolved, player.method_5667());
                if (angled.failed()) {
                    player.method_43496(tr(angled.failureKey(), angled.failureArgs()));
                    return;
                }
                // Only the fully resolved text reaches the executor. The confirmation message uses
                // the block name captured when the row was drawn.
                CicExecutor.run(server, angled.text());
                player.method_43496(tr("commincomm.msg.block_run", block.getName()));
            });

            right.put(slot, () -> openBlockDetail(player, block.getName(), page));

            // Shift-click removes the block by name from the live map, saves and puts the removed
            // block in the trash together with its owner's id. A block that is already gone sends
            // no message, and the same page is redrawn.
            shift.put(slot, () -> {
                CicSavedData d = CicSavedData.get(server);
                CicCommandBlock removed = d.getBlocks(player.method_5667()).remove(block.getName());
                if (removed != null) {
                    d.method_80();
                    CicTrashManager.add(CicTrashEntry.ofCommandBlock(player.method_5667(), removed));
                    player.method_43496(tr("commincomm.msg.block_deleted", block.getName()));
                }
                openBlockList(player, page);
            });
        }

        container.method_5447(45, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.back"), null));
        left.put(45, () -> openMainMenu(player));
        if (page > 0) {
            container.method_5447(48, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.prev_page"), null));
            left.put(48, () -> openBlockList(player, page - 1));
        }
        container.method_5447(49, CicItems.button(class_1802.field_8131, tr("commincomm.gui.blocks.create"), null));
        // New blocks are named in chat. method_7346 is called, a prompt is sent, and the pending
        // input's descriptor brings the player back to this page of the list.
        left.put(49, () -> {
            player.method_7346();
            player.method_43496(tr("commincomm.msg.block_create_prompt"));
            CicChatInputManager.expect(player.method_5667(),
                    new CicPendingInput(CicPendingInput.Type.CREATE_BLOCK_NAME, null, "BLOCK_LIST|" + page));
        });
        // Next needs more blocks past this page and, when maxBlockPages is positive, page + 1
        // below that limit. With a limit of 3 the arrow is missing on page 2 even if blocks
        // remain; 0 or less leaves paging open-ended.
        int maxBlockPages = data.getMaxBlockPages();
        if (blocks.size() > from + PAGE_SIZE && (maxBlockPages <= 0 || page + 1 < maxBlockPages)) {
            container.method_5447(50, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.next_page"), null));
            left.put(50, () -> openBlockList(player, page + 1));
        }

        open(player, tr("commincomm.gui.blocks.title"), 6, container, left, right, shift);
    }

    public static void openBlockDetail(class_3222 player, String blockName, int listPage) {
        MinecraftServer server = player.method_5682();
        if (server == null) {
            return;
        }

        // A block missing by name, for example one shift-deleted in another screen, only gets a
        // message, and no screen opens.
        CicCommandBlock block = CicSavedData.get(server).getBlocks(player.method_5667()).get(blockName);
        if (block == null) {
            player.method_43496(tr("commincomm.msg.block_not_found_maybe_deleted"));
            return;
        }

        class_1277 container = new class_1277(27);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        class_2561 cmdLabel = (block.getCommand() == null || block.getCommand().isBlank())
                ? tr("commincomm.gui.blocks.no_command")
                : class_2561.method_43470("§f" + block.getCommand());
        container.method_5447(4, CicItems.button(class_1802.field_8674,
                tr("commincomm.gui.block_detail.edit_command"),
                List.of(cmdLabel, tr("commincomm.gui.hint.lmb_enter_chat"))));
        // The command is edited in chat. The block name is the context, and the descriptor returns
        // to this detail screen with the same list page.
        left.put(4, () -> {
            player.method_7346();
            player.method_43496(tr("commincomm.msg.block_edit_prompt", blockName));
            CicChatInputManager.expect(player.method_5667(),
                    new CicPendingInput(CicPendingInput.Type.EDIT_BLOCK_COMMAND, blockName, "BLOCK_DETAIL|" + blockName + "|" + listPage));
        });

        boolean repeat = block.getMode() == CicCommandBlock.Mode.REPEAT;
        class_1792 modeItem = repeat ? class_1802.field_8468 : class_1802.field_8866;
        class_2561 modeLabel = repeat
                ? tr("commincomm.gui.block_detail.mode.repeat")
                : tr("commincomm.gui.block_detail.mode.normal");
        container.method_5447(11, CicItems.button(modeItem,
                tr("commincomm.gui.block_detail.mode.name", modeLabel),
                List.of(tr("commincomm.gui.block_detail.mode.lore1"),
                        tr("commincomm.gui.block_detail.mode.lore2"),
                        tr("commincomm.gui.hint.lmb_switch_mode"))));
        // The toggle flips between NORMAL and REPEAT on the freshly fetched block, saves and
        // redraws. The redraw makes the interval and active buttons appear, or replaces them with
        // disabled placeholders.
        left.put(11, () -> {
            CicCommandBlock b = CicSavedData.get(server).getBlocks(player.method_5667()).get(blockName);
            if (b == null) {
                return;
            }
            b.setMode(b.getMode() == CicCommandBlock.Mode.REPEAT
                    ? CicCommandBlock.Mode.NORMAL : CicCommandBlock.Mode.REPEAT);
            CicSavedData.get(server).method_80();
            openBlockDetail(player, blockName, listPage);
        });

        // Interval and active controls exist only in repeat mode. In normal mode slots 13 and 15
        // hold placeholders that have no action.
        if (repeat) {
            container.method_5447(13, CicItems.button(class_1802.field_8557,
                    tr("commincomm.gui.block_detail.interval.name", CicTicks.format(block.getRepeatIntervalTicks())),
                    List.of(tr("commincomm.gui.hint.lmb_change"))));
            left.put(13, () -> openBlockIntervalEditor(player, blockName, listPage));

            boolean active = block.isRepeatActive();
            container.method_5447(15, CicItems.button(active ? class_1802.field_8839 : class_1802.field_8197,
                    active ? tr("commincomm.gui.block_detail.active_on") : tr("commincomm.gui.block_detail.active_off"),
                    List.of(tr("commincomm.gui.block_detail.active.lore1"),
                            tr("commincomm.gui.hint.lmb_toggle"))));
            left.put(15, () -> {
                CicCommandBlock b = CicSavedData.get(server).getBlocks(player.method_5667()).get(blockName);
                if (b == null) {
                    return;
                }
                // Toggling the active flag leaves the mode and interval unchanged.
                b.setRepeatActive(!b.isRepeatActive());
                CicSavedData.get(server).method_80();
                openBlockDetail(player, blockName, listPage);
            });
        } else {
            container.method_5447(13, CicItems.button(class_1802.field_8298,
                    tr("commincomm.gui.block_detail.interval.disabled"),
                    List.of(tr("commincomm.gui.block_detail.interval.disabled_hint"))));
            container.method_5447(15, CicItems.button(class_1802.field_8298,
                    tr("commincomm.gui.block_detail.active.disabled"),
                    List.of(tr("commincomm.gui.block_detail.active.disabled_hint"))));
        }

        // Saving locally wraps the block's export JSON in an envelope typed "cblock" and sends it
        // to the player's client. So the button appears only for clients that support the client
        // features.
        if (CicNetworking.canUseClientFeatures(player)) {
            container.method_5447(6, CicItems.button(class_1802.field_8466,
                    tr("commincomm.gui.save_local.name"),
                    List.of(tr("commincomm.gui.save_local.lore1"),
                            tr("commincomm.gui.hint.lmb_save"))));
            left.put(6, () -> {
                CicCommandBlock b = CicSavedData.get(server).getBlocks(player.method_5667()).get(blockName);
                if (b == null) {
                    return;
                }
                String json = CicSaveEnvelope.wrap("cblock", b.getName(), CicCommandBlockExport.toJson(b));
                CicNetworking.sendExport(player, "cblock", b.getName(), json);
            });
        }

        container.method_5447(18, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.back"), null));
        // Back returns to the list page this detail screen was opened from, carried through as
        // listPage.
        left.put(18, () -> openBlockList(player, listPage));

        open(player, tr("commincomm.gui.block_detail.title", blockName), 3, container, left, right, shift);
    }

    /** Fine-grained interval editor for a repeating command block; same
     *  layout as the group-timer editor. */
    public static void openBlockIntervalEditor(class_3222 player, String blockName, int listPage) {
        MinecraftServer server = player.method_5682();
        if (server == null) {
            return;
        }

        CicSavedData data = CicSavedData.get(server);
        CicCommandBlock block = data.getBlocks(player.method_5667()).get(blockName);
        if (block == null) {
            player.method_43496(tr("commincomm.msg.block_not_found_maybe_deleted"));
            return;
        }

        class_1277 container = new class_1277(27);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        // ±0.1 s precision buttons (row 0, slots 3 & 5).
        int[] smallDeltaTicks = new int[]{-2, +2};
        int[] smallSlots = new int[]{3, 5};
        String[] smallLabels = new String[]{"-0.1", "+0.1"};

        for (int i = 0; i < smallDeltaTicks.length; i++) {
            int delta = smallDeltaTicks[i];
            int slot = smallSlots[i];
            container.method_5447(slot, CicItems.button(delta < 0 ? class_1802.field_8264 : class_1802.field_8131,
                    tr("commincomm.gui.timer_editor.delta_seconds", smallLabels[i]), null));
            // Each step fetches the block again, adds the tick delta to the stored interval, saves
            // and redraws. This screen applies no bound of its own to the resulting value.
            left.put(slot, () -> {
                CicCommandBlock b = CicSavedData.get(server).getBlocks(player.method_5667()).get(blockName);
                if (b == null) {
                    return;
                }
                b.setRepeatIntervalTicks(b.getRepeatIntervalTicks() + delta);
                CicSavedData.get(server).method_80();
                openBlockIntervalEditor(player, blockName, listPage);
            });
        }

        // Whole-second steps become ticks through CicTicks.PER_SECOND before use. For example, the
        // -5 button subtracts 5 * PER_SECOND ticks from the interval.
        int[] deltas = new int[]{-30, -5, -1, +1, +5, +30};
        int[] slots = new int[]{10, 11, 12, 14, 15, 16};
        for (int i = 0; i < deltas.length; i++) {
            int deltaSeconds = deltas[i];
            int deltaTicks = deltaSeconds * CicTicks.PER_SECOND;
            int slot = slots[i];
            // Negative steps use one icon and positive steps another. Positive labels get an
            // explicit plus sign, so 5 reads "+5", while negatives already carry their minus.
            container.method_5447(slot, CicItems.button(deltaSeconds < 0 ? class_1802.field_8264 : class_1802.field_8131,
                    tr("commincomm.gui.timer_editor.delta_seconds", (deltaSeconds > 0 ? "+" : "") + deltaSeconds), null));
            left.put(slot, () -> {
                CicCommandBlock b = CicSavedData.get(server).getBlocks(player.method_5667()).get(blockName);
                if (b == null) {
                    return;
                }
                b.setRepeatIntervalTicks(b.getRepeatIntervalTicks() + deltaTicks);
                CicSavedData.get(server).method_80();
                openBlockIntervalEditor(player, blockName, listPage);
            });
        }

        container.method_5447(13, CicItems.button(class_1802.field_8557,
                tr("commincomm.gui.block_interval.current", CicTicks.format(block.getRepeatIntervalTicks())),
                List.of(tr("commincomm.gui.hint.rmb_exact_seconds"))));
        // Right-clicking the centre display asks for an exact number of seconds in chat. The
        // context carries the block name and list page, and the descriptor leads back to this
        // interval editor.
        right.put(13, () -> {
            player.method_7346();
            player.method_43496(tr("commincomm.msg.block_interval_prompt"));
            CicChatInputManager.expect(player.method_5667(),
                    new CicPendingInput(CicPendingInput.Type.BLOCK_REPEAT_CUSTOM_SECONDS,
                            blockName + "|" + listPage, "BLOCK_INTERVAL|" + blockName + "|" + listPage));
        });

        container.method_5447(18, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.done"), null));
        // Done returns to the block's detail screen, not to the list.
        left.put(18, () -> openBlockDetail(player, blockName, listPage));

        open(player, tr("commincomm.gui.block_interval.title"), 3, container, left, right, shift);
    }

    // ---- Group menus ----

    public static void openGroupMain(class_3222 player) {
        // This screen needs neither the server nor saved data. It only links to group creation in
        // chat and to the group list.
        class_1277 container = new class_1277(27);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        container.method_5447(2, CicItems.button(class_1802.field_8131, tr("commincomm.gui.group_main.create"), null));
        left.put(2, () -> {
            player.method_7346();
            player.method_43496(tr("commincomm.msg.group_create_prompt"));
            // After the new group's name is entered, the descriptor returns to page 0 of the group
            // list.
            CicChatInputManager.expect(player.method_5667(),
                    new CicPendingInput(CicPendingInput.Type.CREATE_GROUP_NAME, null, "GROUP_LIST|0"));
        });

        container.method_5447(6, CicItems.button(class_1802.field_8529, tr("commincomm.gui.group_main.list"), null));
        left.put(6, () -> openGroupList(player, 0));

        container.method_5447(18, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.back"), null));
        left.put(18, () -> openMainMenu(player));

        open(player, tr("commincomm.gui.group_main.title"), 3, container, left, right, shift);
    }

    public static void openGroupList(class_3222 player, int page) {
        MinecraftServer server = player.method_5682();
        if (server == null) {
            return;
        }

        CicSavedData data = CicSavedData.get(server);
        // Groups are server-wide rather than per player. They are copied into a list in the map's
        // iteration order at draw time.
        List<CicGroup> groups = new ArrayList<>(data.getGroups().values());

        class_1277 container = new class_1277(54);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        int from = page * PAGE_SIZE;
        for (int i = from; i < Math.min(groups.size(), from + PAGE_SIZE); i++) {
            CicGroup group = groups.get(i);
            int slot = i - from;

            // The running state comes from the group engine by name. It picks the colour of the
            // name and which status line the lore shows.
            boolean running = CicGroupEngine.isRunning(group.getName());
            container.method_5447(slot, CicItems.button(class_1802.field_8529,
                    class_2561.method_43470((running ? "§a" : "§e") + group.getName()),
                    List.of(tr("commincomm.gui.groups.item.function_count", group.getFunctions().size()),
                            running
                                    ? tr("commincomm.gui.groups.item.running")
                                    : tr("commincomm.gui.groups.item.stopped"),
                            tr("commincomm.gui.hint.lmb_run_stop"),
                            tr("commincomm.gui.hint.rmb_manage"),
                            tr("commincomm.gui.hint.shift_delete_group"))));

            left.put(slot, () -> {
                CicGroup fresh = CicSavedData.get(server).getGroups().get(group.getName());
                if (fresh == null) {
                    return;
                }
                // A click toggles: a running group is stopped, an empty one only gets a message, and
                // any other is started as the clicking player unless its restart cooldown refuses it.
                if (CicGroupEngine.isRunning(fresh.getName())) {
                    CicGroupEngine.stop(fresh);
                    player.method_43496(tr("commincomm.msg.group_stopped", fresh.getName()));
                } else if (fresh.getFunctions().isEmpty()) {
                    player.method_43496(tr("commincomm.msg.group_empty"));
                } else if (CicGroupEngine.start(server, fresh, player.method_5667())) {
                    player.method_43496(tr("commincomm.msg.group_started", fresh.getName()));
                } else {
                    player.method_43496(tr("commincomm.msg.group_on_cooldown"));
                }
                openGroupList(player, page);
            });

            // Right-click opens the group's detail at its first page through the two-argument
            // overload.
            right.put(slot, () -> openGroupDetail(player, group.getName()));

            // Shift-delete stops the group in the engine before saving and trashing it, so a
            // deleted group does not go on running. A name that is already gone just redraws the
            // page without a message.
            shift.put(slot, () -> {
                CicSavedData d = CicSavedData.get(server);
                CicGroup removed = d.getGroups().remove(group.getName());
                if (removed != null) {
                    CicGroupEngine.stop(removed);
                    d.method_80();
                    CicTrashManager.add(CicTrashEntry.ofGroup(removed));
                    player.method_43496(tr("commincomm.msg.group_deleted", group.getName()));
                }
                openGroupList(player, page);
            });
        }

        container.method_5447(45, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.back"), null));
        left.put(45, () -> openGroupMain(player));
        if (page > 0) {
            container.method_5447(48, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.prev_page"), null));
            left.put(48, () -> openGroupList(player, page - 1));
        }
        // Paging follows the same rule as the block list, with the group page limit: a positive
        // limit caps how many pages can be reached, and 0 or less leaves them open-ended.
        int maxGroupPages = data.getMaxGroupPages();
        if (groups.size() > from + PAGE_SIZE && (maxGroupPages <= 0 || page + 1 < maxGroupPages)) {
            container.method_5447(50, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.next_page"), null));
            left.put(50, () -> openGroupList(player, page + 1));
        }

        open(player, tr("commincomm.gui.group_list.title"), 6, container, left, right, shift);
    }

    /**
     * Opening a group without a page starts at its first page.
     */
    public static void openGroupDetail(class_3222 player, String groupName) {
        openGroupDetail(player, groupName, 0);
    }

    /**
     * Renders one page of a group's function list. Rows 1-3 hold the
     * paginated functions (27 per page); row 0 and the bottom row hold the
     * controls.
     */
    public static void openGroupDetail(class_3222 player, String groupName, int page) {
        MinecraftServer server = player.method_5682();
        if (server == null) {
            return;
        }

        CicSavedData data = CicSavedData.get(server);
        CicGroup group = data.getGroups().get(groupName);
        if (group == null) {
            player.method_43496(tr("commincomm.msg.group_not_found"));
            return;
        }

        List<CicGroupFunction> functions = group.getFunctions();
        // totalPages is the ceiling of size / 27 but never below 1, and the requested page is
        // clamped into 0..totalPages-1. With 28 functions there are 2 pages and a request for page
        // 5 shows page 1. An empty group shows page 1 of 1.
        int totalPages = Math.max(1, (functions.size() + FUNCTION_PAGE_SIZE - 1) / FUNCTION_PAGE_SIZE);
        page = Math.max(0, Math.min(page, totalPages - 1));

        class_1277 container = new class_1277(54);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        int from = page * FUNCTION_PAGE_SIZE;
        // finalPage holds the clamped page for the lambdas, because page is reassigned above and
        // lambdas can only capture effectively final locals.
        int finalPage = page;
        for (int i = from; i < Math.min(functions.size(), from + FUNCTION_PAGE_SIZE); i++) {
            CicGroupFunction function = functions.get(i);
            // index is the function's absolute position in the group list. Labels show it as index
            // + 1, and it is what the editors and chat inputs receive.
            int index = i;
            int slot = 9 + (i - from);

            // Shift-delete is bound for every function kind. The index and function are captured at
            // render time, and deleteFunction re-checks them against the current list before
            // removing anything.
            shift.put(slot, () -> deleteFunction(player, server, groupName, index, function, finalPage));

            if (function instanceof CicCommandFunction cmd) {
                class_2561 cmdLabel = (cmd.getCommand() == null || cmd.getCommand().isBlank())
                        ? tr("commincomm.gui.blocks.no_command")
                        : class_2561.method_43470("§f" + cmd.getCommand());
                container.method_5447(slot, CicItems.button(class_1802.field_8866,
                        tr("commincomm.gui.group_detail.function.command", i + 1),
                        List.of(tr("commincomm.gui.blocks.item.command", cmdLabel),
                                tr("commincomm.gui.hint.rmb_edit_command"),
                                tr("commincomm.gui.hint.shift_delete"))));
                // A command function is edited in chat with "group|index" as context. The
                // descriptor returns to this page of the group.
                right.put(slot, () -> {
                    player.method_7346();
                    player.method_43496(tr("commincomm.msg.function_edit_command_prompt"));
                    CicChatInputManager.expect(player.method_5667(),
                            new CicPendingInput(CicPendingInput.Type.GROUP_EDIT_COMMAND, groupName + "|" + index,
                                    "GROUP_DETAIL|" + groupName + "|" + finalPage));
                });
            } else if (function instanceof CicTimerFunction timer) {
                // A timer shows either its fixed duration or, in random range mode, its minimum
                // and maximum, all formatted by CicTicks.
                class_2561 label = timer.isRandomRange()
                        ? tr("commincomm.gui.group_detail.function.timer_random", i + 1,
                        CicTicks.format(timer.getMinTicks()), CicTicks.format(timer.getMaxTicks()))
                        : tr("commincomm.gui.group_detail.function.timer", i + 1,
                        CicTicks.format(timer.getTicks()));
                container.method_5447(slot, CicItems.button(class_1802.field_8557, label,
                        List.of(tr("commincomm.gui.hint.rmb_edit_duration"),
                                tr("commincomm.gui.hint.shift_delete"))));
                right.put(slot, () -> openTimerEditor(player, groupName, index));
            } else if (function instanceof CicConditionFunction condition) {
                container.method_5447(slot, CicItems.button(class_1802.field_8366,
                        tr("commincomm.gui.group_detail.function.condition", i + 1,
                                conditionKindLabel(condition.getSpec().getKind())),
                        List.of(tr("commincomm.gui.group_detail.function.condition_target",
                                        describeTarget(condition.getSpec())),
                                tr("commincomm.gui.hint.rmb_edit"),
                                tr("commincomm.gui.hint.shift_delete"))));
                // The kind is read from the captured condition when clicked. Any kind other than
                // PLAYER_JOINED restarts input for that same kind at this index, which replaces
                // the spec when finished.
                right.put(slot, () -> {
                    CicConditionSpec.Kind kind = condition.getSpec().getKind();
                    if (kind == CicConditionSpec.Kind.PLAYER_JOINED) {
                        // Join watcher uses no value: clicking does nothing but inform.
                        player.method_43496(tr("commincomm.msg.condition_no_params"));
                        return;
                    }
                    beginConditionInput(player, groupName, index, kind);
                });
            } else if (function instanceof CicMessageFunction message) {
                // Message, chance, player-variable and random-command rows only display their
                // settings. Shift-delete is the only click bound to them.
                container.method_5447(slot, CicItems.button(class_1802.field_8407,
                        tr("commincomm.gui.group_detail.function.message", i + 1),
                        List.of(tr("commincomm.gui.group_detail.function.message_to",
                                        message.getRecipient().name().toLowerCase()),
                                tr("commincomm.gui.group_detail.function.message_channel",
                                        message.getChannel().name().toLowerCase()),
                                tr("commincomm.gui.group_detail.function.message_text",
                                        class_2561.method_43470(message.getText())),
                                tr("commincomm.gui.hint.shift_delete"))));
            } else if (function instanceof CicChanceFunction chance) {
                container.method_5447(slot, CicItems.button(class_1802.field_8397,
                        tr("commincomm.gui.group_detail.function.chance", i + 1, chance.getPercent()),
                        List.of(tr("commincomm.gui.group_detail.function.chance_hint", chance.getPercent()),
                                tr("commincomm.gui.hint.shift_delete"))));
            } else if (function instanceof CicPlayerVariableFunction pvarFunc) {
                // The player-variable delta gets a plus sign when it is zero or positive, so 0
                // shows "+0" and -3 shows "-3".
                container.method_5447(slot, CicItems.button(class_1802.field_8448,
                        tr("commincomm.gui.group_detail.function.pvar", i + 1),
                        List.of(tr("commincomm.gui.group_detail.function.pvar_delta",
                                        pvarFunc.getVarName(),
                                        (pvarFunc.getDelta() >= 0 ? "+" : "") + pvarFunc.getDelta()),
                                tr("commincomm.gui.group_detail.function.pvar_target",
                                        pvarFunc.getTarget().name().toLowerCase()),
                                tr("commincomm.gui.hint.shift_delete"))));
            } else if (function instanceof CicRandomCommandFunction randomCmd) {
                container.method_5447(slot, CicItems.button(class_1802.field_8866,
                        tr("commincomm.gui.group_detail.function.random_command", i + 1),
                        List.of(tr("commincomm.gui.group_detail.function.random_command_count",
                                        randomCmd.getCommands().size()),
                                tr("commincomm.gui.hint.shift_delete"))));
            }
        }

        // hasNext uses the same rule as the list screens with the per-group function page limit.
        // The page indicator below is based on the full function count.
        int maxFunctionPages = data.getMaxGroupFunctionPages();
        boolean hasNext = functions.size() > from + FUNCTION_PAGE_SIZE
                && (maxFunctionPages <= 0 || page + 1 < maxFunctionPages);

        // Row 0: message + chance input (left, not paginated).
        container.method_5447(0, CicItems.button(class_1802.field_8407,
                tr("commincomm.gui.group_detail.add_message.name"),
                List.of(tr("commincomm.gui.group_detail.add_message.lore1"),
                        tr("commincomm.gui.hint.lmb_enter_chat"))));
        // Adding a message, a chance, a player-variable function or a random command all work the
        // same way: method_7346, a prompt, and a pending input with the group name as context and
        // a descriptor back to the current page.
        left.put(0, () -> {
            player.method_7346();
            player.method_43496(tr("commincomm.msg.function_add_message_prompt"));
            CicChatInputManager.expect(player.method_5667(),
                    new CicPendingInput(CicPendingInput.Type.GROUP_ADD_MESSAGE, groupName,
                            "GROUP_DETAIL|" + groupName + "|" + finalPage));
        });
        container.method_5447(1, CicItems.button(class_1802.field_8397,
                tr("commincomm.gui.group_detail.add_chance.name"),
                List.of(tr("commincomm.gui.group_detail.add_chance.lore1"),
                        tr("commincomm.gui.hint.lmb_enter_chat"))));
        left.put(1, () -> {
            player.method_7346();
            player.method_43496(tr("commincomm.msg.function_add_chance_prompt"));
            CicChatInputManager.expect(player.method_5667(),
                    new CicPendingInput(CicPendingInput.Type.GROUP_ADD_CHANCE, groupName,
                            "GROUP_DETAIL|" + groupName + "|" + finalPage));
        });

        // Row 0 continued: pagination arrows + page indicator.
        if (page > 0) {
            // The arrows in slots 3 and 5 step one page back or forward from the clamped page.
            // Slot 4 shows the 1-based page number and the total, for example "2 / 3".
            container.method_5447(3, CicItems.button(class_1802.field_8107,
                    tr("commincomm.gui.nav.prev_page"), null));
            left.put(3, () -> openGroupDetail(player, groupName, finalPage - 1));
        }
        container.method_5447(4, CicItems.button(class_1802.field_8529,
                tr("commincomm.gui.group_detail.page_indicator", page + 1, totalPages), null));
        if (hasNext) {
            container.method_5447(5, CicItems.button(class_1802.field_8107,
                    tr("commincomm.gui.nav.next_page"), null));
            left.put(5, () -> openGroupDetail(player, groupName, finalPage + 1));
        }

        // Row 0 (right): player-variable + random-command shortcuts.
        container.method_5447(7, CicItems.button(class_1802.field_8448,
                tr("commincomm.gui.group_detail.add_pvar.name"),
                List.of(tr("commincomm.gui.group_detail.add_pvar.lore1"),
                        tr("commincomm.gui.hint.lmb_enter_chat"))));
        left.put(7, () -> {
            player.method_7346();
            player.method_43496(tr("commincomm.msg.function_add_pvar_prompt"));
            CicChatInputManager.expect(player.method_5667(),
                    new CicPendingInput(CicPendingInput.Type.GROUP_ADD_PVAR_FUNC, groupName,
                            "GROUP_DETAIL|" + groupName + "|" + finalPage));
        });
        container.method_5447(8, CicItems.button(class_1802.field_8866,
                tr("commincomm.gui.group_detail.add_random_command.name"),
                List.of(tr("commincomm.gui.group_detail.add_random_command.lore1"),
                        tr("commincomm.gui.hint.lmb_enter_chat"))));
        left.put(8, () -> {
            player.method_7346();
            player.method_43496(tr("commincomm.msg.function_add_random_command_prompt"));
            CicChatInputManager.expect(player.method_5667(),
                    new CicPendingInput(CicPendingInput.Type.GROUP_ADD_RANDOM_COMMAND, groupName,
                            "GROUP_DETAIL|" + groupName + "|" + finalPage));
        });

        // Bottom row (pinned).
        container.method_5447(45, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.back"), null));
        // Back always lands on page 0 of the group list, whichever list page the group was opened
        // from.
        left.put(45, () -> openGroupList(player, 0));

        container.method_5447(46, CicItems.button(class_1802.field_8131, tr("commincomm.gui.group_detail.add_command"), null));
        left.put(46, () -> {
            player.method_7346();
            player.method_43496(tr("commincomm.msg.function_add_command_prompt"));
            CicChatInputManager.expect(player.method_5667(),
                    new CicPendingInput(CicPendingInput.Type.GROUP_ADD_COMMAND, groupName, "GROUP_DETAIL|" + groupName + "|" + finalPage));
        });

        container.method_5447(47, CicItems.button(class_1802.field_8557,
                tr("commincomm.gui.group_detail.add_timer.name"),
                List.of(tr("commincomm.gui.group_detail.add_timer.lore1"),
                        tr("commincomm.gui.group_detail.add_timer.lore2"))));
        // A timer is added at once, without chat. A positive page limit that is already full
        // refuses it (limit 2 allows 54 functions). Otherwise a 5-second timer is appended, the
        // data saved and the page of the new last function opened; growing to 28 functions opens
        // page (28 - 1) / 27 = 1.
        left.put(47, () -> {
            CicSavedData d = CicSavedData.get(server);
            CicGroup fresh = d.getGroups().get(groupName);
            if (fresh == null) {
                return;
            }
            int maxPages = d.getMaxGroupFunctionPages();
            if (maxPages > 0 && fresh.getFunctions().size() >= maxPages * FUNCTION_PAGE_SIZE) {
                player.method_43496(tr("commincomm.msg.function_limit_reached", maxPages));
                CicSounds.error(player);
                return;
            }
            fresh.getFunctions().add(new CicTimerFunction(CicTicks.fromSeconds(5.0)));
            d.method_80();
            int newPage = (fresh.getFunctions().size() - 1) / FUNCTION_PAGE_SIZE;
            openGroupDetail(player, groupName, newPage);
        });

        container.method_5447(48, CicItems.button(class_1802.field_8366, tr("commincomm.gui.group_detail.add_condition"), null));
        // An editIndex of -1 marks the condition as new, so finalizeCondition appends it instead
        // of replacing one.
        left.put(48, () -> openConditionKindPicker(player, groupName, -1));

        container.method_5447(49, CicItems.button(class_1802.field_8857,
                tr("commincomm.gui.group_detail.settings.name"),
                List.of(tr("commincomm.gui.group_detail.settings.lore1"),
                        tr("commincomm.gui.group_detail.settings.lore2"))));
        left.put(49, () -> openGroupSettings(player, groupName, finalPage));

        container.method_5447(50, CicItems.button(class_1802.field_8674,
                tr("commincomm.gui.group_detail.export.name"),
                List.of(tr("commincomm.gui.group_detail.export.lore1"),
                        tr("commincomm.gui.group_detail.export.lore2"))));
        // The group's export JSON is written to the server log with the group name, and the player
        // only gets a confirmation. Nothing is sent to the client by this button.
        left.put(50, () -> {
            CicGroup fresh = CicSavedData.get(server).getGroups().get(groupName);
            if (fresh == null) {
                return;
            }
            CommInCommFabric.LOGGER.info("CommInComm group export '{}': {}",
                    groupName, CicGroupExport.toJson(fresh));
            player.method_43496(tr("commincomm.msg.group_exported"));
        });

        container.method_5447(52, CicItems.button(class_1802.field_19049, tr("commincomm.gui.group_detail.run"), null));
        // A missing or empty group gets the empty message. A start the engine refuses gets the
        // cooldown message. The clicking player's id is passed to the engine as the starter.
        left.put(52, () -> {
            CicGroup fresh = CicSavedData.get(server).getGroups().get(groupName);
            if (fresh == null || fresh.getFunctions().isEmpty()) {
                player.method_43496(tr("commincomm.msg.group_empty"));
                return;
            }
            if (!CicGroupEngine.start(server, fresh, player.method_5667())) {
                player.method_43496(tr("commincomm.msg.group_on_cooldown"));
                return;
            }
            player.method_43496(tr("commincomm.msg.group_run_ok"));
        });

        container.method_5447(53, CicItems.button(class_1802.field_19058, tr("commincomm.gui.group_detail.stop"), null));
        // Stop only needs the group to still exist. The confirmation is sent whether or not it was
        // running.
        left.put(53, () -> {
            CicGroup fresh = CicSavedData.get(server).getGroups().get(groupName);
            if (fresh == null) {
                return;
            }
            CicGroupEngine.stop(fresh);
            player.method_43496(tr("commincomm.msg.group_stop_ok"));
        });

        open(player, tr("commincomm.gui.group_detail.title", groupName), 6, container, left, right, shift);
    }

    /**
     * Removes the function only if the very object drawn is still at index. It then saves, trashes
     * the function with its group name and former index, and redraws the given page.
     */
    private static void deleteFunction(class_3222 player, MinecraftServer server, String groupName, int index, CicGroupFunction shown, int page) {
        CicSavedData data = CicSavedData.get(server);
        CicGroup group = data.getGroups().get(groupName);
        // The index was captured when the row was drawn, so the group or its list may have changed
        // since. A missing group, an out-of-range index or another function at that index only
        // redraws the screen.
        if (group == null || index < 0 || index >= group.getFunctions().size()
                || group.getFunctions().get(index) != shown) {
            // A match is decided by reference identity (!=) rather than equals, so even an
            // identical-looking function that has taken the original's place is not removed.
            player.method_43496(tr("commincomm.msg.function_not_found"));
            openGroupDetail(player, groupName, page);
            return;
        }

        // Removing shifts every later function down by one, so the screen is redrawn right away
        // rather than reusing indices captured in the old rows.
        CicGroupFunction removed = group.getFunctions().remove(index);
        data.method_80();
        CicTrashManager.add(CicTrashEntry.ofFunction(groupName, index, removed));
        player.method_43496(tr("commincomm.msg.function_deleted", index + 1));
        openGroupDetail(player, groupName, page);
    }

    /** Fine-grained editor for a group's timer function. */
    public static void openTimerEditor(class_3222 player, String groupName, int functionIndex) {
        MinecraftServer server = player.method_5682();
        if (server == null) {
            return;
        }

        CicSavedData data = CicSavedData.get(server);
        CicGroup group = data.getGroups().get(groupName);
        // The pattern match both checks the kind and binds timer for the display. An index now
        // holding another kind, or out of range, only gets the not-found message.
        if (group == null || functionIndex < 0 || functionIndex >= group.getFunctions().size()
                || !(group.getFunctions().get(functionIndex) instanceof CicTimerFunction timer)) {
            player.method_43496(tr("commincomm.msg.function_not_found"));
            return;
        }

        class_1277 container = new class_1277(27);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        // Row 0 (slots 0-8): fine-tune by ±0.1 seconds (= 2 ticks).
        int[] smallDeltaTicks = new int[]{-2, +2};
        int[] smallSlots = new int[]{3, 5};
        String[] smallLabels = new String[]{"-0.1", "+0.1"};

        for (int i = 0; i < smallDeltaTicks.length; i++) {
            int delta = smallDeltaTicks[i];
            int slot = smallSlots[i];
            container.method_5447(slot, CicItems.button(delta < 0 ? class_1802.field_8264 : class_1802.field_8131,
                    tr("commincomm.gui.timer_editor.delta_seconds", smallLabels[i]), null));
            // Every step re-validates the group, the index and the kind on fresh data before
            // changing ticks, because the list may have changed while this screen stayed open.
            left.put(slot, () -> {
                CicGroup g = CicSavedData.get(server).getGroups().get(groupName);
                if (g == null || functionIndex >= g.getFunctions().size()) {
                    return;
                }
                if (!(g.getFunctions().get(functionIndex) instanceof CicTimerFunction t)) {
                    return;
                }
                t.setTicks(t.getTicks() + delta);
                CicSavedData.get(server).method_80();
                openTimerEditor(player, groupName, functionIndex);
            });
        }

        // Row 1 (slots 9-17): center shows the current value, outer columns
        // adjust by ±N seconds.
        int[] deltas = new int[]{-30, -5, -1, +1, +5, +30};
        int[] slots = new int[]{10, 11, 12, 14, 15, 16};
        for (int i = 0; i < deltas.length; i++) {
            int deltaSeconds = deltas[i];
            // Second-based steps are converted to ticks the same way as in the block interval
            // editor, and the same validation runs before each change.
            int deltaTicks = deltaSeconds * CicTicks.PER_SECOND;
            int slot = slots[i];
            container.method_5447(slot, CicItems.button(deltaSeconds < 0 ? class_1802.field_8264 : class_1802.field_8131,
                    tr("commincomm.gui.timer_editor.delta_seconds", (deltaSeconds > 0 ? "+" : "") + deltaSeconds), null));
            left.put(slot, () -> {
                CicGroup g = CicSavedData.get(server).getGroups().get(groupName);
                if (g == null || functionIndex >= g.getFunctions().size()) {
                    return;
                }
                Object f = g.getFunctions().get(functionIndex);
                if (!(f instanceof CicTimerFunction t)) {
                    return;
                }
                t.setTicks(t.getTicks() + deltaTicks);
                CicSavedData.get(server).method_80();
                openTimerEditor(player, groupName, functionIndex);
            });
        }
        container.method_5447(13, CicItems.button(class_1802.field_8557,
                tr("commincomm.gui.timer_editor.current_seconds", CicTicks.format(timer.getTicks())),
                List.of(tr("commincomm.gui.hint.rmb_exact_seconds"))));
        // The exact value is asked for in chat with "group|index" as context. The descriptor
        // reopens this timer editor for the same function.
        right.put(13, () -> {
            player.method_7346();
            player.method_43496(tr("commincomm.msg.timer_exact_prompt"));
            CicChatInputManager.expect(player.method_5667(),
                    new CicPendingInput(CicPendingInput.Type.GROUP_TIMER_CUSTOM_SECONDS,
                            groupName + "|" + functionIndex,
                            "TIMER_EDITOR|" + groupName + "|" + functionIndex));
        });

        container.method_5447(18, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.done"), null));
        // Done returns to the page that holds this function. For example, index 30 gives 30 / 27 =
        // page 1.
        left.put(18, () -> openGroupDetail(player, groupName, functionIndex / FUNCTION_PAGE_SIZE));

        open(player, tr("commincomm.gui.timer_editor.title", functionIndex + 1), 3, container, left, right, shift);
    }

    public static void openGroupSettings(class_3222 player, String groupName, int page) {
        MinecraftServer server = player.method_5682();
        if (server == null) {
            return;
        }

        CicSavedData data = CicSavedData.get(server);
        CicGroup group = data.getGroups().get(groupName);
        if (group == null) {
            player.method_43496(tr("commincomm.msg.group_not_found"));
            return;
        }

        class_1277 container = new class_1277(27);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        // The public-access toggle reads the current flag for its label, and on click flips the
        // flag on the freshly fetched group, saves and redraws.
        boolean pub = group.isPublicAccess();
        container.method_5447(2, CicItems.button(class_1802.field_8668,
                pub ? tr("commincomm.gui.group_settings.public_on") : tr("commincomm.gui.group_settings.public_off"),
                List.of(tr("commincomm.gui.group_settings.public.lore1"),
                        tr("commincomm.gui.group_settings.public.lore2"),
                        tr("commincomm.gui.hint.lmb_toggle"))));
        left.put(2, () -> {
            CicGroup g = CicSavedData.get(server).getGroups().get(groupName);
            if (g == null) {
                return;
            }
            g.setPublicAccess(!g.isPublicAccess());
            CicSavedData.get(server).method_80();
            openGroupSettings(player, groupName, page);
        });

        // The label switch and the click both cover all three cooldown modes. Each click advances
        // NONE to EVERY_24H, then DAILY_MIDNIGHT, then back to NONE.
        class_2561 cooldownModeLabel = switch (group.getEventCooldownMode()) {
            case NONE -> tr("commincomm.gui.group_settings.event_cooldown.none");
            case EVERY_24H -> tr("commincomm.gui.group_settings.event_cooldown.every24h");
            case DAILY_MIDNIGHT -> tr("commincomm.gui.group_settings.event_cooldown.daily");
        };
        container.method_5447(4, CicItems.button(class_1802.field_8251,
                tr("commincomm.gui.group_settings.event_cooldown.name", cooldownModeLabel),
                List.of(tr("commincomm.gui.group_settings.event_cooldown.lore1"),
                        tr("commincomm.gui.group_settings.event_cooldown.lore2"),
                        tr("commincomm.gui.hint.lmb_switch_mode"))));
        left.put(4, () -> {
            CicGroup g = CicSavedData.get(server).getGroups().get(groupName);
            if (g == null) {
                return;
            }
            CicGroup.EventCooldownMode next = switch (g.getEventCooldownMode()) {
                case NONE -> CicGroup.EventCooldownMode.EVERY_24H;
                case EVERY_24H -> CicGroup.EventCooldownMode.DAILY_MIDNIGHT;
                case DAILY_MIDNIGHT -> CicGroup.EventCooldownMode.NONE;
            };
            g.setEventCooldownMode(next);
            CicSavedData.get(server).method_80();
            openGroupSettings(player, groupName, page);
        });

        // Inter-run cooldown in seconds; 0 disables it.
        container.method_5447(6, CicItems.button(class_1802.field_8255,
                tr("commincomm.gui.group_settings.cooldown.name", group.getGroupCooldownSeconds()),
                List.of(tr("commincomm.gui.group_settings.cooldown.lore1"),
                        tr("commincomm.gui.group_settings.cooldown.lore2"),
                        tr("commincomm.gui.group_settings.cooldown.lore3"),
                        tr("commincomm.gui.hint.lmb_change"))));
        // The cooldown editor gets the detail page along, so its way back can reach this settings
        // screen and then the same detail page.
        left.put(6, () -> openGroupCooldownEditor(player, groupName, page));

        container.method_5447(11, CicItems.button(class_1802.field_8557,
                tr("commincomm.gui.group_settings.repeat.name", describeRepeatTrigger(group.getRepeatTrigger())),
                List.of(tr("commincomm.gui.group_settings.repeat.lore1"),
                        tr("commincomm.gui.group_settings.repeat.lore2"),
                        tr("commincomm.gui.hint.lmb_change"))));
        // The repeat trigger is chosen on its own picker screen, which also receives the page for
        // its way back.
        left.put(11, () -> openRepeatKindPicker(player, groupName, page));

        // Binds the group to the held item by writing the trigger data
        // component on it.
        container.method_5447(15, CicItems.button(class_1802.field_8719,
                tr("commincomm.gui.group_settings.bind.name"),
                List.of(tr("commincomm.gui.group_settings.bind.lore1"),
                        tr("commincomm.gui.group_settings.bind.lore2"))));
        left.put(15, () -> {
            class_1799 held = player.method_6047();
            // An empty hand only gets a message. Otherwise the trigger component is set on the
            // held stack with the group name as its value. Saved data is not touched, so method_80
            // is not called.
            if (held.method_7960()) {
                player.method_43496(tr("commincomm.msg.bind_need_item"));
                return;
            }
            held.method_57379(CicComponents.TRIGGER, groupName);
            player.method_43496(tr("commincomm.msg.bind_ok", groupName));
        });

        if (CicNetworking.canUseClientFeatures(player)) {
            container.method_5447(13, CicItems.button(class_1802.field_8466,
                    tr("commincomm.gui.save_local.name"),
                    List.of(tr("commincomm.gui.save_local.lore1"),
                            tr("commincomm.gui.hint.lmb_save"))));
            // Saving locally works as for command blocks, but the envelope is typed "group" and
            // holds the group's export JSON.
            left.put(13, () -> {
                CicGroup g = CicSavedData.get(server).getGroups().get(groupName);
                if (g == null) {
                    return;
                }
                String json = CicSaveEnvelope.wrap("group", groupName, CicGroupExport.toJson(g));
                CicNetworking.sendExport(player, "group", groupName, json);
            });
        }

        container.method_5447(18, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.back"), null));
        // Back returns to the detail page the settings were opened from.
        left.put(18, () -> openGroupDetail(player, groupName, page));

        open(player, tr("commincomm.gui.group_settings.title", groupName), 3, container, left, right, shift);
    }

    /** Fine-grained editor for the inter-run group cooldown. The ±seconds
     *  buttons plus a chat-input "exact" shortcut mirror the timer-function
     *  editor. */
    public static void openGroupCooldownEditor(class_3222 player, String groupName, int returnPage) {
        MinecraftServer server = player.method_5682();
        if (server == null) {
            return;
        }

        CicSavedData data = CicSavedData.get(server);
        CicGroup group = data.getGroups().get(groupName);
        if (group == null) {
            player.method_43496(tr("commincomm.msg.group_not_found"));
            return;
        }

        class_1277 container = new class_1277(27);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        // Same anchor layout as the timer editor: row 1 has ±seconds buttons
        // around a center display, with exact-seconds behind right-click.
        int[] deltas = new int[]{-60, -10, -1, +1, +10, +60};
        int[] slots = new int[]{10, 11, 12, 14, 15, 16};
        for (int i = 0; i < deltas.length; i++) {
            int delta = deltas[i];
            int slot = slots[i];
            container.method_5447(slot, CicItems.button(delta < 0 ? class_1802.field_8264 : class_1802.field_8131,
                    tr("commincomm.gui.timer_editor.delta_seconds", (delta > 0 ? "+" : "") + delta), null));
            // Steps add whole seconds straight to the stored cooldown. For example, 30 becomes 20
            // after -10 and 80 after a further +60. This screen applies no floor of its own.
            left.put(slot, () -> {
                CicGroup g = CicSavedData.get(server).getGroups().get(groupName);
                if (g == null) {
                    return;
                }
                g.setGroupCooldownSeconds(g.getGroupCooldownSeconds() + delta);
                CicSavedData.get(server).method_80();
                openGroupCooldownEditor(player, groupName, returnPage);
            });
        }

        container.method_5447(13, CicItems.button(class_1802.field_8255,
                tr("commincomm.gui.group_cooldown.current", group.getGroupCooldownSeconds()),
                List.of(tr("commincomm.gui.hint.rmb_exact_seconds"),
                        tr("commincomm.gui.group_cooldown.zero_hint"))));
        // The exact cooldown is typed in chat. The descriptor then leads to the group settings
        // screen rather than back to this editor.
        right.put(13, () -> {
            player.method_7346();
            player.method_43496(tr("commincomm.msg.group_cooldown_prompt"));
            CicChatInputManager.expect(player.method_5667(),
                    new CicPendingInput(CicPendingInput.Type.GUI_GROUP_COOLDOWN_EXACT, groupName,
                            "GROUP_SETTINGS|" + groupName + "|" + returnPage));
        });

        container.method_5447(18, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.done"), null));
        left.put(18, () -> openGroupSettings(player, groupName, returnPage));

        open(player, tr("commincomm.gui.group_cooldown.title"), 3, container, left, right, shift);
    }

    // ---- Repeat-trigger picker ----

    /** Picks the repeat trigger kind of a group. Four buttons: OFF, ZONE
     *  (zone list), DAILY (chat for the time of day), EVERY (chat for
     *  minutes). */
    public static void openRepeatKindPicker(class_3222 player, String groupName, int returnPage) {
        MinecraftServer server = player.method_5682();
        if (server == null) {
            return;
        }

        CicSavedData data = CicSavedData.get(server);
        // Only the group's existence is checked here. The current trigger is shown on the settings
        // screen, not on this picker.
        if (!data.getGroups().containsKey(groupName)) {
            player.method_43496(tr("commincomm.msg.group_not_found"));
            return;
        }

        class_1277 container = new class_1277(27);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        container.method_5447(2, CicItems.button(class_1802.field_8077,
                tr("commincomm.gui.repeat_picker.off"), null));
        // OFF stores null as the trigger, which the settings screen shows as repeat off. The
        // player then goes straight back to settings.
        left.put(2, () -> {
            CicGroup g = CicSavedData.get(server).getGroups().get(groupName);
            if (g == null) return;
            g.setRepeatTrigger(null);
            CicSavedData.get(server).method_80();
            player.method_43496(tr("commincomm.msg.repeat_off"));
            openGroupSettings(player, groupName, returnPage);
        });

        container.method_5447(6, CicItems.button(class_1802.field_8895,
                tr("commincomm.gui.repeat_picker.zone.name"),
                List.of(tr("commincomm.gui.repeat_picker.zone.lore1"))));
        left.put(6, () -> openZonePickerForRepeat(player, groupName, returnPage));

        container.method_5447(11, CicItems.button(class_1802.field_8557,
                tr("commincomm.gui.repeat_picker.daily.name"),
                List.of(tr("commincomm.gui.repeat_picker.daily.lore1"),
                        tr("commincomm.gui.hint.lmb_enter_chat"))));
        // The daily time and the every-N interval are both typed in chat with the group name as
        // context. Both descriptors return to the group settings page.
        left.put(11, () -> {
            player.method_7346();
            player.method_43496(tr("commincomm.msg.repeat_daily_prompt"));
            CicChatInputManager.expect(player.method_5667(),
                    new CicPendingInput(CicPendingInput.Type.GUI_REPEAT_DAILY, groupName,
                            "GROUP_SETTINGS|" + groupName + "|" + returnPage));
        });

        container.method_5447(15, CicItems.button(class_1802.field_38747,
                tr("commincomm.gui.repeat_picker.every.name"),
                List.of(tr("commincomm.gui.repeat_picker.every.lore1"),
                        tr("commincomm.gui.hint.lmb_enter_chat"))));
        left.put(15, () -> {
            player.method_7346();
            player.method_43496(tr("commincomm.msg.repeat_every_prompt"));
            CicChatInputManager.expect(player.method_5667(),
                    new CicPendingInput(CicPendingInput.Type.GUI_REPEAT_EVERY, groupName,
                            "GROUP_SETTINGS|" + groupName + "|" + returnPage));
        });

        container.method_5447(18, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.back"), null));
        left.put(18, () -> openGroupSettings(player, groupName, returnPage));

        open(player, tr("commincomm.gui.repeat_picker.title"), 3, container, left, right, shift);
    }

    /** Zone picker for the ZONE_PRESENCE repeat trigger. Tap a zone to bind
     *  it with a cooldown of 60. */
    private static void openZonePickerForRepeat(class_3222 player, String groupName, int returnPage) {
        MinecraftServer server = player.method_5682();
        if (server == null) {
            return;
        }

        CicSavedData data = CicSavedData.get(server);
        List<CicZone> zones = new ArrayList<>(data.getZones().values());
        // Without any zones the player gets a message and goes back to the kind picker instead of
        // seeing an empty list.
        if (zones.isEmpty()) {
            player.method_43496(tr("commincomm.msg.no_zones"));
            openRepeatKindPicker(player, groupName, returnPage);
            return;
        }

        class_1277 container = new class_1277(54);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        // Only the first 45 zones get a slot, because this picker has no paging.
        for (int i = 0; i < Math.min(zones.size(), PAGE_SIZE); i++) {
            CicZone zone = zones.get(i);
            container.method_5447(i, CicItems.button(class_1802.field_8895,
                    class_2561.method_43470("§b" + zone.getName()),
                    List.of(tr("commincomm.gui.zone_picker_repeat.cooldown_hint"))));
            left.put(i, () -> {
                CicGroup g = CicSavedData.get(server).getGroups().get(groupName);
                if (g == null) return;
                // The zone trigger replaces any earlier trigger of any kind. It stores the zone by
                // name, not by a reference to the zone.
                g.setRepeatTrigger(CicRepeatTrigger.zonePresence(zone.getName(), 60));
                CicSavedData.get(server).method_80();
                player.method_43496(tr("commincomm.msg.repeat_zone_set", zone.getName()));
                openGroupSettings(player, groupName, returnPage);
            });
        }

        container.method_5447(45, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.back"), null));
        left.put(45, () -> openRepeatKindPicker(player, groupName, returnPage));

        open(player, tr("commincomm.gui.zone_picker.title"), 6, container, left, right, shift);
    }

    // ---- Global variables ----

    public static void openGlobalVarList(class_3222 player, int page) {
        MinecraftServer server = player.method_5682();
        if (server == null) {
            return;
        }

        CicSavedData data = CicSavedData.get(server);
        // Names are copied into a list at draw time, and each row reads its value through
        // getGlobalVar when the screen is drawn.
        List<String> names = new ArrayList<>(data.getGlobalVars().keySet());

        class_1277 container = new class_1277(54);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        int from = page * PAGE_SIZE;
        for (int i = from; i < Math.min(names.size(), from + PAGE_SIZE); i++) {
            String name = names.get(i);
            int slot = i - from;

            container.method_5447(slot, CicItems.button(class_1802.field_8725,
                    class_2561.method_43470("§e" + name + " §7= §f" + data.getGlobalVar(name)),
                    List.of(tr("commincomm.gui.hint.lmb_plus1"),
                            tr("commincomm.gui.hint.rmb_minus1"),
                            tr("commincomm.gui.hint.shift_delete"))));

            // Left adds 1 and right subtracts 1. Each saves, then asks the group engine to recheck
            // polled conditions so they see the new value, and redraws the same page.
            left.put(slot, () -> {
                CicSavedData d = CicSavedData.get(server);
                d.addGlobalVar(name, 1);
                d.method_80();
                CicGroupEngine.recheckPolledConditions(server);
                openGlobalVarList(player, page);
            });
            right.put(slot, () -> {
                CicSavedData d = CicSavedData.get(server);
                d.addGlobalVar(name, -1);
                d.method_80();
                CicGroupEngine.recheckPolledConditions(server);
                openGlobalVarList(player, page);
            });
            // Shift-delete removes the variable by name, saves, reports it and redraws.
            shift.put(slot, () -> {
                CicSavedData d = CicSavedData.get(server);
                d.deleteGlobalVar(name);
                d.method_80();
                player.method_43496(tr("commincomm.msg.var_deleted", name));
                openGlobalVarList(player, page);
            });
        }

        container.method_5447(45, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.back"), null));
        left.put(45, () -> openMainMenu(player));
        if (page > 0) {
            container.method_5447(48, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.prev_page"), null));
            left.put(48, () -> openGlobalVarList(player, page - 1));
        }
        container.method_5447(49, CicItems.button(class_1802.field_8131,
                tr("commincomm.gui.global_vars.create.name"),
                List.of(tr("commincomm.gui.global_vars.create.lore1"))));
        // A new variable is named in chat. The descriptor then returns to page 0 of the list.
        left.put(49, () -> {
            player.method_7346();
            player.method_43496(tr("commincomm.msg.var_create_prompt"));
            CicChatInputManager.expect(player.method_5667(),
                    new CicPendingInput(CicPendingInput.Type.GUI_VAR_CREATE, null, "GLOBAL_VARS|0"));
        });
        if (names.size() > from + PAGE_SIZE) {
            container.method_5447(50, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.next_page"), null));
            left.put(50, () -> openGlobalVarList(player, page + 1));
        }

        open(player, tr("commincomm.gui.global_vars.title"), 6, container, left, right, shift);
    }

    // ---- Player variables ----

    public static void openPlayerVarGroupList(class_3222 player, int page) {
        MinecraftServer server = player.method_5682();
        if (server == null) {
            return;
        }

        CicSavedData data = CicSavedData.get(server);
        // Each key is a variable name mapped to per-player values. A row's lore shows how many
        // players have an entry for it.
        List<String> names = new ArrayList<>(data.getPlayerVars().keySet());

        class_1277 container = new class_1277(54);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        int from = page * PAGE_SIZE;
        for (int i = from; i < Math.min(names.size(), from + PAGE_SIZE); i++) {
            String name = names.get(i);
            int slot = i - from;

            int count = data.getPlayerVars().getOrDefault(name, Map.of()).size();
            container.method_5447(slot, CicItems.button(class_1802.field_8575,
                    class_2561.method_43470("§e" + name),
                    List.of(tr("commincomm.gui.player_var_group.tracked_count", count),
                            tr("commincomm.gui.hint.lmb_open_list"),
                            tr("commincomm.gui.hint.shift_delete_all"))));

            left.put(slot, () -> openPlayerVarEntries(player, name, 0));
            // Shift-delete removes the variable with all its player entries at once.
            shift.put(slot, () -> {
                CicSavedData d = CicSavedData.get(server);
                d.deletePlayerVar(name);
                d.method_80();
                player.method_43496(tr("commincomm.msg.pvar_deleted_all", name));
                openPlayerVarGroupList(player, page);
            });
        }

        container.method_5447(45, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.back"), null));
        left.put(45, () -> openMainMenu(player));
        if (page > 0) {
            container.method_5447(48, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.prev_page"), null));
            left.put(48, () -> openPlayerVarGroupList(player, page - 1));
        }
        container.method_5447(49, CicItems.button(class_1802.field_8131,
                tr("commincomm.gui.player_var_group.create.name"),
                List.of(tr("commincomm.gui.player_var_group.create.lore1"))));
        // Creating a player variable also goes through chat and returns to page 0 of this list.
        left.put(49, () -> {
            player.method_7346();
            player.method_43496(tr("commincomm.msg.pvar_create_prompt"));
            CicChatInputManager.expect(player.method_5667(),
                    new CicPendingInput(CicPendingInput.Type.GUI_PVAR_CREATE, null, "PLAYER_VAR_GROUPS|0"));
        });
        if (names.size() > from + PAGE_SIZE) {
            container.method_5447(50, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.next_page"), null));
            left.put(50, () -> openPlayerVarGroupList(player, page + 1));
        }

        open(player, tr("commincomm.gui.player_var_group.title"), 6, container, left, right, shift);
    }

    public static void openPlayerVarEntries(class_3222 player, String varName, int page) {
        MinecraftServer server = player.method_5682();
        if (server == null) {
            return;
        }

        CicSavedData data = CicSavedData.get(server);
        // An unknown variable name falls back to an empty map, which gives an empty screen rather
        // than an error.
        Map<UUID, Integer> entries = data.getPlayerVars().getOrDefault(varName, Map.of());
        List<UUID> uuids = new ArrayList<>(entries.keySet());

        class_1277 container = new class_1277(54);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        int from = page * PAGE_SIZE;
        for (int i = from; i < Math.min(uuids.size(), from + PAGE_SIZE); i++) {
            UUID uuid = uuids.get(i);
            int slot = i - from;
            // The name is resolved once while drawing. The delete message reuses it even if the
            // player has since gone offline.
            String displayName = resolvePlayerName(server, uuid);

            container.method_5447(slot, CicItems.button(class_1802.field_8575,
                    class_2561.method_43470("§e" + displayName + " §7= §f" + entries.getOrDefault(uuid, 0)),
                    List.of(tr("commincomm.gui.hint.lmb_plus1"),
                            tr("commincomm.gui.hint.rmb_minus1"),
                            tr("commincomm.gui.hint.shift_delete"))));

            // Left adds 1 and right subtracts 1 for this player's entry, with the same save,
            // condition recheck and redraw as global variables.
            left.put(slot, () -> {
                CicSavedData d = CicSavedData.get(server);
                d.addPlayerVar(varName, uuid, 1);
                d.method_80();
                CicGroupEngine.recheckPolledConditions(server);
                openPlayerVarEntries(player, varName, page);
            });
            right.put(slot, () -> {
                CicSavedData d = CicSavedData.get(server);
                d.addPlayerVar(varName, uuid, -1);
                d.method_80();
                CicGroupEngine.recheckPolledConditions(server);
                openPlayerVarEntries(player, varName, page);
            });
            // Shift-delete removes only this player's entry. The variable itself and other
            // players' entries stay.
            shift.put(slot, () -> {
                CicSavedData d = CicSavedData.get(server);
                d.removePlayerVarEntry(varName, uuid);
                d.method_80();
                player.method_43496(tr("commincomm.msg.pvar_entry_deleted", displayName));
                openPlayerVarEntries(player, varName, page);
            });
        }

        container.method_5447(45, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.back"), null));
        // Back opens page 0 of the variable list, not the page this variable came from.
        left.put(45, () -> openPlayerVarGroupList(player, 0));
        if (page > 0) {
            container.method_5447(48, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.prev_page"), null));
            left.put(48, () -> openPlayerVarEntries(player, varName, page - 1));
        }
        container.method_5447(49, CicItems.button(class_1802.field_8131,
                tr("commincomm.gui.player_var_entries.add.name"),
                List.of(tr("commincomm.gui.player_var_entries.add.lore1"))));
        // A new player entry is requested in chat with the variable name as context. The
        // descriptor reopens this variable's entries at page 0.
        left.put(49, () -> {
            player.method_7346();
            player.method_43496(tr("commincomm.msg.pvar_add_entry_prompt"));
            CicChatInputManager.expect(player.method_5667(),
                    new CicPendingInput(CicPendingInput.Type.GUI_PVAR_ADD_ENTRY, varName,
                            "PLAYER_VAR_ENTRIES|" + varName + "|0"));
        });
        if (uuids.size() > from + PAGE_SIZE) {
            container.method_5447(50, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.next_page"), null));
            left.put(50, () -> openPlayerVarEntries(player, varName, page + 1));
        }

        open(player, tr("commincomm.gui.player_var_entries.title", varName), 6, container, left, right, shift);
    }

    // ---- Zones ----

    public static void openZoneList(class_3222 player, int page) {
        MinecraftServer server = player.method_5682();
        if (server == null) {
            return;
        }

        CicSavedData data = CicSavedData.get(server);
        List<CicZone> zones = new ArrayList<>(data.getZones().values());

        class_1277 container = new class_1277(54);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        int from = page * PAGE_SIZE;
        for (int i = from; i < Math.min(zones.size(), from + PAGE_SIZE); i++) {
            CicZone zone = zones.get(i);
            int slot = i - from;

            container.method_5447(slot, CicItems.button(class_1802.field_8895,
                    class_2561.method_43470("§b" + zone.getName()),
                    List.of(tr("commincomm.gui.zones.item.dimension", zone.getDimension()),
                            tr("commincomm.gui.zones.item.from", zone.getX1(), zone.getY1(), zone.getZ1()),
                            tr("commincomm.gui.zones.item.to", zone.getX2(), zone.getY2(), zone.getZ2()),
                            tr("commincomm.gui.hint.shift_delete"))));

            // Shift-delete removes the zone by name, saves, reports it and redraws the same page.
            shift.put(slot, () -> {
                CicSavedData d = CicSavedData.get(server);
                d.getZones().remove(zone.getName());
                d.method_80();
                player.method_43496(tr("commincomm.msg.zone_deleted", zone.getName()));
                openZoneList(player, page);
            });
        }

        container.method_5447(45, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.back"), null));
        left.put(45, () -> openMainMenu(player));
        if (page > 0) {
            container.method_5447(48, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.prev_page"), null));
            left.put(48, () -> openZoneList(player, page - 1));
        }
        // Slot 49 is only an information button and has no click action.
        container.method_5447(49, CicItems.button(class_1802.field_8600,
                tr("commincomm.gui.zones.wand_hint.name"),
                List.of(tr("commincomm.gui.zones.wand_hint.lore1"),
                        tr("commincomm.gui.zones.wand_hint.lore2"))));
        if (zones.size() > from + PAGE_SIZE) {
            container.method_5447(50, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.next_page"), null));
            left.put(50, () -> openZoneList(player, page + 1));
        }

        open(player, tr("commincomm.gui.zones.title"), 6, container, left, right, shift);
    }

    // ---- Admin access (OP-only invite management) ----

    public static void openAdminAccessList(class_3222 player, int page) {
        MinecraftServer server = player.method_5682();
        if (server == null) {
            return;
        }
        // The operator check is repeated here, because this screen is also reached through reopen
        // and its own page arrows, not only from the gated main menu button. A non-operator gets a
        // message, the error sound and the main menu.
        if (!CicAccess.isOp(server, player)) {
            player.method_43496(tr("commincomm.msg.op_only"));
            CicSounds.error(player);
            openMainMenu(player);
            return;
        }

        CicSavedData data = CicSavedData.get(server);
        // The invited ids are copied into a list, and each row shows a resolved player name.
        List<UUID> invited = new ArrayList<>(data.getInvited());

        class_1277 container = new class_1277(54);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        int from = page * PAGE_SIZE;
        for (int i = from; i < Math.min(invited.size(), from + PAGE_SIZE); i++) {
            UUID uuid = invited.get(i);
            int slot = i - from;
            String name = resolvePlayerName(server, uuid);

            container.method_5447(slot, CicItems.button(class_1802.field_8575,
                    class_2561.method_43470("§e" + name),
                    List.of(tr("commincomm.gui.hint.shift_revoke"))));

            // The revoke message and the save happen only when an entry was actually removed.
            // Either way the page is redrawn.
            shift.put(slot, () -> {
                CicSavedData d = CicSavedData.get(server);
                if (d.getInvited().remove(uuid)) {
                    d.method_80();
                    player.method_43496(tr("commincomm.msg.access_revoked", name));
                }
                openAdminAccessList(player, page);
            });
        }

        container.method_5447(45, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.back"), null));
        left.put(45, () -> openMainMenu(player));
        if (page > 0) {
            container.method_5447(48, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.prev_page"), null));
            left.put(48, () -> openAdminAccessList(player, page - 1));
        }
        container.method_5447(49, CicItems.button(class_1802.field_8131,
                tr("commincomm.gui.admin_access.invite.name"),
                List.of(tr("commincomm.gui.admin_access.invite.lore1"))));
        // Invites are typed in chat. The descriptor returns to page 0 of this list.
        left.put(49, () -> {
            player.method_7346();
            player.method_43496(tr("commincomm.msg.invite_prompt"));
            CicChatInputManager.expect(player.method_5667(),
                    new CicPendingInput(CicPendingInput.Type.GUI_ADMIN_INVITE, null, "ADMIN_ACCESS|0"));
        });
        if (invited.size() > from + PAGE_SIZE) {
            container.method_5447(50, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.next_page"), null));
            left.put(50, () -> openAdminAccessList(player, page + 1));
        }

        open(player, tr("commincomm.gui.admin_access.title"), 6, container, left, right, shift);
    }

    // ---- Trash bin ----

    public static void openTrashList(class_3222 player, int page) {
        MinecraftServer server = player.method_5682();
        if (server == null) {
            return;
        }

        // Expired entries are purged before listing, so anything past its lifetime can be neither
        // seen nor restored from this screen.
        CicTrashManager.purgeExpired(System.currentTimeMillis());
        // Each trash entry is keyed by an integer id, which the restore action below uses.
        List<Map.Entry<Integer, CicTrashEntry>> entries = new ArrayList<>(CicTrashManager.all().entrySet());

        class_1277 container = new class_1277(54);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        if (entries.isEmpty()) {
            container.method_5447(22, CicItems.button(class_1802.field_8239,
                    tr("commincomm.gui.trash.empty"), null));
        }

        int from = page * PAGE_SIZE;
        // now is read once so that every row's remaining time uses the same moment.
        long now = System.currentTimeMillis();
        for (int i = from; i < Math.min(entries.size(), from + PAGE_SIZE); i++) {
            Map.Entry<Integer, CicTrashEntry> mapEntry = entries.get(i);
            int id = mapEntry.getKey();
            CicTrashEntry entry = mapEntry.getValue();
            int slot = i - from;

            // The switch covers all three trash kinds: block, group and function.
            class_1792 icon = switch (entry.kind) {
                case COMMAND_BLOCK -> class_1802.field_8866;
                case GROUP -> class_1802.field_8529;
                case FUNCTION -> class_1802.field_8407;
            };

            // FOREVER from remainingMillis marks an entry that never expires. Otherwise
            // milliseconds become minutes and zero-padded seconds: 125000 ms is 125 s, shown as
            // "2:05".
            long remainingMs = CicTrashManager.remainingMillis(entry, now);
            class_2561 timeLabel;
            if (remainingMs == CicTrashManager.FOREVER) {
                timeLabel = tr("commincomm.gui.trash.forever");
            } else {
                long remainingSec = remainingMs / 1000L;
                timeLabel = class_2561.method_43470((remainingSec / 60) + ":" + String.format("%02d", remainingSec % 60));
            }

            container.method_5447(slot, CicItems.button(icon,
                    describeTrashEntry(entry),
                    List.of(tr("commincomm.gui.trash.item.remaining", timeLabel),
                            tr("commincomm.gui.hint.lmb_restore"))));

            // Restoring is left to CicTrashActions by id. Its returned message goes to the player,
            // then the list is redrawn so the entry disappears.
            left.put(slot, () -> {
                class_2561 message = CicTrashActions.restore(server, id);
                player.method_43496(message);
                openTrashList(player, page);
            });
        }

        container.method_5447(45, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.back"), null));
        left.put(45, () -> openMainMenu(player));
        if (page > 0) {
            container.method_5447(48, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.prev_page"), null));
            left.put(48, () -> openTrashList(player, page - 1));
        }
        if (entries.size() > from + PAGE_SIZE) {
            container.method_5447(50, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.next_page"), null));
            left.put(50, () -> openTrashList(player, page + 1));
        }

        open(player, tr("commincomm.gui.trash.title"), 6, container, left, right, shift);
    }

    /** Human-readable description of a trash entry, kept as a translatable
     *  {@link class_2561} so it is localized per viewer. */
    static class_2561 describeTrashEntry(CicTrashEntry entry) {
        // Each kind reads its own field of the entry: the block, the group, or the function
        // together with the name of the group it came from.
        return switch (entry.kind) {
            case COMMAND_BLOCK -> tr("commincomm.gui.trash.describe.block", entry.block.getName());
            case GROUP -> tr("commincomm.gui.trash.describe.group", entry.group.getName());
            case FUNCTION -> tr("commincomm.gui.trash.describe.function",
                    entry.functionGroupName, functionKindLabel(entry.function));
        };
    }

    /**
     * Maps a function's type to its label key. The switch covers every type and has no default
     * branch.
     */
    private static class_2561 functionKindLabel(CicGroupFunction function) {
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

    // ---- Mod-wide settings (OP-only) ----

    public static void openModSettings(class_3222 player) {
        MinecraftServer server = player.method_5682();
        if (server == null) {
            return;
        }
        // The operator check is repeated here for the same reason as in the access list.
        if (!CicAccess.isOp(server, player)) {
            player.method_43496(tr("commincomm.msg.op_only"));
            CicSounds.error(player);
            openMainMenu(player);
            return;
        }

        class_1277 container = new class_1277(27);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        container.method_5447(12, CicItems.button(class_1802.field_8866,
                tr("commincomm.gui.mod_settings.tick_limit.name", CicExecutor.getMaxCommandsPerTick()),
                List.of(tr("commincomm.gui.mod_settings.tick_limit.lore1"),
                        tr("commincomm.gui.mod_settings.tick_limit.lore2"),
                        tr("commincomm.gui.mod_settings.tick_limit.lore3"))));
        // Left-click raises the per-tick command limit by one. Right-click asks for an exact value
        // in chat and returns to this screen. The limit is held by CicExecutor, so method_80 is
        // not called here.
        left.put(12, () -> {
            CicExecutor.setMaxCommandsPerTick(CicExecutor.getMaxCommandsPerTick() + 1);
            openModSettings(player);
        });
        right.put(12, () -> {
            player.method_7346();
            player.method_43496(tr("commincomm.msg.tick_limit_prompt"));
            CicChatInputManager.expect(player.method_5667(),
                    new CicPendingInput(CicPendingInput.Type.GUI_MOD_MAX_COMMANDS_PER_TICK, null, "MOD_SETTINGS"));
        });

        // A TTL equal to FOREVER shows the forever label. Otherwise milliseconds are shown as
        // whole minutes, for example 1800000 ms as 30.
        class_2561 ttlLabel = CicTrashManager.getTtlMillis() == CicTrashManager.FOREVER
                ? tr("commincomm.gui.trash.forever_label")
                : tr("commincomm.gui.mod_settings.trash_minutes", CicTrashManager.getTtlMillis() / 60000L);
        container.method_5447(14, CicItems.button(class_1802.field_8239,
                tr("commincomm.gui.mod_settings.trash_ttl.name", ttlLabel),
                List.of(tr("commincomm.gui.mod_settings.trash_ttl.lore1"),
                        tr("commincomm.gui.mod_settings.trash_ttl.lore2"),
                        tr("commincomm.gui.hint.lmb_change"))));
        left.put(14, () -> openTrashSettings(player));

        container.method_5447(2, CicItems.button(class_1802.field_8106,
                tr("commincomm.gui.mod_settings.block_pages.name",
                        pageLimitLabel(CicSavedData.get(server).getMaxBlockPages())),
                List.of(tr("commincomm.gui.mod_settings.block_pages.lore1"),
                        tr("commincomm.gui.mod_settings.block_pages.lore2"),
                        tr("commincomm.gui.hint.lmb_change"))));
        // Each page-limit button gives the shared editor a getter and a setter that look up the
        // saved data on every call, plus the chat input type used for an exact value.
        left.put(2, () -> openPageLimitEditor(player, "commincomm.gui.limit_editor.block_pages.title",
                () -> CicSavedData.get(server).getMaxBlockPages(),
                v -> CicSavedData.get(server).setMaxBlockPages(v),
                CicPendingInput.Type.GUI_LIMIT_BLOCK_PAGES));

        container.method_5447(4, CicItems.button(class_1802.field_8529,
                tr("commincomm.gui.mod_settings.group_pages.name",
                        pageLimitLabel(CicSavedData.get(server).getMaxGroupPages())),
                List.of(tr("commincomm.gui.mod_settings.group_pages.lore1"),
                        tr("commincomm.gui.mod_settings.group_pages.lore2"),
                        tr("commincomm.gui.hint.lmb_change"))));
        left.put(4, () -> openPageLimitEditor(player, "commincomm.gui.limit_editor.group_pages.title",
                () -> CicSavedData.get(server).getMaxGroupPages(),
                v -> CicSavedData.get(server).setMaxGroupPages(v),
                CicPendingInput.Type.GUI_LIMIT_GROUP_PAGES));

        container.method_5447(6, CicItems.button(class_1802.field_8674,
                tr("commincomm.gui.mod_settings.group_function_pages.name",
                        pageLimitLabel(CicSavedData.get(server).getMaxGroupFunctionPages())),
                List.of(tr("commincomm.gui.mod_settings.group_function_pages.lore1"),
                        tr("commincomm.gui.mod_settings.group_function_pages.lore2"),
                        tr("commincomm.gui.hint.lmb_change"))));
        left.put(6, () -> openPageLimitEditor(player, "commincomm.gui.limit_editor.group_function_pages.title",
                () -> CicSavedData.get(server).getMaxGroupFunctionPages(),
                v -> CicSavedData.get(server).setMaxGroupFunctionPages(v),
                CicPendingInput.Type.GUI_LIMIT_GROUP_FUNCTION_PAGES));

        container.method_5447(18, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.back"), null));
        left.put(18, () -> openMainMenu(player));

        open(player, tr("commincomm.gui.mod_settings.title"), 3, container, left, right, shift);
    }

    /** "Unlimited" marker for a pagination limit of 0 or less, otherwise the
     *  number of pages. */
    private static class_2561 pageLimitLabel(int pages) {
        return pages <= 0
                ? tr("commincomm.gui.limit_editor.unlimited")
                : class_2561.method_43470(String.valueOf(pages));
    }

    /** Shared fine-grained counter editor for the three pagination limits:
     *  ±1/±5 deltas plus a chat-input exact shortcut, all editing a page
     *  count where 0 = unlimited. */
    private static void openPageLimitEditor(class_3222 player, String titleKey, IntSupplier getter,
                                            IntConsumer setter, CicPendingInput.Type chatType) {
        MinecraftServer server = player.method_5682();
        if (server == null) {
            return;
        }

        class_1277 container = new class_1277(27);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        int[] deltas = new int[]{-5, -1, +1, +5};
        int[] slots = new int[]{10, 12, 14, 16};
        for (int i = 0; i < deltas.length; i++) {
            int delta = deltas[i];
            int slot = slots[i];
            container.method_5447(slot, CicItems.button(delta < 0 ? class_1802.field_8264 : class_1802.field_8131,
                    tr("commincomm.gui.limit_editor.delta", (delta > 0 ? "+" : "") + delta), null));
            left.put(slot, () -> {
                // New values are clamped at 0, so -5 from 2 gives 0, which means unlimited. The
                // data is then saved and the editor redrawn with the same getter, setter and chat
                // type.
                setter.accept(Math.max(0, getter.getAsInt() + delta));
                CicSavedData.get(server).method_80();
                openPageLimitEditor(player, titleKey, getter, setter, chatType);
            });
        }

        container.method_5447(13, CicItems.button(class_1802.field_8529,
                tr("commincomm.gui.limit_editor.current", pageLimitLabel(getter.getAsInt())),
                List.of(tr("commincomm.gui.limit_editor.zero_hint"),
                        tr("commincomm.gui.hint.rmb_exact_seconds"))));
        right.put(13, () -> {
            player.method_7346();
            player.method_43496(tr("commincomm.msg.limit_editor_prompt"));
            // The chat context is null. The input type alone tells which limit is being set, and
            // the descriptor returns to mod settings.
            CicChatInputManager.expect(player.method_5667(),
                    new CicPendingInput(chatType, null, "MOD_SETTINGS"));
        });

        container.method_5447(18, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.done"), null));
        left.put(18, () -> openModSettings(player));

        open(player, tr(titleKey), 3, container, left, right, shift);
    }

    /** Trash TTL presets. {@code -1} in {@link CicTrashManager#getTtlMillis()}
     *  means "never expire" and is set via the forever preset. */
    public static void openTrashSettings(class_3222 player) {
        MinecraftServer server = player.method_5682();
        if (server == null) {
            return;
        }
        // The operator check is repeated here, as on the other operator-only screens.
        if (!CicAccess.isOp(server, player)) {
            player.method_43496(tr("commincomm.msg.op_only"));
            CicSounds.error(player);
            openMainMenu(player);
            return;
        }

        class_1277 container = new class_1277(27);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        // current decides which of the four presets is marked as selected.
        long current = CicTrashManager.getTtlMillis();
        addTrashPreset(container, left, player, 2, tr("commincomm.gui.trash_settings.preset_10"), CicTrashManager.PRESET_10_MIN, current);
        addTrashPreset(container, left, player, 6, tr("commincomm.gui.trash_settings.preset_30"), CicTrashManager.PRESET_30_MIN, current);
        addTrashPreset(container, left, player, 11, tr("commincomm.gui.trash_settings.preset_60"), CicTrashManager.PRESET_1_HOUR, current);
        addTrashPreset(container, left, player, 15, tr("commincomm.gui.trash_settings.preset_forever"), CicTrashManager.FOREVER, current);

        container.method_5447(18, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.back"), null));
        left.put(18, () -> openModSettings(player));

        open(player, tr("commincomm.gui.trash_settings.title"), 3, container, left, right, shift);
    }

    /**
     * Draws one TTL preset. The preset whose value equals the current TTL gets a distinct icon and
     * a selected line. Any click, even on the selected preset, sets the TTL, confirms and redraws.
     */
    private static void addTrashPreset(class_1277 container, Map<Integer, Runnable> left, class_3222 player,
                                       int slot, class_2561 label, long value, long current) {
        boolean selected = value == current;
        class_2561 lore = selected
                ? tr("commincomm.gui.trash_settings.selected")
                : tr("commincomm.gui.hint.lmb_select");
        container.method_5447(slot, CicItems.button(selected ? class_1802.field_8131 : class_1802.field_8298,
                label, List.of(lore)));
        left.put(slot, () -> {
            CicTrashManager.setTtlMillis(value);
            player.method_43496(tr("commincomm.msg.trash_ttl_changed"));
            openTrashSettings(player);
        });
    }

    // ---- Condition kind picker + value input ----

    /** Kinds presented in the chooser, in declaration order. */
    private static final CicConditionSpec.Kind[] CONDITION_KINDS = CicConditionSpec.Kind.values();

    /** Per-kind label translation keys, indexed by ordinal — must stay in
     *  lockstep with {@link CicConditionSpec.Kind}'s declaration order. */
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
            "commincomm.gui.condition_kind.standing_on_block"
    };

    /**
     * The label key is the CONDITION_LABEL_KEYS entry at the kind's ordinal.
     */
    private static class_2561 conditionKindLabel(CicConditionSpec.Kind kind) {
        return tr(CONDITION_LABEL_KEYS[kind.ordinal()]);
    }

    public static void openConditionKindPicker(class_3222 player, String groupName, int editIndex) {
        class_1277 container = new class_1277(27);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        // Nine slots on the top row and four centred on the second give thirteen places, the same
        // count as the label keys. Kind 9, counted from 0, goes to slot 11 and kind 12 to slot 14.
        int[] rowOneSlots = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8};
        int[] rowTwoSlots = new int[]{11, 12, 13, 14};

        for (int i = 0; i < CONDITION_KINDS.length; i++) {
            CicConditionSpec.Kind kind = CONDITION_KINDS[i];
            int slot = i < rowOneSlots.length ? rowOneSlots[i] : rowTwoSlots[i - rowOneSlots.length];
            container.method_5447(slot, CicItems.button(class_1802.field_8366,
                    conditionKindLabel(kind), null));
            // editIndex passes through unchanged: -1 when adding, or the index of the condition
            // being replaced.
            left.put(slot, () -> beginConditionInput(player, groupName, editIndex, kind));
        }

        // Back returns to the page holding the edited condition, or to page 0 when adding.
        int backPage = editIndex >= 0 ? editIndex / FUNCTION_PAGE_SIZE : 0;
        container.method_5447(18, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.back"), null));
        left.put(18, () -> openGroupDetail(player, groupName, backPage));

        open(player, tr("commincomm.gui.condition_picker.title"), 3, container, left, right, shift);
    }

    /**
     * Picks how the value for a condition kind is collected. PLAYER_JOINED saves at once,
     * ZONE_ENTER opens a zone list, and every other kind asks in chat with a kind-specific prompt
     * and input type.
     */
    private static void beginConditionInput(class_3222 player, String groupName, int editIndex, CicConditionSpec.Kind kind) {
        if (kind == CicConditionSpec.Kind.PLAYER_JOINED) {
            // No value needed — just save the spec and jump back to the group.
            finalizeCondition(player, groupName, editIndex, kind, null, false, 0, 0, 0, 0, null);
            return;
        }
        // Zone conditions get a list-based picker instead of chat input.
        if (kind == CicConditionSpec.Kind.ZONE_ENTER) {
            openZonePickerForCondition(player, groupName, editIndex);
            return;
        }

        // From here on the value arrives by chat. method_7346 is called, and the descriptor points
        // at the group page that holds editIndex, or page 0 when adding.
        player.method_7346();
        String returnScreen = "GROUP_DETAIL|" + groupName + "|"
                + (editIndex >= 0 ? editIndex / FUNCTION_PAGE_SIZE : 0);

        // ONLINE_AT_LEAST only needs a number, so its context has no kind: "group|index".
        if (kind == CicConditionSpec.Kind.ONLINE_AT_LEAST) {
            player.method_43496(tr("commincomm.msg.condition_online_prompt"));
            CicChatInputManager.expect(player.method_5667(),
                    new CicPendingInput(CicPendingInput.Type.GROUP_CONDITION_ONLINE, groupName + "|" + editIndex, returnScreen));
            return;
        }

        // Both variable comparisons share one input type. Their context is "group|kind|index", so
        // the kind name tells global from player variables.
        if (kind == CicConditionSpec.Kind.VAR_COMPARE) {
            player.method_43496(tr("commincomm.msg.condition_var_prompt"));
            CicChatInputManager.expect(player.method_5667(),
                    new CicPendingInput(CicPendingInput.Type.GROUP_VAR_CONDITION, groupName + "|" + kind.name() + "|" + editIndex, returnScreen));
            return;
        }
        if (kind == CicConditionSpec.Kind.PVAR_COMPARE) {
            player.method_43496(tr("commincomm.msg.condition_pvar_prompt"));
            CicChatInputManager.expect(player.method_5667(),
                    new CicPendingInput(CicPendingInput.Type.GROUP_VAR_CONDITION, groupName + "|" + kind.name() + "|" + editIndex, returnScreen));
            return;
        }

        // All other kinds ask for a target id with a kind-specific hint and the same
        // "group|kind|index" context.
        player.method_43496(hintForKind(kind));
        CicChatInputManager.expect(player.method_5667(),
                new CicPendingInput(CicPendingInput.Type.GROUP_CONDITION_TARGET, groupName + "|" + kind.name() + "|" + editIndex, returnScreen));
    }

    private static class_2561 hintForKind(CicConditionSpec.Kind kind) {
        // Kinds handled earlier in beginConditionInput never reach this switch. The default covers
        // them and any kind without its own hint.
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

    /** Zone picker for the ZONE_ENTER condition — clicking a zone saves the
     *  condition immediately, since no extra value is needed. */
    private static void openZonePickerForCondition(class_3222 player, String groupName, int editIndex) {
        MinecraftServer server = player.method_5682();
        if (server == null) {
            return;
        }
        CicSavedData data = CicSavedData.get(server);
        List<CicZone> zones = new ArrayList<>(data.getZones().values());
        // Without zones the player gets a message and returns to the kind picker with the same
        // editIndex.
        if (zones.isEmpty()) {
            player.method_43496(tr("commincomm.msg.no_zones"));
            openConditionKindPicker(player, groupName, editIndex);
            return;
        }

        class_1277 container = new class_1277(54);
        Map<Integer, Runnable> left = new HashMap<>();
        Map<Integer, Runnable> right = new HashMap<>();
        Map<Integer, Runnable> shift = new HashMap<>();
        fillEmpty(container);

        // As in the repeat zone picker, only the first 45 zones are listed and there is no paging.
        for (int i = 0; i < Math.min(zones.size(), PAGE_SIZE); i++) {
            CicZone zone = zones.get(i);
            container.method_5447(i, CicItems.button(class_1802.field_8895,
                    class_2561.method_43470("§b" + zone.getName()),
                    null));
            // Clicking saves at once with the zone name as target and no coordinate, threshold or
            // comparator.
            left.put(i, () -> finalizeCondition(player, groupName, editIndex, CicConditionSpec.Kind.ZONE_ENTER, zone.getName(), false,
                    0, 0, 0, 0, null));
        }

        container.method_5447(45, CicItems.button(class_1802.field_8107, tr("commincomm.gui.nav.back"), null));
        left.put(45, () -> openConditionKindPicker(player, groupName, editIndex));

        open(player, tr("commincomm.gui.zone_picker.title"), 6, container, left, right, shift);
    }

    /**
     * Builds the final {@link CicConditionSpec} from the collected input and
     * either replaces the condition at {@code editIndex} or appends a new one.
     */
    static void finalizeCondition(class_3222 player, String groupName, int editIndex,
                                  CicConditionSpec.Kind kind, String target, boolean hasCoordinate,
                                  int x, int y, int z,
                                  int threshold, CicConditionSpec.Comparator comparator) {
        MinecraftServer server = player.method_5682();
        if (server == null) {
            return;
        }

        CicSavedData data = CicSavedData.get(server);
        CicGroup group = data.getGroups().get(groupName);
        if (group == null) {
            player.method_43496(tr("commincomm.msg.group_not_found"));
            return;
        }

        // Appending a brand-new condition is gated by the per-group function
        // page limit; editing an existing one never grows the group.
        boolean editingExisting = editIndex >= 0 && editIndex < group.getFunctions().size()
                && group.getFunctions().get(editIndex) instanceof CicConditionFunction;
        // An index out of range, or one pointing at a non-condition function, counts as new, so
        // the spec is appended rather than overwriting another kind. When the limit is full the
        // player lands on page 0 of the group.
        if (!editingExisting) {
            int maxPages = data.getMaxGroupFunctionPages();
            if (maxPages > 0 && group.getFunctions().size() >= maxPages * FUNCTION_PAGE_SIZE) {
                player.method_43496(tr("commincomm.msg.function_limit_reached", maxPages));
                CicSounds.error(player);
                openGroupDetail(player, groupName, 0);
                return;
            }
        }

        // The spec is built from every argument each time. Fields a kind does not use take
        // whatever the caller passed, such as the null target, zeros and null comparator given for
        // PLAYER_JOINED.
        CicConditionSpec spec = new CicConditionSpec(kind);
        spec.setTargetId(target);
        spec.setHasCoordinate(hasCoordinate);
        spec.setX(x);
        spec.setY(y);
        spec.setZ(z);
        spec.setThreshold(threshold);
        spec.setComparator(comparator);

        int destinationPage;
        // Editing puts the new spec into the existing function object and opens that function's
        // page. Appending opens the page of the new last function, for example page 1 once there
        // are 28.
        if (editingExisting) {
            ((CicConditionFunction) group.getFunctions().get(editIndex)).setSpec(spec);
            destinationPage = editIndex / FUNCTION_PAGE_SIZE;
        } else {
            group.getFunctions().add(new CicConditionFunction(spec));
            destinationPage = (group.getFunctions().size() - 1) / FUNCTION_PAGE_SIZE;
        }

        data.method_80();
        player.method_43496(tr("commincomm.msg.condition_saved"));
        CicSounds.success(player);
        openGroupDetail(player, groupName, destinationPage);
    }

    /**
     * Re-opens the screen described by a pipe-delimited return descriptor
     * (for example {@code "GROUP_DETAIL|name|page"}) after chat input completes.
     */
    static void reopen(class_3222 player, String descriptor) {
        // A null or blank descriptor opens nothing.
        if (descriptor == null || descriptor.isBlank()) {
            return;
        }
        // The -1 limit keeps trailing empty fields, so "BLOCK_LIST|" yields an empty page field
        // that parseIntSafe turns into 0.
        String[] parts = descriptor.split("\\|", -1);
        // Unknown screen names fall through to the empty default. Page fields go through
        // parseIntSafe, while names are taken from parts[1] as they stand.
        switch (parts[0]) {
            case "MAIN" -> openMainMenu(player);
            case "BLOCK_LIST" -> openBlockList(player, parseIntSafe(parts, 1, 0));
            case "BLOCK_DETAIL" -> openBlockDetail(player, parts[1], parseIntSafe(parts, 2, 0));
            case "BLOCK_INTERVAL" -> openBlockIntervalEditor(player, parts[1], parseIntSafe(parts, 2, 0));
            case "GROUP_MAIN" -> openGroupMain(player);
            case "GROUP_LIST" -> openGroupList(player, parseIntSafe(parts, 1, 0));
            case "GROUP_DETAIL" -> openGroupDetail(player, parts[1], parseIntSafe(parts, 2, 0));
            case "GROUP_SETTINGS" -> openGroupSettings(player, parts[1], parseIntSafe(parts, 2, 0));
            case "GROUP_COOLDOWN_EDITOR" -> openGroupCooldownEditor(player, parts[1], parseIntSafe(parts, 2, 0));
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
     * A missing or non-numeric field gives the fallback. For "GROUP_DETAIL|g", index 2 lies past
     * the two parts, and a field "x" fails to parse; both return the fallback.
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
     * Builds the short target text for a condition's lore. An online count reads like ">= 3".
     * Variable comparisons show the name, the comparator's enum name in lower case and the
     * threshold. Other kinds show the target id, or "*" when it is blank, with " @ x,y,z" added
     * when a coordinate is set.
     */
    private static String describeTarget(CicConditionSpec spec) {
        if (spec.getKind() == CicConditionSpec.Kind.ONLINE_AT_LEAST) {
            return ">= " + spec.getThreshold();
        }
        if (spec.getKind() == CicConditionSpec.Kind.VAR_COMPARE
                || spec.getKind() == CicConditionSpec.Kind.PVAR_COMPARE) {
            return spec.getTargetId() + " "
                    + spec.getComparator().name().toLowerCase()
                    + " " + spec.getThreshold();
        }
        String target = spec.getTargetId();
        String base = (target == null || target.isBlank()) ? "*" : target;
        if (spec.isHasCoordinate()) {
            base = base + " @ " + spec.getX() + "," + spec.getY() + "," + spec.getZ();
        }
        return base;
    }

    /**
     * A null trigger means repeating is off. Daily times are zero-padded, so hour 7 and minute 5
     * show as "07:05".
     */
    private static class_2561 describeRepeatTrigger(CicRepeatTrigger trigger) {
        if (trigger == null) {
            return tr("commincomm.gui.repeat.off");
        }
        return switch (trigger.getKind()) {
            case ZONE_PRESENCE -> tr("commincomm.gui.repeat.zone", trigger.getTargetId());
            case SCHEDULE_DAILY -> tr("commincomm.gui.repeat.daily",
                    String.format("%02d:%02d", trigger.getHour(), trigger.getMinute()));
            case SCHEDULE_EVERY_N -> tr("commincomm.gui.repeat.every", trigger.getIntervalMinutes());
        };
    }

    /**
     * Online players show their profile name. Anyone offline shows the first eight characters of
     * the UUID followed by an ellipsis.
     */
    private static String resolvePlayerName(MinecraftServer server, UUID uuid) {
        class_3222 online = server.method_3760().method_14602(uuid);
        return online != null ? online.method_7334().getName() : uuid.toString().substring(0, 8) + "…";
    }

    /**
     * Loops to the container's own size, so the same fill works for 27- and 54-slot screens.
     */
    private static void fillEmpty(class_1277 container) {
        for (int i = 0; i < container.method_5439(); i++) {
            container.method_5447(i, CicItems.filler());
        }
    }

    /**
     * The menu factory hands the container, the row count and the three action maps to the
     * CicChestMenu it creates. rows must match the container size: 3 for 27 slots, 6 for 54.
     */
    private static void open(class_3222 player, class_2561 title, int rows, class_1277 container,
                             Map<Integer, Runnable> left, Map<Integer, Runnable> right, Map<Integer, Runnable> shift) {
        player.method_17355(new class_747(
                (id, inv, p) -> new CicChestMenu(id, inv, container, rows, left, right, shift),
                title));
    }
}
