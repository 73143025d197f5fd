/*
 * Drives a scripted two-player server, with Alex as op and Bob as a plain player, through variable
 * commands and screens, invites and access checks, page limits, the per-tick command budget and a
 * save-and-restart round trip. Each test gets its own temporary directory and a fresh console. The
 * assertions compare the console's printed transcript with translated messages built by the shared
 * console helpers.
 */
package com.dalnerio.commincomm.fabric;

import static com.dalnerio.commincomm.fabric.FabricRepeatTest.Console.count;
import static com.dalnerio.commincomm.fabric.FabricRepeatTest.Console.msg;
import static com.dalnerio.commincomm.fabric.FabricRepeatTest.Console.shown;
import static com.dalnerio.commincomm.fabric.FabricRepeatTest.Console.t;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Variables, access, page limits, the command budget, saved data over a restart. */
class FabricAdminTest {

    /**
     * JUnit gives each test a new directory, so the world save that one test writes never reaches
     * another.
     */
    @TempDir
    Path dir;
    /**
     * The restart test replaces this console, so screens() always reads whichever server is
     * current.
     */
    FabricRepeatTest.Console c;

    @BeforeEach
    void start() {
        c = new FabricRepeatTest.Console(dir, "join Alex op", "join Bob");
    }

    @Test
    void globalVariablesAreSetAddedAndDeletedByCommandAndGui() {
        // The add answers with the same set message, carrying the new total, so 5 plus 3 is
        // expected as 8; after the delete the list is empty again.
        String out = c.run("Alex /cic var list", "Alex /cic var set coins 5", "Alex /cic var add coins 3", "Alex /cic var list",
                "Alex /cic var delete coins", "Alex /cic var list");
        shown(out, msg("Alex", "msg.no_global_vars"), msg("Alex", "msg.var_set_value", "coins", 8), msg("Alex", "msg.global_vars_header"),
                msg("Alex", "msg.var_list_entry", "coins", 8), msg("Alex", "msg.var_deleted", "coins"));
        // In the GUI a name alone gets the format hint and a non-number gets the integer error;
        // from 4, two left clicks show 6 and a right click leaves 5.
        out = c.run("Alex /cic", "Alex click 6", "Alex click 49", "Alex say coins", "Alex click 49", "Alex say coins x",
                "Alex click 49", "Alex say coins 4", "Alex click 0", "Alex click 0", "Alex click 0 right", "Alex /cic var list");
        shown(out, msg("Alex", "msg.var_create_format"), msg("Alex", "msg.value_must_be_integer"), msg("Alex", "msg.var_set_value", "coins", 4),
                "coins = 6 |", msg("Alex", "msg.var_list_entry", "coins", 5));
        // A shift click on the entry deletes the variable.
        shown(c.run("Alex click 0 shift", "Alex /cic var list"), msg("Alex", "msg.var_deleted", "coins"), msg("Alex", "msg.no_global_vars"));
    }

    @Test
    void playerVariablesAreSetAddedAndDeletedByCommandAndGui() {
        // Steve never joined, so setting his value fails. Adding to Alex's unset value starts from
        // 0. The list entry's number counts the players holding kills, here Bob and Alex.
        String out = c.run("Alex /cic pvar list", "Alex /cic pvar set kills Steve 3", "Alex /cic pvar set kills Bob 3",
                "Alex /cic pvar add kills Alex 2", "Alex /cic pvar list");
        shown(out, msg("Alex", "msg.no_pvars"), msg("Alex", "msg.player_not_found", "Steve"), msg("Alex", "msg.pvar_set_value", "kills", "Bob", 3),
                msg("Alex", "msg.pvar_set_value", "kills", "Alex", 2), msg("Alex", "msg.pvar_list_entry", "kills", 2));
        out = c.run("Alex /cic", "Alex click 20", "Alex click 49", "Alex say a b", "Alex click 49", "Alex say deaths Bob 1",
                "Alex click 0", "Alex click 49", "Alex say Alex", "Alex click 49", "Alex say Alex 4", "Alex click 0", "Alex click 1 right",
                "Alex click 1 shift");
        // In the entry list of kills, a left click raises Bob from 3 to 4, a right click lowers
        // Alex from 4 to 3, and a shift click removes Alex.
        shown(out, msg("Alex", "msg.pvar_create_format"), msg("Alex", "msg.pvar_set_value", "deaths", "Bob", 1),
                msg("Alex", "msg.pvar_add_entry_format"), msg("Alex", "msg.pvar_set_value", "kills", "Alex", 4), "Bob = 4 |", "Alex = 3 |",
                msg("Alex", "msg.pvar_entry_deleted", "Alex"));
        // an offline player is listed by the start of his UUID
        String uuid = c.host.player("Bob").method_5667().toString().substring(0, 8);
        // A shift click on kills in the variable list drops all its entries at once, leaving
        // deaths with its one holder.
        out = c.run("leave Bob", "Alex click 45", "Alex click 0", "Alex click 45", "Alex click 0 shift", "Alex /cic pvar list");
        shown(out, uuid + "… = 4", msg("Alex", "msg.pvar_deleted_all", "kills"), msg("Alex", "msg.pvar_list_entry", "deaths", 1));
    }

    @Test
    void accessIsGrantedByInviteAndCheckedOnEveryEntry() {
        // A second op, used below to receive invite notices and to show that an op cannot be
        // removed.
        c.run("join Carl op");
        String out = c.run("Bob /cic list", "Bob /cic create", "Bob /cic group list", "Bob /cic var set a 1", "Bob /cic pvar list",
                "Bob /cic admin list", "Bob /cic setlimit groups 1", "Alex /cic admin list");
        // The mod refuses Bob on the five ordinary entries, while the admin and setlimit
        // subcommands are rejected earlier, by the command parser.
        assertEquals(5, count(out, msg("Bob", "msg.no_access")), out);
        assertEquals(2, count(out, "[Bob] Incorrect argument for command"), out);
        shown(out, msg("Alex", "msg.admin_ops_header"), msg("Alex", "msg.admin_op_entry", "Alex"), msg("Alex", "msg.admin_nobody"));
        out = c.run("Alex /cic admin invite Zed", "Alex /cic admin invite Bob", "Bob /cic list", "Alex /cic admin list",
                "Alex /cic admin remove Carl", "Alex /cic admin remove Dan", "Alex /cic admin remove Bob", "Bob /cic list");
        // Other ops see the confirmation relayed as Alex's feedback, and Bob is told of the
        // invite. Neither an op nor an unknown name can be removed.
        shown(out, msg("Alex", "msg.player_not_found_full", "Zed"), msg("Alex", "msg.invite_ok", "Bob"), "[Carl] [Alex: " + t("msg.invite_ok", "Bob") + "]",
                msg("Bob", "msg.invite_notify_target"), msg("Bob", "msg.no_blocks"), msg("Alex", "msg.admin_invited_entry", "Bob"),
                msg("Alex", "msg.cannot_remove_op"), msg("Alex", "msg.player_not_found", "Dan"), msg("Alex", "msg.access_revoked", "Bob"),
                msg("Bob", "msg.no_access"));
        // The access screen adds Bob through a chat prompt and lists him as a player head in slot
        // 0; removing Alex, an op, does not take his menu away.
        out = c.run("Alex /cic", "Alex click 38", "Alex click 49", "Alex say Bob", "Alex /cic admin remove Alex", "Bob /cic");
        shown(out, "[Alex] menu \"" + t("gui.admin_access.title") + "\"", msg("Alex", "msg.invite_prompt"), "[Alex]   #0 minecraft:player_head ",
                msg("Alex", "msg.invite_ok", "Bob"), msg("Bob", "msg.invite_notify_target"), "[Bob] menu \"" + t("gui.main.title") + "\"");
        // An invited player's main menu has no slot for the access screen.
        assertFalse(out.contains("[Bob]   #38 "), out);
        // Shift-clicking the head revokes Bob, so the command removal that follows finds him not
        // invited.
        shown(c.run("Alex /cic", "Alex click 38", "Alex click 0 shift", "Alex /cic admin remove Bob"),
                msg("Alex", "msg.access_revoked", "Bob"), msg("Alex", "msg.not_invited"));
    }

    @Test
    void pageLimitsAreSetAndEnforced() {
        // A limit of 0 means unlimited; a negative one never reaches the mod, because the argument
        // parser rejects it.
        String out = c.run("Alex /cic setlimit groups 0", "Alex /cic setlimit commandblocks 1", "Alex /cic setlimit groupfunctions 1",
                "Alex /cic setlimit groups -1");
        shown(out, msg("Alex", "msg.limit_set_unlimited", "groups"), msg("Alex", "msg.limit_set", "commandblocks", 1),
                "[Alex] Integer must not be less than 0");
        // With one block page allowed, 45 blocks fit and the 46th is refused, so a page holds 45.
        for (int i = 1; i <= 45; i++) c.run("Alex /cic create", "Alex say b" + i, "Alex say say " + i);
        shown(c.run("Alex /cic create", "Alex say b46"), msg("Alex", "msg.block_limit_reached", 1));
        c.run("Alex /cic group create", "Alex say g");
        // 27 timers fill the single function page. The 28th timer, the message and one more add
        // attempt from the group screens are the three refusals counted below.
        for (int i = 1; i <= 27; i++) c.run("Alex /cic group addtimer g 1");
        out = c.run("Alex /cic group addtimer g 1", "Alex /cic group addmessage g all chat hi", "Alex /cic", "Alex click 4",
                "Alex click 6", "Alex click 0 right", "Alex click 47");
        assertEquals(3, count(out, msg("Alex", "msg.function_limit_reached", 1)), out);
        assertTrue(out.contains(t("gui.group_detail.page_indicator", 1, 1)) && !out.contains("[Alex]   #5 "), out);
        // the GUI editor raises the block cap; lowered again, the block list hides its next-page arrow
        out = c.run("Alex /cic", "Alex click 40", "Alex click 2", "Alex click 14", "Alex click 18", "Alex click 4",
                "Alex click 13 right", "Alex say -3", "Alex click 4", "Alex click 13 right", "Alex say 0",
                "Alex /cic create", "Alex say b46", "Alex say say 46");
        // After the raise, the limit editor shows the block cap as 2. The group-page prompt
        // rejects -3 and takes 0 as unlimited, and the 46th block now goes through.
        shown(out, t("gui.limit_editor.current", 2), msg("Alex", "msg.need_integer_min0"), msg("Alex", "msg.limit_set_unlimited_generic"),
                t("gui.mod_settings.group_pages.name", t("gui.limit_editor.unlimited")), msg("Alex", "msg.block_name_set", "b46"));
        assertTrue(c.run("Alex /cic", "Alex click 2").contains("[Alex]   #50 "));
        assertFalse(c.run("Alex /cic setlimit commandblocks 1", "Alex /cic", "Alex click 2").contains("[Alex]   #50 "));
        // g already exists, so 44 more groups reach the 45 a page holds, and the 46th is refused.
        c.run("Alex /cic setlimit groups 1");
        for (int i = 2; i <= 45; i++) c.run("Alex /cic group create", "Alex say h" + i);
        shown(c.run("Alex /cic group create", "Alex say h46"), msg("Alex", "msg.group_limit_reached", 1));
    }

    @Test
    void commandBudgetIsSetInModSettingsAndHoldsGroupCommandsBack() {
        // The budget starts at 51 and rejects 0; set to 2, it lets only two commands run per tick.
        String out = c.run("Alex /cic", "Alex click 40", "Alex click 12", "Alex click 12 right", "Alex say 0", "Alex click 12 right",
                "Alex say 2");
        shown(out, t("gui.mod_settings.tick_limit.name", 51), msg("Alex", "msg.need_integer_min1"), msg("Alex", "msg.tick_limit_set", 2),
                t("gui.mod_settings.tick_limit.name", 2));
        c.run("Alex /cic group create", "Alex say g", "Alex /cic group addrandomcommand g say 1", "Alex /cic group addrandomcommand g say 2",
                "Alex /cic group addrandomcommand g say 3", "wait 1");
        // Of the three single-command functions, two run on this tick and the third waits for the
        // next.
        out = c.run("Alex /cic group run g");
        assertTrue(out.contains("[server] /say 2") && !out.contains("[server] /say 3"), out);
        shown(c.run("wait 1"), "[server] /say 3");
    }

    @Test
    void savedDataOutlivesAStopAndANewStart() throws Exception {
        // Builds one of nearly everything the save holds: an invite, a paused repeating block, a
        // second repeating block, a group with eight functions and its settings, variables, a
        // function-page limit, a used daily event cooldown and a zone marked with the wand.
        c.run("Alex /cic admin invite Bob", "Alex /cic create", "Alex say greet", "Alex say say hi", "Alex /cic setmode greet repeat",
                "Alex /cic setinterval greet 5", "Alex /cic setactive greet false", "Alex /cic create", "Alex say odd", "Alex say say odd",
                "Alex /cic setmode odd repeat", "Alex /cic group create", "Alex say intro", "Alex /cic group addtimer intro 2",
                "Alex /cic group settimerrandom intro 0 1 3", "Alex /cic group addcondition intro block_break stone 1 2 3",
                "Alex /cic group addvarcondition intro pvar kills \"<=\" 4", "Alex /cic group addmessage intro Bob title hey",
                "Alex /cic group addchance intro 40", "Alex /cic group addpvarfunc intro Bob kills 2",
                "Alex /cic group addrandomcommand intro say a; say b", "Alex /cic group addcommand intro", "Alex say say x", "Alex close",
                "Alex /cic group setpublic intro true", "Alex /cic group seteventcooldown intro daily", "Alex /cic group setcooldown intro 30",
                "Alex /cic group setrepeat intro every 90", "Alex /cic var set coins 5", "Alex /cic pvar set kills Bob 3",
                "Alex /cic setlimit groupfunctions 3", "Bob /event intro", "Alex /cic group stop intro", "Alex /cic wand",
                "Alex useblock 1 64 1", "Alex useblock 5 70 5", "Alex say arena");
        // Captured before the stop so the same screens can be compared after the restart.
        String before = screens();
        c.run("stop");
        Path save = dir.resolve("world/data/commincomm.dat");
        // odd's stored mode is rewritten to FAST; after loading, the listing below expects it as a
        // plain block with the left-click run hint.
        Files.writeString(save, Files.readString(save).replaceFirst("(s:odd\"[^}]*?)REPEAT", "$1FAST"));
        // A new console on the same directory starts the server again from the saved world.
        c = new FabricRepeatTest.Console(dir, "join Alex op", "join Bob");
        String out = c.run("Bob /cic list", "Bob /event intro", "Alex /cic group list", "Alex /cic var list", "Alex /cic pvar list",
                "Alex /cic zone list", "Alex /cic", "Alex click 2", "Alex /cic", "Alex click 40");
        // The event wait is matched without its time argument, which depends on the clock. 8 is
        // the group's function count, and kills' 1 is its one holder, Bob.
        shown(out, msg("Bob", "msg.no_blocks"), "[Bob] " + t("msg.event_cooldown_wait", "").strip(),
                msg("Alex", "msg.group_list_entry", "intro", 8, t("msg.group_status_stopped"),
                        t("msg.group_status_repeat", t("msg.repeat_summary_every", 90)), t("msg.group_status_public")),
                msg("Alex", "msg.var_list_entry", "coins", 5), msg("Alex", "msg.pvar_list_entry", "kills", 1),
                msg("Alex", "msg.zone_list_entry", "arena", "minecraft:overworld", 1, 64, 1, 5, 70, 5),
                t("gui.blocks.item.repeat_paused", "5"), "odd | Command: say odd | " + t("gui.hint.lmb_run"),
                t("gui.mod_settings.group_function_pages.name", 3));
        // Everything these screens show must come back unchanged from the save.
        assertEquals(before, screens());
    }

    /** intro's detail and settings screens and the access list, as Alex sees them. */
    private String screens() {
        return c.run("Alex /cic", "Alex click 4", "Alex click 6", "Alex click 0 right", "Alex click 49", "Alex /cic", "Alex click 38");
    }
}
