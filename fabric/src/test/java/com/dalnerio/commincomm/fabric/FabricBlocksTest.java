/*
 * Plays scripted sessions on a server with Alex as op and Bob joining on a vanilla client. The
 * sessions cover the main menu, chat prompts, placeholder substitution, and creating, running,
 * editing and deleting command blocks by command and in the GUI. The block helper answers the
 * create command's two prompts, name then command, as two chat lines.
 */
package com.dalnerio.commincomm.fabric;

import static com.dalnerio.commincomm.fabric.FabricRepeatTest.Console.msg;
import static com.dalnerio.commincomm.fabric.FabricRepeatTest.Console.shown;
import static com.dalnerio.commincomm.fabric.FabricRepeatTest.Console.t;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalnerio.commincomm.fabric.FabricRepeatTest.Console;

import java.nio.file.Path;

import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The main menu, chat prompts, command blocks by command and in the GUI, placeholders. */
class FabricBlocksTest {

    @TempDir
    Path dir;
    Console c;

    @BeforeEach
    void start() {
        // Bob starts uninvited; tests that need him as a user invite him first.
        c = new Console(dir, "join Alex op", "join Bob vanilla");
    }

    private void block(String name, String command) {
        c.run("Alex /cic create", "Alex say " + name, "Alex say " + command);
    }

    @Test
    void mainMenuShowsAdminSlotsToOpsOnlyAndLeadsToGroups() {
        c.run("Alex /cic admin invite Bob");
        // Slots 38, 40 and 8 are the op-only entries, and slot 4 leads to the group menu.
        String op = c.run("Alex /cic", "Alex click 4");
        shown(op, "[Alex]   #38 ", "[Alex]   #40 ", "[Alex]   #8 ", "[Alex] menu \"" + t("gui.group_main.title") + "\"");
        String invited = c.run("Bob /cic");
        shown(invited, "[Bob] menu \"" + t("gui.main.title") + "\"", "[Bob]   #24 ");
        // An invited non-op sees the main menu and slot 24, but none of the op slots.
        assertFalse(invited.contains("#38 ") || invited.contains("#40 ") || invited.contains("#8 "), invited);
    }

    @Test
    void doubleClickInOwnInventoryGathersThePlayersCopyButNotTheMenuItem() {
        c.run("Alex /cic");
        class_3222 alex = c.host.player("Alex");
        class_1707 menu = (class_1707) alex.currentScreenHandler;
        // The menu's item is copied twice, one copy for the cursor and one for slot 5 of the
        // player's inventory. After the double click the cursor holds both, while the menu keeps
        // its own stack.
        class_1799 shown = menu.method_7629().method_5438(4);
        menu.method_34250(shown.method_7972());
        alex.method_31548().method_5447(5, shown.method_7972());
        menu.method_7593(menu.method_7629().method_5439(), 0, class_1713.field_7793, alex);
        assertSame(shown, menu.method_7629().method_5438(4), "the menu keeps its item");
        assertEquals(2, menu.method_34255().method_7947());
        assertTrue(alex.method_31548().method_5438(5).method_7960());
    }

    @Test
    void promptAnswerIsTakenOffChatTrimmedAndReturnsToTheScreen() {
        c.run("Alex /cic group create", "Alex say intro", "Alex /cic", "Alex click 4", "Alex click 6", "Alex click 0 right",
                "Alex click 47", "Alex click 9 right");
        // While the prompt waits, Bob's chat still reaches Alex. The answer is trimmed and a
        // decimal comma is read as a point, so "  2,5  " sets 2.5 s after "abc" and 0.05 (under
        // 0.1) are refused.
        String out = c.run("Alex click 13 right", "Alex say abc", "Alex click 13 right", "Alex say 0.05",
                "Alex click 13 right", "Bob say hello", "Alex say   2,5  ");
        shown(out, msg("Alex", "msg.timer_exact_prompt"), msg("Alex", "msg.need_decimal_seconds"),
                msg("Alex", "msg.min_seconds_0_1"), "[Alex] <Bob> hello", msg("Alex", "msg.timer_set", "2.5"));
        assertTrue(out.substring(out.lastIndexOf("menu \"")).contains(t("gui.timer_editor.current_seconds", "2.5")), out);
        // Prompt answers are taken off chat, so Alex's lines are never broadcast.
        assertFalse(out.contains("<Alex>"), out);
    }

    @Test
    void blockIsCreatedNamedAndEditedWithItsMistakes() {
        // Leading spaces and the slash are dropped from the command, and a taken or empty name is
        // refused. Deleting the half-made block while its command prompt waits makes the answer
        // fail.
        String out = c.run("Alex /cic create", "Alex say greet", "Alex say   /say hello %actor%",
                "Alex /cic create", "Alex say greet", "Alex /cic create", "Alex say",
                "Alex /cic create", "Alex say gone", "Alex /cic delete gone", "Alex say say lost");
        shown(out, msg("Alex", "msg.block_create_prompt"), msg("Alex", "msg.block_name_set", "greet"),
                msg("Alex", "msg.block_command_saved", "greet", "say hello %actor%"), msg("Alex", "msg.block_name_taken"),
                msg("Alex", "msg.name_empty"), msg("Alex", "msg.block_not_found_maybe_deleted"));
        out = c.run("Alex /cic", "Alex click 2", "Alex click 0 right", "Alex click 4", "Alex say say bye");
        shown(out, msg("Alex", "msg.block_edit_prompt", "greet"), msg("Alex", "msg.block_command_saved", "greet", "say bye"),
                "[Alex] menu \"" + t("gui.block_detail.title", "greet") + "\"");
        // blocks belong to their owner: Bob may take the same name and does not see Alex's
        c.run("Alex /cic admin invite Bob");
        shown(c.run("Bob /cic create", "Bob say greet", "Bob say say b", "Bob /cic run lost"),
                msg("Bob", "msg.block_command_saved", "greet", "say b"), msg("Bob", "msg.block_not_found", "lost"));
    }

    @Test
    void blocksAreListedRunDeletedAndStoppedByCommand() {
        assertTrue(c.run("Alex /cic list").contains(msg("Alex", "msg.no_blocks")));
        block("greet", "say hello %actor%");
        block("empty", "");
        // %actor% becomes the runner's name, and the server command prints before the
        // confirmation. A blank command, a stop with nothing to stop and a repeated delete each
        // get their own message.
        String out = c.run("Alex /cic list", "Alex /cic run greet", "Alex /cic run nosuch", "Alex /cic run empty",
                "Alex /cic stop greet", "Alex /cic delete greet", "Alex /cic delete greet");
        shown(out, msg("Alex", "msg.blocks_header"), msg("Alex", "msg.block_list_entry", "greet", "say hello %actor%"),
                "[server] /say hello Alex\n" + msg("Alex", "msg.block_run", "greet"), msg("Alex", "msg.block_not_found", "nosuch"),
                msg("Alex", "msg.block_no_command_named", "empty"), msg("Alex", "msg.block_stop_noop"),
                msg("Alex", "msg.block_deleted_cmd", "greet"), msg("Alex", "msg.block_not_found", "greet"));
        block("my block", "say spaced");
        // A quoted argument lets a name contain a space.
        shown(c.run("Alex /cic run \"my block\""), "[server] /say spaced");
    }

    @Test
    void blockListDetailAndIntervalEditorRunEditAndDeleteBlocks() {
        block("greet", "say hi %actor% <Spawn>");
        block("empty", "");
        // <Spawn> becomes the spawn point 0 64 0. A left click on a list entry runs it, and a
        // right click opens its detail.
        String out = c.run("Alex /cic", "Alex click 2", "Alex click 0", "Alex click 1", "Alex click 0 right", "Alex click 11");
        shown(out, "[server] /say hi Alex 0 64 0", msg("Alex", "msg.block_no_command"),
                t("gui.block_detail.active_on"));
        // Slot 3 adds 30 s, moving 0.9 to 30.9. The typed 5 then replaces that value, and the
        // prompt returns to the interval screen.
        out = c.run("Alex click 13", "Alex click 3", "Alex click 16", "Alex click 13 right", "Alex say 5");
        shown(out, t("gui.block_interval.current", "0.9"), t("gui.block_interval.current", "30.9"), msg("Alex", "msg.block_interval_prompt"),
                msg("Alex", "msg.block_interval_set", "5"), "[Alex] menu \"" + t("gui.block_interval.title") + "\"");
        out = c.run("Alex click 18", "Alex click 15", "Alex click 18");
        // Turned off, the repeating block shows in the list as paused, with its 5 s interval.
        shown(out, t("gui.block_detail.active_off"), t("gui.blocks.item.repeat_paused", "5"));
        // Slot 1 still holds the stale entry for empty, so its right click finds the block gone; a
        // shift click then deletes greet.
        out = c.run("Alex /cic delete empty", "Alex click 1 right", "Alex click 0 shift");
        shown(out, msg("Alex", "msg.block_not_found_maybe_deleted"), msg("Alex", "msg.block_deleted", "greet"));
        assertTrue(c.run("Alex /cic list").contains(msg("Alex", "msg.no_blocks")));
    }

    @Test
    void placeholdersResolveOrStopTheCommand() {
        c.run("Alex /cic var set coins 7", "Alex /cic pvar set kills Alex 3", "Bob tp 1 70 2");
        // Traced below: Alex, 2 online, a random from 4 to 4, coins 7, Alex's kills 3, an unset
        // variable as 0, Bob's position with two decimals, spawn, and an unknown tag left as
        // written.
        block("p", "say %actor% %online% %random_4_4% %var_coins% %pvar_kills% %var_none% <Bob> <spawn> <Foo>");
        block("near", "tp <NearestPlayer>");
        block("death", "tp <LastDeath>");
        shown(c.run("Alex /cic run p"), "[server] /say Alex 2 4 7 3 0 1.00 70.00 2.00 0 64 0 <Foo>");
        c.run("leave Bob");
        String out = c.run("Alex /cic run near", "Alex /cic run death", "Alex /cic run p");
        shown(out, msg("Alex", "msg.placeholder_no_other_players", "NearestPlayer"),
                msg("Alex", "msg.placeholder_no_last_death", "LastDeath"), msg("Alex", "msg.placeholder_player_offline", "Bob"));
        // A placeholder that cannot be resolved stops the whole command, not just its own tag.
        assertFalse(out.contains("[server] /"), out);
        // After a death, <LastDeath> gives the whole-block coordinates where Alex died.
        shown(c.run("Alex tp 3 65 4", "Alex die", "Alex /cic run death"), "[server] /tp 3 65 4");
    }
}
