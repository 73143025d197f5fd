/*
 * Tests group triggers that do not come from running a group by hand: daily and periodic
 * schedules, wand-made zones with zone presence, items bound to groups, and the trash. withGroup
 * gives each test Alex as operator, Bob as a plain player and one group that chats to everyone, so
 * a trigger is shown by a chat line. Several tests set static engine or trash state directly, such
 * as schedule marks, last trigger times or the trash time to live, to reach a case without
 * waiting. The trash test empties the static trash first and resets its time to live at the end.
 */
package com.dalnerio.commincomm.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalnerio.commincomm.core.CicMessageFunction;
import com.dalnerio.commincomm.neoforge.NeoForgeRunTest.Console;

import java.nio.file.Path;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Schedules, the wand, zones and zone presence, item triggers, and the trash and its purge. */
class NeoForgeTriggersTest {

    @TempDir
    Path runDir;

    /**
     * Alex is an operator and Bob a plain player. The group's single message goes to all by chat.
     */
    private static Console withGroup(Path dir, String group, String message) {
        return new Console(dir, "join Alex op", "join Bob", "Alex /cic group create", "Alex say " + group,
                "Alex /cic group addmessage " + group + " all chat " + message);
    }

    @Test
    void schedulesFireOncePerMarkAndNotAtAStartInsideTheirWindow() throws InterruptedException {
        Console c = withGroup(runDir, "s", "sched %actor%");
        // The repeat picker is answered with mistakes: "7" as a daily time, "x y" as hours and
        // minutes, and 0 as minutes.
        c.run("Alex /cic group create", "Alex say t", "Alex /cic group addmessage t all chat every %actor%",
                // GUI: groups, list, right-click s, settings, repeat picker; daily and every answers with mistakes
                "Alex /cic", "Alex click 12", "Alex click 15", "Alex click 0 right", "Alex click 49", "Alex click 14",
                "Alex click 14", "Alex say 7", "Alex click 14", "Alex click 14", "Alex say x y", "Alex click 14", "Alex click 16", "Alex say 0");
        c.shows("[Alex] " + Console.t("msg.repeat_daily_format"), "[Alex] " + Console.t("msg.hours_minutes_integer"),
                "[Alex] " + Console.t("msg.need_integer_minutes"));
        // a day-long period: its mark does not change during the test, so it fires once, right after being set
        c.run("Alex /cic group setrepeat t every 1440");
        // A scheduled run has no player, so %actor% is printed as "-".
        assertEquals(1, Console.count(c.tick(60).out(), "[Alex] every -"));
        // Near the end of a minute the test waits 6 s, so the hour and minute set below are still
        // current during the ticks.
        if (LocalTime.now().getSecond() > 55) Thread.sleep(6000);
        LocalTime now = LocalTime.now();
        c.run("Alex /cic group setrepeat s daily " + now.getHour() + " " + now.getMinute());
        assertEquals(1, Console.count(c.tick(60).out(), "[Alex] sched -"));
        // a new JVM would start with no marks: the start seeds them, so neither fires inside its window
        CicGroupEngine.runtimeFor("s").lastScheduleFireMark = -1;
        CicGroupEngine.runtimeFor("t").lastScheduleFireMark = -1;
        // After the restart Alex joins again and 40 ticks pass.
        String out = c.restart().enter("join Alex op").tick(40).out();
        assertFalse(out.contains("sched") || out.contains("every"), out);
    }

    @Test
    void wandSelectsAZoneThatStartsItsGroupAndIsListedAndDeleted() {
        Console c = withGroup(runDir, "z", "inzone %actor%");
        // Using a stick before the wand is given marks nothing. Corner B in the nether does not
        // match corner A in the overworld.
        c.run("Alex /cic zone list", "Alex hold minecraft:stick", "Alex useblock 4 66 4", "Alex drop", "Alex /cic wand",
                "Alex useblock 4 66 4", "Alex tp 0 64 0 minecraft:the_nether", "Alex useblock 0 63 0");
        String out = c.out();
        assertTrue(out.contains(Console.t("msg.no_zones_cmd")) && out.contains(Console.t("msg.wand_given")), out);
        // Exactly one corner A message: the stick use before the wand made none.
        assertEquals(1, Console.count(out, Console.t("msg.wand_corner_a", 4, 66, 4)), out);
        assertTrue(out.contains("[Alex] " + Console.t("msg.wand_dimension_mismatch")), out);
        // Back in the overworld, corner A, corner B and the name arena create the zone. The second
        // selection with the same name is refused.
        c.run("Alex tp 0 64 0 minecraft:overworld", "Alex useblock 4 66 4", "Alex useblock 0 63 0", "Alex say arena",
                "Alex useblock 4 66 4", "Alex useblock 0 63 0", "Alex say arena", "Alex /cic zone list");
        c.shows(Console.t("msg.wand_corner_b", 0, 63, 0), "[Alex] " + Console.t("msg.zone_created", "arena"),
                "[Alex] " + Console.t("msg.zone_name_taken"),
                "[Alex] " + Console.t("msg.zone_list_entry", "arena", "minecraft:overworld", 4, 66, 4, 0, 63, 0));

        // Both players wait outside the zone while the zone trigger with a 30 s period is set.
        c.run("Alex tp 50 64 50", "Bob tp 50 64 50", "Alex /cic group setrepeat z zone nosuch 30", "Alex /cic group setrepeat z zone arena 30");
        c.shows(Console.t("msg.zone_not_found", "nosuch"), Console.t("msg.repeat_zone_set_cmd", "z", "arena", 30));
        assertFalse(c.tick(20).out().contains("inzone"));
        // Bob entering starts the group with Bob as actor.
        c.enter("Bob tp 2 64 2").tick(20).shows("[Alex] inzone Bob");
        // Leaving and re-entering within the 30 s period does not fire again.
        assertFalse(c.enter("Bob tp 20 64 20").tick(20).enter("Bob tp 2 64 2").tick(20).out().contains("inzone"));
        // Moving the last trigger time back by 30,000 ms ends the period, so the next check fires
        // for Bob, who is still inside.
        CicGroupEngine.runtimeFor("z").lastRepeatTriggerMillis -= 30_000;
        c.tick(20).shows("[Alex] inzone Bob");

        // Main menu slot 19 lists zones, and shift-clicking entry 0 deletes arena.
        c.run("Alex /cic zone delete nosuch", "Alex /cic", "Alex click 19", "Alex click 0 shift");
        c.shows(Console.t("msg.zone_not_found", "nosuch"), "[Alex] " + Console.t("msg.zone_deleted", "arena"));
        assertTrue(c.data().getZones().isEmpty());
    }

    @Test
    void boundItemStartsItsGroupOncePerClickWindow() throws InterruptedException {
        Console c = withGroup(runDir, "g", "run by %actor%");
        // Binding is refused with no held item and for an unknown group, then accepted for g while
        // the stick is held.
        c.run("Alex /cic bind g", "Alex hold minecraft:stick", "Alex /cic bind nosuch", "Alex /cic bind g");
        c.shows(Console.t("msg.bind_need_item"), Console.t("msg.group_not_found_named", "nosuch"), Console.t("msg.bind_ok_cmd", "g"));
        // Two uses in a row start the group once.
        assertEquals(1, Console.count(c.enter("Alex use", "Alex use").out(), "[Bob] run by Alex"));
        // After 300 ms the window has passed, so the next use starts it again.
        Thread.sleep(300);
        assertEquals(1, Console.count(c.enter("Alex use").out(), "[Bob] run by Alex"));
        c.enter("Alex /cic group delete g").out();
        Thread.sleep(300);
        // A binding to a deleted group starts nothing.
        assertFalse(c.enter("Alex use").out().contains("run by"));
    }

    @Test
    void trashListsRestoresAndPurgesAfterItsTimeToLive() throws InterruptedException {
        CicTrashManager.all().keySet().forEach(CicTrashManager::remove); // static: holds other tests' deletions
        // Block b1 is trashed. g gets two messages, the first is trashed from group detail by a
        // shift-click, and then g itself is trashed.
        Console c = new Console(runDir, "join Alex op", "Alex /cic create", "Alex say b1", "Alex say say x", "Alex /cic delete b1",
                "Alex /cic group create", "Alex say g", "Alex /cic group addmessage g all chat one", "Alex /cic group addmessage g all chat two",
                // GUI: groups, list, right-click g, shift-click function #1
                "Alex /cic", "Alex click 12", "Alex click 15", "Alex click 0 right", "Alex click 0 shift", "Alex close",
                "Alex /cic group delete g");
        List<Integer> ids = new ArrayList<>(CicTrashManager.all().keySet()); // newest first: group, function, block
        c.out();
        c.run("Alex /cic trash list", "Alex /cic trash restore 99");
        // "(10:00)" becomes "(9:59)" so every entry matches the "(9:5" prefix.
        String out = c.out().replace("(10:00)", "(9:59)"); // listed within the same second as deleted
        // Each search starts where the previous match was found, so the lines must appear in this
        // order.
        int at = 0;
        for (String line : new String[] {" #" + ids.get(0) + " " + Console.t("gui.trash.describe.group", "g") + " (9:5",
                " #" + ids.get(1) + " " + Console.t("gui.trash.describe.function", "g", Console.t("gui.function_kind.message")) + " (9:5",
                " #" + ids.get(2) + " " + Console.t("gui.trash.describe.block", "b1") + " (9:5", Console.t("msg.trash_not_found", 99)}) {
            at = out.indexOf(line, at);
            assertTrue(at >= 0, line + " in\n" + out);
        }
        // the function brings its trashed group back and goes into it; the block comes back from the trash screen
        c.run("Alex /cic trash restore " + ids.get(1), "Alex /cic", "Alex click 21", "Alex click 0");
        c.shows(Console.t("msg.trash_restored_function_via_group", "g"), Console.t("msg.trash_restored_block", "b1"));
        // The restored function is back before "two", so the group's order is one, two.
        assertEquals(List.of("one", "two"), c.data().getGroups().get("g").getFunctions().stream()
                .map(f -> ((CicMessageFunction) f).getText()).toList());
        assertTrue(CicTrashManager.all().isEmpty());

        // a newer group or block of the same name is kept, and the trashed ones stay in the trash
        c.run("Alex /cic group delete g", "Alex /cic delete b1", "Alex /cic group create", "Alex say g",
                "Alex /cic group addmessage g all chat new", "Alex /cic create", "Alex say b1", "Alex say say y");
        List.copyOf(CicTrashManager.all().keySet()).forEach(trashed -> c.run("Alex /cic trash restore " + trashed));
        c.shows(Console.t("msg.block_name_taken"), Console.t("msg.group_name_taken"));
        assertEquals("new", ((CicMessageFunction) c.data().getGroups().get("g").getFunctions().get(0)).getText());
        assertEquals("say y", c.data().getBlocks(c.uuid("Alex")).get("b1").getCommand());
        assertEquals(2, CicTrashManager.all().size());
        CicTrashManager.all().keySet().forEach(CicTrashManager::remove);

        // a function whose group is neither saved nor trashed stays in the trash
        c.run("Alex /cic", "Alex click 12", "Alex click 15", "Alex click 0 right", "Alex click 0 shift", "Alex close");
        c.data().getGroups().remove("g");
        int id = CicTrashManager.all().keySet().iterator().next();
        c.run("Alex /cic trash restore " + id);
        c.shows(Console.t("msg.trash_restore_function_failed", "g"));

        // time to live: "forever" (mod settings -> trash) keeps it; a short one lets the tick purge drop it
        c.run("Alex /cic", "Alex click 25", "Alex click 14", "Alex click 16");
        c.shows(Console.t("msg.trash_ttl_changed"));
        // A short wait so that a short time to live would already have passed before the purge
        // tick.
        Thread.sleep(5);
        c.tick(20);
        assertEquals(1, CicTrashManager.all().size());
        CicTrashManager.setTtlMillis(1);
        // After 20 earlier ticks plus 19 the entry is still there; the 20th tick purges it. The
        // purge runs on a 20-tick cycle.
        c.tick(19);
        assertEquals(1, CicTrashManager.all().size());
        c.tick(1);
        assertTrue(CicTrashManager.all().isEmpty());
        // The static time to live is set back to the ten-minute preset.
        CicTrashManager.setTtlMillis(CicTrashManager.PRESET_10_MIN);
    }
}
