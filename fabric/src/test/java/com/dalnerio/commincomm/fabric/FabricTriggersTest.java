/*
 * Drives a scripted Console (taken from FabricRepeatTest) through chat commands, block uses,
 * clicks and ticks, then searches its accumulated output for chat lines and translated messages.
 * withGroup builds the shared starting point: Alex as op, Bob, and a group whose one step sends a
 * message to all chat, so every run of the group shows up as a chat line. Each test covers one way
 * to start a group: repeat schedules, zone presence with a cooldown, wand-made zones, a bound
 * item, and public /event cooldowns. Some checks read or change c.data() and the static
 * CicGroupEngine runtime directly instead of going through commands.
 */
package com.dalnerio.commincomm.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalnerio.commincomm.core.CicZone;
import com.dalnerio.commincomm.fabric.FabricRepeatTest.Console;

import java.nio.file.Path;
import java.time.LocalTime;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Schedules, zone presence, the wand and zones, item triggers, public /event. */
class FabricTriggersTest {

    /**
     * JUnit supplies a new empty directory for each test, so no saved data passes from one test to
     * the next.
     */
    @TempDir
    Path runDir;

    /**
     * "Alex say <group>" answers the name prompt opened by group create, and addmessage then
     * appends one step. The %actor% in the message becomes whoever triggered the run, for example
     * "inzone Bob" or "run by Alex".
     */
    private static Console withGroup(Path dir, String group, String message) {
        return new Console(dir, "join Alex op", "join Bob", "Alex /cic group create", "Alex say " + group,
                "Alex /cic group addmessage " + group + " all chat " + message);
    }

    /**
     * Looks for the "[player] text" prefix form anywhere in the output so far, and passes the
     * whole output as the failure message.
     */
    private static void assertSays(Console c, String player, String text) {
        String out = c.out();
        assertTrue(out.contains("[" + player + "] " + text), out);
    }

    @Test
    void scheduleStartsTheGroupOncePerMark() throws InterruptedException {
        Console c = withGroup(runDir, "s", "sched %actor%");
        // An unknown group name gets the not-found message and changes nothing.
        c.run("Alex /cic group setrepeat nosuch every 5");
        assertSays(c, "Alex", Console.t("msg.group_not_found_named", "nosuch"));
        // a day long interval: its mark does not change during the test, so it fires once, right after being set
        c.run("Alex /cic group setrepeat s every 1440");
        assertSays(c, "Alex", Console.t("msg.repeat_every_set", "s", 1440));
        // A scheduled run has no actor, so %actor% prints as "-", and exactly one such line must
        // appear over 60 ticks.
        assertEquals(1, Console.count(c.tick(60).out(), "[Alex] sched -"));
        // With fewer than about four seconds left in the minute, this waits into the next minute,
        // so the hour and minute read below are still current while the ticks run.
        if (LocalTime.now().getSecond() > 56) Thread.sleep(4000);
        LocalTime now = LocalTime.now();
        // A daily time equal to the current hour and minute is due now, so the 60 ticks that
        // follow must fire it exactly once.
        c.run("Alex /cic group setrepeat s daily " + now.getHour() + " " + now.getMinute());
        assertSays(c, "Alex", Console.t("msg.repeat_daily_set", "s", String.format("%02d:%02d", now.getHour(), now.getMinute())));
        assertEquals(1, Console.count(c.tick(60).out(), "[Alex] sched -"));
        // Two minutes ahead is not yet due, so 40 ticks print nothing. plusMinutes wraps past
        // midnight, so 23:59 becomes 00:01.
        LocalTime other = now.plusMinutes(2);
        c.run("Alex /cic group setrepeat s daily " + other.getHour() + " " + other.getMinute());
        assertFalse(c.tick(40).out().contains("sched"));
    }

    @Test
    void zonePresenceStartsTheGroupWithTheOccupantOncePerCooldown() {
        Console c = withGroup(runDir, "z", "inzone %actor%");
        // Both players start at 50,64,50, outside the box added next, so no one is inside when the
        // trigger is set.
        c.run("Alex tp 50 64 50", "Bob tp 50 64 50");
        // The zone is put straight into the data rather than made with the wand; by its arguments
        // it spans 0 to 4 on x and z and 60 to 70 on y.
        c.data().getZones().put("arena", new CicZone("arena", "minecraft:overworld", 0, 60, 0, 4, 70, 4));
        c.run("Alex /cic group setrepeat z zone nosuch 30", "Alex /cic group setrepeat z zone arena 30");
        String out = c.out();
        assertTrue(out.contains(Console.t("msg.zone_not_found", "nosuch")), out);
        assertTrue(out.contains(Console.t("msg.repeat_zone_set_cmd", "z", "arena", 30)), out);
        // With nobody inside the zone, ticking alone runs nothing.
        assertFalse(c.tick(20).out().contains("inzone"));
        // Bob's teleport to 2,64,2 puts him inside, so the group runs with Bob as actor.
        assertSays(c.enter("Bob tp 2 64 2").tick(20), "Alex", "inzone Bob");
        // Leaving and coming back inside the 30 second cooldown does not start the group again.
        assertFalse(c.enter("Bob tp 20 64 20").tick(20).enter("Bob tp 2 64 2").tick(20).out().contains("inzone"));
        // Moving the stored trigger time back 30,000 ms makes the 30 second cooldown look elapsed
        // without a real wait; Bob is still inside, so the next ticks run the group.
        CicGroupEngine.runtimeFor("z").lastRepeatTriggerMillis -= 30_000;
        assertSays(c.tick(20), "Alex", "inzone Bob");
    }

    @Test
    void wandSelectsAZoneThatCanBeListedAndDeleted() {
        // The two stone blocks are the corners the wand will click. The list command runs before
        // any zone exists, so it must answer with the no-zones message.
        Console c = new Console(runDir, "join Alex op", "Alex /cic zone list", "Alex /cic wand",
                "setblock 0 63 0 minecraft:stone", "setblock 4 66 4 minecraft:stone");
        String out = c.out();
        assertTrue(out.contains(Console.t("msg.no_zones_cmd")) && out.contains(Console.t("msg.wand_given")), out);
        // The first corner is taken in the overworld and the second after a teleport to the
        // nether, so the selection is refused for mixed dimensions.
        c.run("Alex useblock 4 66 4", "Alex tp 0 64 0 minecraft:the_nether", "Alex useblock 0 63 0");
        assertSays(c, "Alex", Console.t("msg.wand_dimension_mismatch"));
        // A bare "say" answers the name prompt with an empty name, which is rejected.
        c.run("Alex tp 0 64 0 minecraft:overworld", "Alex useblock 4 66 4", "Alex useblock 0 63 0", "Alex say");
        assertSays(c, "Alex", Console.t("msg.name_empty"));
        // The first block used becomes corner A and the second corner B: the loop expects 4,66,4
        // for A and 0,63,0 for B.
        c.run("Alex useblock 4 66 4", "Alex useblock 0 63 0", "Alex say arena");
        out = c.out();
        for (String key : new String[] {"msg.wand_corner_a", "msg.wand_corner_b"}) {
            String[] xyz = key.endsWith("a") ? new String[] {"4", "66", "4"} : new String[] {"0", "63", "0"};
            assertTrue(out.contains(Console.t(key, (Object[]) xyz)), out);
        }
        assertTrue(out.contains(Console.t("msg.zone_created", "arena")), out);
        // The point 2,64,3 lies between the two corners on every axis.
        assertTrue(c.data().getZones().get("arena").contains("minecraft:overworld", 2, 64, 3));
        c.run("Alex useblock 4 66 4", "Alex useblock 0 63 0", "Alex say arena");
        assertSays(c, "Alex", Console.t("msg.zone_name_taken"));
        c.run("Alex /cic zone list");
        // The list shows the corners in the order they were clicked, 4,66,4 first, not sorted.
        assertSays(c, "Alex", Console.t("msg.zone_list_entry", "arena", "minecraft:overworld", 4, 66, 4, 0, 63, 0));
        // /cic opens the main menu, and slot 22 opens the zone screen, where the zone appears as a
        // map item in slot 0.
        c.run("Alex /cic zone delete nosuch", "Alex /cic", "Alex click 22");
        out = c.out();
        assertTrue(out.contains(Console.t("msg.zone_not_found", "nosuch")) && out.contains("#0 minecraft:map arena"), out);
        // A shift-click on that entry deletes the zone, which leaves the data with no zones.
        c.run("Alex click 0 shift");
        assertSays(c, "Alex", Console.t("msg.zone_deleted", "arena"));
        assertTrue(c.data().getZones().isEmpty());
    }

    @Test
    void boundItemStartsItsGroupWhenUsed() throws InterruptedException {
        Console c = withGroup(runDir, "g", "run by %actor%");
        // Binding with an empty hand is refused.
        c.run("Alex /cic bind g");
        assertSays(c, "Alex", Console.t("msg.bind_need_item"));
        c.run("Alex hold minecraft:stick", "Alex /cic bind nosuch", "Alex /cic bind g");
        String out = c.out();
        assertTrue(out.contains(Console.t("msg.group_not_found_named", "nosuch")) && out.contains(Console.t("msg.bind_ok_cmd", "g")), out);
        // Two uses in a row run the group only once, so repeated use is held back for a short
        // time.
        assertEquals(1, Console.count(c.enter("Alex use", "Alex use").out(), "[Bob] run by Alex"));
        // After 300 ms a new use runs it again, so the test relies on that hold being shorter than
        // 300 ms.
        Thread.sleep(300);
        assertEquals(1, Console.count(c.enter("Alex use").out(), "[Bob] run by Alex"));
        // After the group is deleted, the stick stays bound to a name that no longer exists, and
        // using it runs nothing.
        c.enter("Alex /cic group delete g").out();
        Thread.sleep(300);
        assertFalse(c.enter("Alex use").out().contains("run by"));
    }

    @Test
    void publicEventKeepsEachPlayersCooldownByMode() {
        Console c = withGroup(runDir, "e", "event for %actor%");
        // Carl is a third player who is refused later on. The group "empty" is public but has no
        // steps.
        c.enter("join Carl", "Alex /cic group create", "Alex say empty", "Alex /cic group setpublic empty true").out();
        // Four refusals: e is not public yet, empty has no steps, nosuch does not exist, and
        // weekly is not an accepted cooldown mode.
        c.run("Bob /event e", "Bob /event empty", "Bob /event nosuch", "Alex /cic group seteventcooldown e weekly");
        String out = c.out();
        for (String text : new String[] {"[Bob] " + Console.t("msg.event_not_public"), "[Bob] " + Console.t("msg.group_empty"),
                "[Bob] " + Console.t("msg.group_not_found_named", "nosuch"), "[Alex] " + Console.t("msg.event_cooldown_mode_invalid")}) {
            assertTrue(out.contains(text), out);
        }
        String started = "[Bob] " + Console.t("msg.event_started", "e");
        // Formatting with an empty argument gives only the wait text's prefix, which the remaining
        // time follows in the output.
        String wait = "[Bob] " + Console.t("msg.event_cooldown_wait", "");
        c.run("Alex /cic group setpublic e true", "Alex /cic group seteventcooldown e 24h", "Bob /event e", "Bob /event e");
        out = c.out();
        // The time left is matched against two renderings, because the time between the two calls
        // can take it just under the full 24 hours.
        assertTrue(out.contains(started) && (out.contains(wait + "23ч 59м") || out.contains(wait + "24ч 0м")), out);
        // Switching the mode to daily keeps Bob's stamp, so he is still told to wait.
        c.run("Alex /cic group seteventcooldown e daily", "Bob /event e");
        assertSays(c, "Bob", Console.t("msg.event_cooldown_wait", ""));
        // With per-player cooldown off, Bob starts the event, and the 60 second group cooldown set
        // just before refuses Carl right after him.
        c.run("Alex /cic group seteventcooldown e none", "Alex /cic group setcooldown e 60", "Bob /event e", "Carl /event e");
        out = c.out();
        assertTrue(out.contains(started) && out.contains("[Carl] " + Console.t("msg.event_group_cooldown")), out);
        // A stamp is stored only for a player whose event started: Bob has one, Carl was refused
        // and has none.
        Map<UUID, Long> stamps = c.data().getEventCooldowns("e");
        assertTrue(stamps.containsKey(c.host.player("Bob").method_5667()));
        assertFalse(stamps.containsKey(c.host.player("Carl").method_5667()));
    }
}
