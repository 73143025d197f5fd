/*
 * Creates and edits command blocks and groups with NeoForgeRunTest.Console, first by /cic commands
 * with invalid inputs mixed in, then through the chest-menu GUI, where clicks open screens and
 * chat answers fill prompts. Output is matched against translated messages through msg, t and
 * shown. Some checks cut the output at the last "menu" dump so they see only the screen shown
 * last. detail() walks from the main menu to group g's detail screen, so a test using it must
 * create g first. One test calls ChestMenu directly to check that a double-click gather takes the
 * player's copies and leaves the menu's display item alone.
 */
package com.dalnerio.commincomm.neoforge;

import static com.dalnerio.commincomm.neoforge.NeoForgeRunTest.Console.msg;
import static com.dalnerio.commincomm.neoforge.NeoForgeRunTest.Console.shown;
import static com.dalnerio.commincomm.neoforge.NeoForgeRunTest.Console.t;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Command blocks, group authoring, group settings and chat-prompt answers, by command and GUI; menus keep their items. */
class NeoForgeAuthoringTest {

    /**
     * A fresh directory for each test.
     */
    @TempDir
    Path dir;
    NeoForgeRunTest.Console c;

    @BeforeEach
    void start() {
        // Alex is an op, and Bob is a plain player used as a second online player and chat
        // bystander.
        c = new NeoForgeRunTest.Console(dir, "join Alex op", "join Bob");
    }

    /** Opens group g's detail screen through the main menu. */
    private String detail(String... then) {
        // These clicks rely on g being the entry at slot 0. Only the output of the steps passed in
        // is returned, not the output of the navigation.
        c.run("Alex /cic", "Alex click 12", "Alex click 15", "Alex click 0 right");
        return c.run(then);
    }

    @Test
    void blocksByCommandWithTheirMistakes() {
        // create asks for a name and then a command, and the leading slash is dropped when saved.
        // Running it fills in %actor% as Alex and %online% as 2. Later steps try a taken name, a
        // blank name, the invalid mode "fast", an interval under the 0.1 minimum that the argument
        // parser rejects, and stop on a block that is not running.
        String out = c.run("Alex /cic create", "Alex say greet", "Alex say /say hi %actor% (%online% online)", "Alex /cic run greet",
                "Alex /cic create", "Alex say greet", "Alex /cic create", "Alex say  ", "Alex /cic setmode greet fast",
                "Alex /cic setmode greet repeat", "Alex /cic setinterval greet 0.05", "Alex /cic setinterval greet 2.5",
                "Alex /cic setactive greet false", "Alex /cic stop greet", "Alex /cic list");
        shown(out, msg("Alex", "msg.block_command_saved", "greet", "say hi %actor% (%online% online)"),
                "[server] /say hi Alex (2 online)\n" + msg("Alex", "msg.block_run", "greet"), msg("Alex", "msg.block_name_taken"),
                msg("Alex", "msg.name_empty"), msg("Alex", "msg.block_mode_invalid"), msg("Alex", "msg.block_mode_set_repeat", "greet"),
                "Double must not be less than 0.1", msg("Alex", "msg.block_interval_set_cmd", "greet", "2.5"),
                msg("Alex", "msg.block_active_off", "greet"), msg("Alex", "msg.block_stop_noop"),
                msg("Alex", "msg.block_list_entry", "greet", "say hi %actor% (%online% online)"));
        // 0.05 is refused outright, not raised to 0.1.
        assertFalse(out.contains(t("msg.block_interval_set_cmd", "greet", "0.1")), out);
        // <LastDeath> fails because Alex has not died, so nothing is sent. "<html>" is passed
        // through as text. A block saved with an empty command cannot run, and once deleted it is
        // not found.
        out = c.run("Alex /cic create", "Alex say death", "Alex say tp <LastDeath>", "Alex /cic run death",
                "Alex /cic create", "Alex say html", "Alex say say <html> x", "Alex /cic run html",
                "Alex /cic create", "Alex say empty", "Alex say", "Alex /cic run empty", "Alex /cic delete empty", "Alex /cic run empty");
        shown(out, msg("Alex", "msg.placeholder_no_last_death"), "[server] /say <html> x", msg("Alex", "msg.block_no_command_named", "empty"),
                msg("Alex", "msg.block_deleted_cmd", "empty"), msg("Alex", "msg.block_not_found", "empty"));
        assertFalse(out.contains("[server] /tp"), out);
    }

    @Test
    void blockListDetailAndIntervalEditor() {
        c.run("Alex /cic create", "Alex say greet", "Alex say say hi");
        // Slot 10 lists blocks, a click on slot 0 runs greet, and a right click opens its detail.
        // Slot 10 there asks for a new command, 12 sets mode repeat, 16 turns it off, and 14 opens
        // the interval editor. In that editor slot 11 brings the interval to 0.1 and slot 15 to
        // 5.1. A right click on 13 prompts, and "1,5" with a comma is taken as 1.5.
        String out = c.run("Alex /cic", "Alex click 10", "Alex click 0", "Alex click 0 right", "Alex click 10", "Alex say say bye",
                "Alex click 12", "Alex click 16", "Alex click 14", "Alex click 11", "Alex click 15", "Alex click 13 right", "Alex say 1,5");
        shown(out, "[server] /say hi", msg("Alex", "msg.block_edit_prompt", "greet"), msg("Alex", "msg.block_command_saved", "greet", "say bye"),
                t("gui.block_detail.mode.name", t("gui.block_detail.mode.repeat")), t("gui.block_detail.active_off"),
                t("gui.block_interval.current", "0.1"), t("gui.block_interval.current", "5.1"),
                msg("Alex", "msg.block_interval_set", "1.5"));
        // The screen reopened after the answer must show the new 1.5.
        assertTrue(out.substring(out.lastIndexOf("menu \"")).contains(t("gui.block_interval.current", "1.5")), out);
        // Two clicks on slot 18 lead back to the list, where a shift-click on slot 0 deletes
        // greet.
        shown(c.run("Alex click 18", "Alex click 18", "Alex click 0 shift"), msg("Alex", "msg.block_deleted", "greet"));
        shown(c.run("Alex /cic list"), msg("Alex", "msg.no_blocks"));
    }

    @Test
    void groupsByCommandWithTheirMistakes() {
        // Each add reports its step number. Counting command, timer, message, condition, var
        // condition, chance, pvar func and random command gives timer 2, condition 4, chance 6 and
        // 8 steps in the list. "say a;say b" splits on ';' into 2 commands. settimerrandom sets
        // timer 1 to a 1 to 3 range.
        String out = c.run("Alex /cic group create", "Alex say hello", "Alex /cic group addcommand hello", "Alex say say step1",
                "Alex /cic group addtimer hello 2", "Alex /cic group addmessage hello actor actionbar done %actor%",
                "Alex /cic group addcondition hello block_break stone 1 2 3", "Alex /cic group addvarcondition hello pvar kills gte 3",
                "Alex /cic group addchance hello 50", "Alex /cic group addpvarfunc hello actor kills 1",
                "Alex /cic group addrandomcommand hello say a;say b", "Alex /cic group settimerrandom hello 1 1 3",
                "Alex /cic group list");
        shown(out, msg("Alex", "msg.group_created", "hello"), msg("Alex", "msg.timer_added", "2", "hello", 2),
                msg("Alex", "msg.condition_added", "block_break", "hello", 4), msg("Alex", "msg.var_condition_added", "hello"),
                msg("Alex", "msg.chance_added", 50, "hello", 6), msg("Alex", "msg.random_command_added", 2, "hello"),
                msg("Alex", "msg.timer_random_set", "1", "3"), msg("Alex", "msg.group_list_entry", "hello", 8,
                        t("msg.group_status_stopped"), "", ""));
        // Only invalid inputs follow: "gt" is not an accepted comparator, unlike gte; scope x and
        // channel bossbar are rejected; ";;" holds no command; timer 0 does not exist. The list
        // still shows 8 steps, so none of them added anything.
        out = c.run("Alex /cic group addcommand nope", "Alex /cic group addcondition hello teleport x",
                "Alex /cic group addcondition hello var_compare x", "Alex /cic group addcondition hello online_at_least abc",
                "Alex /cic group addcondition hello zone_enter nozone", "Alex /cic group addcondition hello block_break \"Stone!\"",
                "Alex /cic group addvarcondition hello var gold gt 3", "Alex /cic group addvarcondition hello x gold gte 3",
                "Alex /cic group addmessage hello all bossbar hi", "Alex /cic group addrandomcommand hello ;;",
                "Alex /cic group settimerrandom hello 0 1 3", "Alex /cic group create", "Alex say hello", "Alex /cic group list");
        shown(out, msg("Alex", "msg.group_not_found_named", "nope"), msg("Alex", "msg.condition_kind_unknown", "teleport"),
                msg("Alex", "msg.use_addvarcondition"), msg("Alex", "msg.online_at_least_needs_number"),
                msg("Alex", "msg.zone_not_found_create_hint", "nozone"), "'Stone!'", msg("Alex", "msg.comparator_invalid"),
                msg("Alex", "msg.scope_invalid"), msg("Alex", "msg.channel_invalid"), msg("Alex", "msg.random_command_needs_one"),
                msg("Alex", "msg.timer_function_not_found"), msg("Alex", "msg.group_name_taken"),
                msg("Alex", "msg.group_list_entry", "hello", 8, t("msg.group_status_stopped"), "", ""));
        shown(c.run("Alex /cic group delete hello", "Alex /cic group list"), msg("Alex", "msg.group_deleted_cmd", "hello"), msg("Alex", "msg.no_groups"));
    }

    @Test
    void groupDetailTimerEditorAndConditionWizard() {
        c.run("Alex /cic group create", "Alex say g");
        // Slot 46 adds a command by prompt and slot 47 adds a timer. A right click on slot 1 opens
        // the timer editor, where slot 14 makes it show 6 seconds. The answer 0.05 is refused as
        // under 0.1, and slot 18 goes back, where the timer shows as function 2.
        String out = detail("Alex click 46", "Alex say say hi", "Alex click 47", "Alex click 1 right", "Alex click 14",
                "Alex click 13 right", "Alex say 0.05", "Alex click 18");
        shown(out, msg("Alex", "msg.function_command_added", "g", 1, "say hi"), t("gui.timer_editor.current_seconds", "6"),
                msg("Alex", "msg.min_seconds_0_1"), "#1 minecraft:clock " + t("gui.group_detail.function.timer", 2, "6"));
        // Slot 48 opens the condition wizard and 11 chooses a block. "stone 1 2" lacks a
        // coordinate and gets the format help, while the full answer saves.
        out = c.run("Alex click 48", "Alex click 11", "Alex say stone 1 2", "Alex click 48", "Alex click 11", "Alex say stone 1 2 3");
        shown(out, msg("Alex", "msg.condition_target_format"), msg("Alex", "msg.condition_saved"), "minecraft:stone @ 1,2,3");
        // Saving prints exactly one menu afterwards.
        assertEquals(1, out.substring(out.indexOf(msg("Alex", "msg.condition_saved"))).split("\\[Alex\\] menu", -1).length - 1, out);
        // Slot 17 needs a zone and none exist. Slot 20 takes a var condition, where "gold > 3" is
        // refused and "gold >= 3" is accepted. Slot 16 followed by a right click on slot 2 then
        // edits the block condition with "dirt".
        out = c.run("Alex click 48", "Alex click 17", "Alex click 18", "Alex click 48", "Alex click 20", "Alex say gold > 3",
                "Alex click 48", "Alex click 20", "Alex say gold >= 3", "Alex click 48", "Alex click 16", "Alex click 2 right", "Alex say dirt");
        shown(out, msg("Alex", "msg.no_zones"), msg("Alex", "msg.comparator_invalid"), "#3 minecraft:tripwire_hook",
                "#4 minecraft:tripwire_hook", "minecraft:dirt");
        // The edit replaces the stone target rather than adding a second one.
        assertFalse(out.substring(out.lastIndexOf("menu \"")).contains("minecraft:stone"), out);
        // an answer for a group deleted meanwhile
        shown(c.run("Alex click 46", "Alex /cic group delete g", "Alex say say late"), msg("Alex", "msg.group_not_found_maybe_deleted"));
    }

    @Test
    void groupSettingsByCommandAndGui() {
        c.run("Alex /cic group create", "Alex say g", "Alex /cic group addcommand g", "Alex say say hi");
        // The event cooldown is echoed as given ("24h"). Cooldown 0 switches the group cooldown
        // off, and an unknown group is reported.
        String out = c.run("Alex /cic group setpublic g true", "Alex /cic group seteventcooldown g 24h",
                "Alex /cic group setcooldown g 30", "Alex /cic group setcooldown g 0", "Alex /cic group setpublic nope true");
        shown(out, msg("Alex", "msg.event_cooldown_set", "g", "24h"), msg("Alex", "msg.group_cooldown_set_cmd", "g", 30),
                msg("Alex", "msg.group_cooldown_off", "g"), msg("Alex", "msg.group_not_found_named", "nope"));
        // Slot 49 opens the group settings. 11 toggles public, 12 sets the event cooldown to
        // daily, and 13 and 15 lead to a cooldown of 10 being shown. After a right click on 13,
        // "abc" fails the integer check and 45 is accepted.
        out = detail("Alex click 49", "Alex click 11", "Alex click 12", "Alex click 13", "Alex click 15", "Alex click 13 right",
                "Alex say abc", "Alex click 13", "Alex click 13 right", "Alex say 45");
        shown(out, t("gui.group_settings.public_on"), t("gui.group_settings.public_off"),
                t("gui.group_settings.event_cooldown.name", t("gui.group_settings.event_cooldown.daily")),
                t("gui.group_cooldown.current", 10), msg("Alex", "msg.need_integer_seconds"), msg("Alex", "msg.group_cooldown_set", 45));
        // The last screen shown must carry the new 45 seconds.
        assertTrue(out.substring(out.lastIndexOf("menu \"")).contains(t("gui.group_settings.cooldown.name", 45)), out);
    }

    @Test
    void doubleClickInOwnInventoryGathersThePlayersCopyButNotTheMenuItem() {
        c.run("Alex /cic");
        ServerPlayer alex = c.host.player("Alex");
        ChestMenu menu = (ChestMenu) alex.containerMenu;
        ItemStack shown = menu.getContainer().getItem(10);
        int own = menu.getContainer().getContainerSize(); // the player's inventory slots follow the menu's
        alex.getInventory().setItem(5, shown.copy());
        alex.getInventory().setItem(6, shown.copy());
        // The first click takes the copy in inventory slot 6 onto the cursor. The double-click
        // then gathers matching stacks, which pulls in slot 5's copy but not the menu's own item
        // at slot 10.
        menu.clicked(own + 6, 0, ClickType.PICKUP, alex);
        menu.clicked(own + 6, 0, ClickType.PICKUP_ALL, alex);
        assertSame(shown, menu.getContainer().getItem(10), "the menu keeps its item");
        // Two single copies end up on the cursor, and slot 5 is emptied.
        assertEquals(2, menu.getCarried().getCount());
        assertTrue(alex.getInventory().getItem(5).isEmpty());
    }

    @Test
    void chatAnswersAreHiddenFromOthersAndChecked() {
        c.run("Alex /cic create", "Alex say greet", "Alex say say hi");
        // Clicking slot 10 in the detail opens an edit prompt. Bob's chat still reaches Alex
        // meanwhile. greet is deleted before the answer, so the answer is refused.
        String out = c.run("Alex /cic", "Alex click 10", "Alex click 0 right", "Alex click 10", "Bob say hello",
                "Alex /cic delete greet", "Alex say say secret");
        shown(out, "[Alex] <Bob> hello", msg("Alex", "msg.block_not_found_maybe_deleted"));
        // The answer is not printed for anyone, not even as a refusal echo.
        assertFalse(out.contains("secret"), out);
        // With no prompt pending, Alex's chat reaches Bob as usual.
        assertTrue(c.run("Alex say public").contains("[Bob] <Alex> public"));
    }
}
