/*
 * Runs a NeoForgeRunTest.Console with two ops (Alex, Carl), Bob joined with the vanilla flag, and
 * Dan. It compares the printed output with translated messages built by msg and t and checked by
 * shown. The tests cover the access list by command and GUI, global and per-player variables and
 * how they wake a waiting group, op-only mod settings, and saved data that survives a stop and a
 * new console on the same directory. Some checks skip the normal chat flow: they install a pending
 * prompt with CicChatInputManager.expect or reopen a screen with CicGuiManager.reopen, which shows
 * that the handlers check op rights themselves.
 */
package com.dalnerio.commincomm.neoforge;

import static com.dalnerio.commincomm.neoforge.NeoForgeRunTest.Console.count;
import static com.dalnerio.commincomm.neoforge.NeoForgeRunTest.Console.msg;
import static com.dalnerio.commincomm.neoforge.NeoForgeRunTest.Console.shown;
import static com.dalnerio.commincomm.neoforge.NeoForgeRunTest.Console.t;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import com.dalnerio.commincomm.core.CicCommandBlock;
import com.dalnerio.commincomm.neoforge.NeoForgeRunTest.Console;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Access, global and player variables, mod settings, and saved data over a restart. */
class NeoForgeAdminTest {

    /**
     * A fresh directory for each test. The restart test opens a second console on this same
     * directory to read back what the first one saved.
     */
    @TempDir
    Path dir;
    /**
     * Reassigned by the restart test, so later steps there talk to the new console.
     */
    Console c;

    @BeforeEach
    void start() {
        c = new Console(dir, "join Alex op", "join Carl op", "join Bob vanilla", "join Dan");
    }

    @Test
    void accessIsInvitedListedAndRemovedByCommandAndGui() {
        // In order: Bob is refused before his invite, Nobody is not online, Carl is an op and
        // cannot be removed, Dan was never invited, and the list shows Bob.
        String out = c.run("Bob /cic", "Alex /cic admin invite Bob", "Alex /cic admin invite Nobody", "Alex /cic admin remove Carl",
                "Alex /cic admin remove Dan", "Alex /cic admin list", "Bob /cic admin list");
        shown(out, msg("Bob", "msg.no_access"), msg("Alex", "msg.invite_ok", "Bob"), msg("Bob", "msg.invite_notify_target"),
                msg("Alex", "msg.player_not_found_full", "Nobody"), msg("Alex", "msg.cannot_remove_op"),
                msg("Alex", "msg.not_invited"), "[Alex]  - Bob");
        // Bob's own list call prints no entry lines to him.
        assertFalse(out.contains("[Bob]  - "), out);
        // invited, Bob gets the menu, but without the ops' access and settings, nor import (no client mod)
        out = c.run("Bob /cic");
        shown(out, "[Bob] menu \"" + t("gui.main.title") + "\"", "[Bob]   #10 ");
        // Going by later clicks, slot 23 opens the access screen and slot 25 the mod settings.
        assertFalse(out.contains("#23 ") || out.contains("#25 ") || out.contains("#8 "), out);
        // GUI: shift-click revokes, slot 49 invites through chat
        out = c.run("Alex /cic", "Alex click 23", "Alex click 0 shift", "Alex click 49", "Alex say Dan", "Bob /cic");
        // After the revoke, Bob's next /cic is refused again. The access screen has six rows and
        // lists players as heads from slot 0.
        shown(out, msg("Alex", "msg.access_revoked", "Bob"), msg("Alex", "msg.invite_ok", "Dan"),
                msg("Dan", "msg.invite_notify_target"), "[Alex] menu \"" + t("gui.admin_access.title") + "\" (6 rows)\n[Alex]   #0 minecraft:player_head",
                msg("Bob", "msg.no_access"));
        // a non-op answering an invite prompt is refused, and the access screen re-checks op when reopened
        CicChatInputManager.expect(c.host.player("Dan").getUUID(),
                new CicPendingInput(CicPendingInput.Type.GUI_ADMIN_INVITE, null, "ADMIN_ACCESS|0"));
        out = c.run("Dan say Bob");
        // Dan gets two op-only refusals, one for the invite answer and one when the access screen
        // is reopened, and Bob gets no invite notice.
        shown(out, msg("Dan", "msg.op_only_invite"), msg("Dan", "msg.op_only"));
        assertFalse(out.contains(t("gui.admin_access.title")) || out.contains(msg("Bob", "msg.invite_notify_target")), out);
    }

    @Test
    void globalAndPlayerVariablesByCommandAndGuiWakeWaitingGroups() {
        // gold is set to 5 and raised by 2 to 7. iron is made by add and then deleted. Bob's kills
        // is set to 3 and lowered by 1 to 2. Nobody is not online, so nothing is set for that
        // name.
        String out = c.run("Alex /cic var set gold 5", "Alex /cic var add gold 2", "Alex /cic var add iron 1",
                "Alex /cic var delete iron", "Alex /cic var list", "Alex /cic pvar set kills Nobody 3",
                "Alex /cic pvar set kills Bob 3", "Alex /cic pvar add kills Bob -1", "Alex /cic pvar list");
        shown(out, msg("Alex", "msg.var_set_value", "gold", 7), msg("Alex", "msg.var_deleted", "iron"),
                msg("Alex", "msg.var_list_entry", "gold", 7), msg("Alex", "msg.player_not_found", "Nobody"),
                msg("Alex", "msg.pvar_set_value", "kills", "Bob", 2), msg("Alex", "msg.pvar_list_entry", "kills", 1));
        assertFalse(out.contains(t("msg.var_list_entry", "iron", 1)), out);
        // Main menu slot 14 opens the variables. A click on gold raises it from 7 to 8 and two
        // right clicks bring it to 6. Slot 49 asks for "name value": "gold abc" fails the integer
        // check, "gold" alone lacks a value, and "tin 4" adds a second entry at slot 1. A
        // shift-click on slot 0 then deletes gold.
        out = c.run("Alex /cic", "Alex click 14", "Alex click 0", "Alex click 0 right", "Alex click 0 right", "Alex click 49",
                "Alex say gold abc", "Alex click 49", "Alex say gold", "Alex click 49", "Alex say tin 4", "Alex click 0 shift");
        shown(out, "#0 minecraft:redstone gold = 8", "#0 minecraft:redstone gold = 6", msg("Alex", "msg.value_must_be_integer"),
                msg("Alex", "msg.var_create_format"), "#1 minecraft:redstone tin = 4", msg("Alex", "msg.var_deleted", "gold"));
        // Slot 16 opens the player variables and slot 0 opens kills. Slot 49 adds Dan with 7, who
        // lands at slot 1 after Bob, and a shift-click on slot 0 removes Bob's entry.
        out = c.run("Alex /cic", "Alex click 16", "Alex click 0", "Alex click 49", "Alex say Dan 7", "Alex click 0 shift");
        shown(out, "#1 minecraft:player_head Dan = 7", msg("Alex", "msg.pvar_entry_deleted", "Bob"));
        // a change wakes a group waiting on the variable at once, without a tick
        c.run("Alex /cic group create", "Alex say rich", "Alex /cic group addvarcondition rich var tin gte 10",
                "Alex /cic group addcommand rich", "Alex say say rich now", "Alex /cic group run rich");
        // tin goes from 4 to 9, still under 10, so the waiting group does nothing. The next +1
        // reaches 10 and runs its command without a tick.
        assertFalse(c.run("Alex /cic var add tin 5").contains("/say rich now"));
        shown(c.run("Alex /cic var add tin 1"), "[server] /say rich now");
    }

    @Test
    void modSettingsSetTheCommandBudgetAndTrashLifetimeForOpsOnly() {
        // Slot 25 opens mod settings, and the first click on slot 12 makes the tick limit show 51.
        // A right click there prompts for a value: 0 and "x" are refused as below 1 or not an
        // integer, and 100 is accepted. Slots 14, 10 and 18 then change the trash lifetime, which
        // ends up shown as ten minutes.
        String out = c.run("Alex /cic", "Alex click 25", "Alex click 12", "Alex click 12 right", "Alex say 0",
                "Alex click 12 right", "Alex say x", "Alex click 12 right", "Alex say 100", "Alex click 14", "Alex click 10",
                "Alex click 18");
        shown(out, t("gui.mod_settings.tick_limit.name", 51), msg("Alex", "msg.need_integer_min1"),
                msg("Alex", "msg.tick_limit_set", 100), msg("Alex", "msg.trash_ttl_changed"),
                t("gui.mod_settings.trash_ttl.name", t("gui.mod_settings.trash_minutes", 10)));
        // The refusal of 0 must not be followed by that 0 being set anyway.
        assertFalse(out.contains(msg("Alex", "msg.need_integer_min1") + "\n" + msg("Alex", "msg.tick_limit_set", 0)), out);
        assertEquals(100, CicExecutor.getMaxCommandsPerTick());
        // an invited non-op neither opens the screen (reached again through reopen) nor answers its prompt
        c.run("Alex /cic admin invite Dan");
        // Records how many bytes are already printed, so only the output of Dan's reopen and
        // answer is counted below.
        int from = c.bytes.size();
        CicGuiManager.reopen(c.host.player("Dan"), "MOD_SETTINGS");
        CicChatInputManager.expect(c.host.player("Dan").getUUID(),
                new CicPendingInput(CicPendingInput.Type.GUI_MOD_MAX_COMMANDS_PER_TICK, null, null));
        out = new String(c.bytes.toByteArray(), from, c.bytes.size() - from, StandardCharsets.UTF_8) + c.run("Dan say 5");
        // One op-only refusal comes from the reopened screen and one from the prompt answer, and
        // neither gets through.
        assertEquals(2, count(out, msg("Dan", "msg.op_only")), out);
        assertFalse(out.contains("[Dan] menu \"" + t("gui.mod_settings.title")), out);
        assertEquals(100, CicExecutor.getMaxCommandsPerTick());
    }

    @Test
    void savedDataOutlivesAStopAndANewStart() {
        // Sets up access, variables, an inactive repeat block with a 2.5 s interval, and a public
        // group with steps, a random timer, a block-break condition, a daily event cooldown and a
        // 30 s group cooldown. Bob starts the event once so a stamp exists. "stop" ends the host
        // before the restart.
        c.run("Alex /cic admin invite Bob", "Alex /cic var set gold 5", "Alex /cic pvar set kills Bob 3",
                "Alex /cic create", "Alex say greet", "Alex say say hi", "Alex /cic setmode greet repeat",
                "Alex /cic setinterval greet 2.5", "Alex /cic setactive greet false",
                "Alex /cic group create", "Alex say hello", "Alex /cic group addcommand hello", "Alex say say step",
                "Alex /cic group addtimer hello 2", "Alex /cic group settimerrandom hello 1 1 3",
                "Alex /cic group addcondition hello block_break stone 1 2 3", "Alex /cic group setpublic hello true",
                "Alex /cic group seteventcooldown hello daily", "Alex /cic group setcooldown hello 30", "Bob /event hello", "stop");
        // A new console on the same directory has to load everything back.
        c = new Console(dir, "join Alex op", "join Bob");
        // The clicks reach the block detail (slot 10), then the group detail and its settings
        // (slot 49), so their saved values appear in the menu output.
        String out = c.run("Bob /cic", "Alex /cic var list", "Alex /cic pvar list", "Alex /cic list", "Alex /cic", "Alex click 10",
                "Alex click 0 right", "Alex /cic", "Alex click 12", "Alex click 15", "Alex click 0 right", "Alex click 49",
                "Bob /event hello");
        // Bob keeps his access, values and settings are the same as before, and Bob's event stamp
        // still holds him back.
        shown(out, "[Bob] menu \"" + t("gui.main.title"), msg("Alex", "msg.var_list_entry", "gold", 5),
                msg("Alex", "msg.pvar_list_entry", "kills", 1), msg("Alex", "msg.block_list_entry", "greet", "say hi"),
                t("gui.block_detail.mode.name", t("gui.block_detail.mode.repeat")), t("gui.block_detail.interval.name", "2.5"), t("gui.block_detail.active_off"),
                "say step", "minecraft:stone @ 1,2,3", t("gui.group_settings.public_on"),
                t("gui.group_settings.event_cooldown.name", t("gui.group_settings.event_cooldown.daily")),
                t("gui.group_settings.cooldown.name", 30), "[Bob] " + t("msg.event_cooldown_wait", "").strip());
        // the mod's own load: an unknown mode keeps the default, an absent repeatActive means active, legacy seconds
        CompoundTag b = new CompoundTag();
        // The owner is stored as a UUID tag. Blocks are read per owner and then by name, as the
        // lookup below shows.
        b.put("owner", NbtUtils.createUUID(UUID.randomUUID()));
        b.putString("name", "old");
        // FAST is not a known mode, so loading keeps the NORMAL default.
        b.putString("mode", "FAST");
        // A legacy interval in seconds: 5 s loads as 100 ticks, which is 20 ticks per second.
        b.putInt("repeatIntervalSeconds", 5);
        ListTag blocks = new ListTag();
        blocks.add(b);
        CompoundTag tag = new CompoundTag();
        tag.put("blocks", blocks);
        CicCommandBlock old = CicSavedData.load(tag, null).getBlocks(NbtUtils.loadUUID(b.get("owner"))).get("old");
        assertEquals(CicCommandBlock.Mode.NORMAL, old.getMode());
        assertTrue(old.isRepeatActive());
        assertEquals(100, old.getRepeatIntervalTicks());
    }
}
