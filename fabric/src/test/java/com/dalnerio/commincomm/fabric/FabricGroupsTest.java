/*
 * Drives a scripted console through group commands and GUI clicks, then checks that the player's
 * translated messages appear in the printed output. Every test starts from start(), where Alex
 * joins as op and creates an empty group named intro, and each later call builds on the state the
 * earlier calls left. Each run call returns only its own lines' output, and shown checks only that
 * each expected line is present, not their order. GUI steps name menu slots by number, so the
 * click sequences depend on each menu's layout.
 */
package com.dalnerio.commincomm.fabric;

import static com.dalnerio.commincomm.fabric.FabricRepeatTest.Console.msg;
import static com.dalnerio.commincomm.fabric.FabricRepeatTest.Console.shown;
import static com.dalnerio.commincomm.fabric.FabricRepeatTest.Console.t;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Groups created, listed and deleted, functions added by command and in the GUI, group settings. */
class FabricGroupsTest {

    /**
     * JUnit injects a new directory for each test, so each test's console starts with its own
     * saved data.
     */
    @TempDir
    Path dir;
    FabricRepeatTest.Console c;

    @BeforeEach
    void start() {
        // A create command takes the group's name from the player's next chat line, so creating is
        // always two lines.
        c = new FabricRepeatTest.Console(dir, "join Alex op", "Alex /cic group create", "Alex say intro");
    }

    /** Opens intro's detail screen through the main menu. */
    private String detail() {
        // Opens the group list, then right-clicks slot 0, the first group, to reach its detail
        // screen; returns only the output of these four steps.
        return c.run("Alex /cic", "Alex click 4", "Alex click 6", "Alex click 0 right");
    }

    /**
     * Builds one expected list line; the status word is turned into its key, so "stopped" is
     * checked as the text of msg.group_status_stopped, while repeat and pub are passed through as
     * they are.
     */
    private static String entry(String name, int n, String status, String repeat, String pub) {
        return msg("Alex", "msg.group_list_entry", name, n, t("msg.group_status_" + status), repeat, pub);
    }

    @Test
    void groupsAreCreatedListedAndDeletedByCommandAndGui() {
        // intro already exists from start(), so the first create reports the name as taken; intro
        // then holds one function (the timer) and other holds none.
        String out = c.run("Alex /cic group create", "Alex say intro", "Alex /cic group create", "Alex say other",
                "Alex /cic group addtimer intro 5", "Alex /cic group list",
                "Alex /cic group delete nosuch", "Alex /cic group delete other");
        shown(out, msg("Alex", "msg.group_name_taken"), msg("Alex", "msg.group_created", "other"), msg("Alex", "msg.groups_header"),
                entry("intro", 1, "stopped", "", ""), entry("other", 0, "stopped", "", ""),
                msg("Alex", "msg.group_not_found_named", "nosuch"), msg("Alex", "msg.group_deleted_cmd", "other"));
        // A left click on a row in the group list starts that group.
        out = c.run("Alex /cic", "Alex click 4", "Alex click 6", "Alex click 0", "Alex /cic group list");
        shown(out, msg("Alex", "msg.group_started", "intro"), entry("intro", 1, "running", "", ""));
        // A second left click stops the running group, and a shift-click deletes it, leaving the
        // list empty.
        out = c.run("Alex click 0", "Alex click 0 shift", "Alex /cic group list");
        shown(out, msg("Alex", "msg.group_stopped", "intro"), msg("Alex", "msg.group_deleted", "intro"), msg("Alex", "msg.no_groups"));
        // within its restart cooldown a click does not start the group again
        c.run("Alex /cic group create", "Alex say cd", "Alex /cic group addcommand cd", "Alex say say ran",
                "Alex /cic group setcooldown cd 30", "Alex /cic group run cd");
        out = c.run("Alex /cic", "Alex click 4", "Alex click 6", "Alex click 0");
        shown(out, msg("Alex", "msg.group_on_cooldown"));
        // out holds only this call's output, so the "/say ran" printed by the earlier "group run
        // cd" is not in it; its absence shows that the click started nothing.
        assertFalse(out.contains("/say ran"), out);
    }

    @Test
    void everyFunctionKindIsAddedByCommandWithItsMistakes() {
        // The numbers in the expected messages are positions in intro: timer 1, block_break 2,
        // online_at_least 3, var condition 4, message 5, chance 6, player variable 7, random
        // command 8, command 9. At "5 off" only the timer exists, so no timer is found. "say a;
        // ;/say b" yields 2 options because the blank segment is dropped.
        String out = c.run("Alex /cic group addtimer intro 2", "Alex /cic group settimerrandom intro 0 1 3",
                "Alex /cic group settimerrandom intro 0 off", "Alex /cic group settimerrandom intro 5 off",
                "Alex /cic group addcondition intro block_break stone 1 2 3", "Alex /cic group addcondition intro online_at_least 2",
                "Alex /cic group addvarcondition intro var coins \">=\" 5", "Alex /cic group addmessage intro all title Welcome!",
                "Alex /cic group addchance intro 50", "Alex /cic group addpvarfunc intro actor kills 1",
                "Alex /cic group addrandomcommand intro say a; ;/say b", "Alex /cic group addcommand intro", "Alex say /say hi");
        // After the command is added, its detail screen opens and shows the normalised forms: the
        // block gains the minecraft namespace, and ">=" is shown as gte.
        shown(out, msg("Alex", "msg.timer_added", "2", "intro", 1), msg("Alex", "msg.timer_random_set", "1", "3"),
                msg("Alex", "msg.timer_random_off", "2"), msg("Alex", "msg.timer_function_not_found"),
                msg("Alex", "msg.condition_added", "block_break", "intro", 2), msg("Alex", "msg.condition_added", "online_at_least", "intro", 3),
                msg("Alex", "msg.var_condition_added", "intro"), msg("Alex", "msg.message_added", "intro", 5),
                msg("Alex", "msg.chance_added", 50, "intro", 6), msg("Alex", "msg.pvar_function_added", "intro"),
                msg("Alex", "msg.random_command_added", 2, "intro"), msg("Alex", "msg.function_command_added", "intro", 9, "/say hi"),
                "[Alex] menu \"" + t("gui.group_detail.title", "intro") + "\"", "minecraft:stone @ 1,2,3", "coins gte 5");
        // Closes the detail screen first; none of the following bad inputs adds a function, so the
        // list still counts 9.
        out = c.run("Alex close", "Alex /cic group addcondition intro mining stone", "Alex /cic group addcondition intro var_compare x",
                "Alex /cic group addcondition intro online_at_least x", "Alex /cic group addcondition intro zone_enter arena",
                "Alex /cic group addcondition intro holding_item \"Bad Id!\"", "Alex /cic group addvarcondition intro var k gt 1",
                "Alex /cic group addvarcondition intro all k eq 1", "Alex /cic group addmessage intro all shout hi",
                "Alex /cic group addrandomcommand intro ; ", "Alex /cic group addtimer nosuch 1", "Alex /cic group list");
        shown(out, msg("Alex", "msg.condition_kind_unknown", "mining"), msg("Alex", "msg.use_addvarcondition"),
                msg("Alex", "msg.online_at_least_needs_number"), msg("Alex", "msg.zone_not_found_create_hint", "arena"),
                "Bad Id!", msg("Alex", "msg.comparator_invalid"), msg("Alex", "msg.scope_invalid"), msg("Alex", "msg.channel_invalid"),
                msg("Alex", "msg.random_command_needs_one"), msg("Alex", "msg.group_not_found_named", "nosuch"),
                entry("intro", 9, "stopped", "", ""));
    }

    @Test
    void groupDetailEditsFunctionsTimersConditionsAndPages() {
        // Fills intro with a command in slot 9 and a parameterless condition in slot 10 before the
        // detail screen is opened.
        c.run("Alex /cic group addcommand intro", "Alex say say one", "Alex close", "Alex /cic group addcondition intro player_joined any");
        // The timer value typed as "2,5" is accepted with a comma and saved as 2.5 seconds.
        String out = detail() + c.run("Alex click 9 right", "Alex say /say two", "Alex click 10 right", "Alex click 47",
                "Alex click 11 right", "Alex click 16", "Alex click 13 right", "Alex say 2,5", "Alex click 18");
        shown(out, msg("Alex", "msg.function_edit_command_prompt"), msg("Alex", "msg.function_command_updated"),
                msg("Alex", "msg.condition_no_params"), t("gui.timer_editor.current_seconds", "35"), msg("Alex", "msg.timer_set", "2.5"));
        // Checks condition input: a two-part target is rejected for its format, non-numeric
        // coordinates are rejected, and a lone ">" is not a valid comparator; a negative
        // coordinate such as -3 is accepted. A chance of 150 is shown as 100%, and "say a; say b"
        // shows as two options.
        out = c.run("Alex click 48", "Alex click 2", "Alex say stone 10 64", "Alex click 48", "Alex click 2", "Alex say stone a b c",
                "Alex click 48", "Alex click 11", "Alex say kills > 5", "Alex click 48", "Alex click 2", "Alex say stone 10 64 -3",
                "Alex click 0", "Alex say all chat", "Alex click 0", "Alex say all actionbar hi %actor%", "Alex click 1", "Alex say 150",
                "Alex click 7", "Alex say actor kills 2", "Alex click 8", "Alex say say a; say b", "Alex click 46", "Alex say say c");
        shown(out, msg("Alex", "msg.condition_target_format"), msg("Alex", "msg.coordinate_not_integers"),
                msg("Alex", "msg.comparator_invalid"), msg("Alex", "msg.condition_saved"), "minecraft:stone @ 10,64,-3",
                msg("Alex", "msg.chat_bad_format", "<recipient> <chat|actionbar|title> <text>"), "Channel: actionbar",
                "Chance: 100%", "kills: +2", "Options: 2", "#9 Command | Command: say c");
        // A shift-click on the row in slot 10 deletes the second function.
        out = c.run("Alex click 50", "Alex click 52", "Alex click 53", "Alex click 10 shift");
        shown(out, msg("Alex", "msg.group_exported"), msg("Alex", "msg.group_run_ok"),
                msg("Alex", "msg.group_stop_ok"), msg("Alex", "msg.function_deleted", 2));
        // a second screen shows the old rows: a row deleted meanwhile is not found
        out = c.run("join Bob op", "Bob /cic", "Bob click 4", "Bob click 6", "Bob click 0 right", "Alex click 9 shift", "Bob click 9 right", "Bob say say z");
        shown(out, msg("Bob", "msg.function_not_found"));
        // Adding 21 timers brings the count to 28, which spills onto a second page; slot 5 turns
        // to page 2, where #28 is listed.
        for (int i = 0; i < 21; i++) c.run("Alex /cic group addtimer intro 1");
        out = detail() + c.run("Alex click 5");
        shown(out, t("gui.group_detail.page_indicator", 1, 2), t("gui.group_detail.page_indicator", 2, 2), "#28 Timer: 1 s");
    }

    @Test
    void groupSettingsAreSetByCommandAndGui() {
        // The event cooldown rejects "weekly" but accepts "24h", and a cooldown of 0 switches it
        // off.
        String out = c.run("Alex /cic group setpublic intro true", "Alex /cic group seteventcooldown intro weekly",
                "Alex /cic group seteventcooldown intro 24h", "Alex /cic group setcooldown intro 30", "Alex /cic group setcooldown intro 0",
                "Alex /cic group setcooldown nosuch 5");
        shown(out, msg("Alex", "msg.public_on", "intro"), msg("Alex", "msg.event_cooldown_mode_invalid"),
                msg("Alex", "msg.event_cooldown_set", "intro", "24h"), msg("Alex", "msg.group_cooldown_set_cmd", "intro", 30),
                msg("Alex", "msg.group_cooldown_off", "intro"), msg("Alex", "msg.group_not_found_named", "nosuch"));
        // The menu first shows public on, as set by the command, and then off after the toggle.
        // Two clicks on slot 4 cycle the event cooldown back to none, which is checked only in the
        // last menu printed.
        out = detail() + c.run("Alex click 49", "Alex click 2", "Alex click 4", "Alex click 4");
        shown(out, t("gui.group_settings.public_on"), t("gui.group_settings.public_off"));
        assertTrue(out.substring(out.lastIndexOf("menu \"")).contains(t("gui.group_settings.event_cooldown.name",
                t("gui.group_settings.event_cooldown.none"))), out);
        // "ten" is rejected because the cooldown needs whole seconds, while 15 is stored.
        out = c.run("Alex click 6", "Alex click 16", "Alex click 13 right", "Alex say ten", "Alex click 6", "Alex click 13 right",
                "Alex say 15");
        shown(out, t("gui.group_cooldown.current", 60), msg("Alex", "msg.need_integer_seconds"), msg("Alex", "msg.group_cooldown_set", 15));
        // Tries daily repeat times: "7" alone and "7 x" are rejected, while "7 30" is stored and
        // shown zero-padded as 07:30 in the list's repeat column; the final click turns repeat
        // off. The list counts 0 functions because this test adds none.
        out = c.run("Alex click 11", "Alex click 6", "Alex click 11", "Alex say 7", "Alex click 11", "Alex click 11", "Alex say 7 x",
                "Alex click 11", "Alex click 15", "Alex say 0", "Alex click 11", "Alex click 11", "Alex say 7 30",
                "Alex /cic group list", "Alex click 11", "Alex click 2");
        shown(out, msg("Alex", "msg.no_zones"), msg("Alex", "msg.repeat_daily_format"), msg("Alex", "msg.hours_minutes_integer"),
                msg("Alex", "msg.need_integer_minutes"), msg("Alex", "msg.repeat_daily_set", "intro", "07:30"),
                entry("intro", 0, "stopped", t("msg.group_status_repeat", t("msg.repeat_summary_daily", "07:30")), ""),
                msg("Alex", "msg.repeat_off"));
        // Binding fails with an empty hand and succeeds once a stick is held.
        out = c.run("Alex click 15", "Alex hold minecraft:stick", "Alex click 15");
        shown(out, msg("Alex", "msg.bind_need_item"), msg("Alex", "msg.bind_ok", "intro"));
    }
}
