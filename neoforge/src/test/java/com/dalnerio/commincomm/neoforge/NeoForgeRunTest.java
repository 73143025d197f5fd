/*
 * Tests repeat blocks, the tick-driven group engine and the public /event command through console
 * lines. Console owns a NeoForgeHost and one output buffer that lives across restarts. run returns
 * only the text its own lines printed. out() returns everything printed since the previous out()
 * call, including run output, and the two keep separate positions. Tests chain enter, tick and out
 * to do something, let ticks pass and then read the result. The shared static helpers resolve mod
 * texts and count matches for these tests and for the conditions and triggers tests.
 */
package com.dalnerio.commincomm.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.NeoForgeHost;

/** Repeat blocks, the group engine over ticks (function kinds, budget, stop, cooldown) and the public /event. */
class NeoForgeRunTest {

    /** The stand-in host driven like its console; run() returns what its lines printed, out() all printed since last asked. */
    static final class Console {
        /**
         * Stays the same across restart, so out() continues where it left off after a new host
         * starts.
         */
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final Path dir;
        NeoForgeHost host;
        /**
         * A character index into the decoded buffer text, used only by out(). It is independent of
         * run, which counts bytes.
         */
        private int mark;

        /**
         * Starts the host before the setup lines, since lines need a running server.
         */
        Console(Path dir, String... lines) {
            this.dir = dir;
            host = new NeoForgeHost(dir, new PrintStream(bytes, true, StandardCharsets.UTF_8));
            host.start();
            run(lines);
        }

        String run(String... lines) {
            // Takes the byte size before the lines and decodes only the bytes written after it.
            int from = bytes.size();
            for (String line : lines) host.run(line);
            return new String(bytes.toByteArray(), from, bytes.size() - from, StandardCharsets.UTF_8);
        }

        /**
         * Output is left pending for the next out(), so it can be chained with tick.
         */
        Console enter(String... lines) {
            run(lines);
            return this;
        }

        Console tick(int n) {
            host.tick(n);
            return this;
        }

        /** Stops the server and starts a new one on the same run directory. */
        Console restart() {
            // The old host stops before the new one starts on the same directory. Saved data in
            // that directory is what the new server sees.
            host.stop();
            host = new NeoForgeHost(dir, new PrintStream(bytes, true, StandardCharsets.UTF_8));
            host.start();
            return this;
        }

        String out() {
            String all = bytes.toString(StandardCharsets.UTF_8);
            // Since mark is a character index, substring returns only text not yet returned by
            // out().
            String news = all.substring(mark);
            mark = all.length();
            return news;
        }

        /** Asserts that what was printed since last asked holds every line given. */
        void shows(String... lines) {
            String out = out();
            for (String line : lines) assertTrue(out.contains(line), line + " in\n" + out);
        }

        /**
         * Reads from the current host, so after a restart it gives the new server's data.
         */
        CicSavedData data() { return CicSavedData.get(host.server()); }

        UUID uuid(String name) { return host.player(name).getUUID(); }

        /** A mod text as the player sees it (key without the commincomm. prefix). */
        static String t(String key, Object... args) {
            return Component.translatable("commincomm." + key, args).getString();
        }

        static int count(String text, String part) {
            // Pattern.quote makes part literal, so brackets in "[Alex]" match as written. Limit -1
            // keeps trailing empty pieces: "x-x-" split on "x-" gives 3 pieces, which is 2
            // matches.
            return text.split(Pattern.quote(part), -1).length - 1;
        }

        /** A line the player is shown: "[Name] " + the mod text. */
        static String msg(String player, String key, Object... args) {
            return "[" + player + "] " + t(key, args);
        }

        static void shown(String out, String... lines) {
            // The failure message is built only when the check fails.
            for (String line : lines) assertTrue(out.contains(line), () -> "missing: " + line + "\n" + out);
        }
    }

    @TempDir
    Path runDir;

    @Test
    void repeatBlockFiresOnItsIntervalSetInTheGuiAndNotWhilePaused() {
        // Block greet runs "/say hi %actor%", and its detail menu is opened.
        Console c = new Console(runDir, "join Alex op", "Alex /cic create", "Alex say greet", "Alex say /say hi %actor%",
                "Alex /cic", "Alex click 10", "Alex click 0 right");
        c.shows("#14 minecraft:gray_dye " + Console.t("gui.block_detail.interval.disabled"));
        // Three interval answers are given. 0.05 is below the 0.1 minimum, "abc" is not a number,
        // and "1,5" is accepted as 1.5.
        c.run("Alex click 12", "Alex click 14", "Alex click 13 right", "Alex say 0.05", "Alex click 13 right", "Alex say abc",
                "Alex click 13 right", "Alex say 1,5");
        c.shows("[Alex] " + Console.t("msg.min_seconds_0_1"), "[Alex] " + Console.t("msg.need_decimal_seconds"),
                "[Alex] " + Console.t("msg.block_interval_set", "1.5"));
        // %actor% is replaced by the player's name.
        String hi = "[server] /say hi Alex";
        // 1.5 s is 30 ticks: nothing after 29 ticks, one run on the 30th.
        assertFalse(c.tick(29).out().contains(hi));
        assertEquals(1, Console.count(c.tick(1).out(), hi));
        // Firing needs both active and repeat mode. Each case is given 60 ticks, two full
        // intervals.
        c.run("Alex /cic setactive greet false");
        assertFalse(c.tick(60).out().contains(hi));
        c.run("Alex /cic setactive greet true", "Alex /cic setmode greet normal");
        assertFalse(c.tick(60).out().contains(hi));
        c.run("Alex /cic setmode greet repeat");
        assertEquals(1, Console.count(c.tick(30).out(), hi));
    }

    @Test
    void groupRunsEveryFunctionKindInTurnOverTicks() {
        // hello runs a command, waits 2 s, sends messages, skips its next random command through
        // chance 0, adds 2 to the actor's kills, and runs "say r1;say r1" through chance 100. w
        // waits 2 s and then chats. empty has no functions.
        Console c = new Console(runDir, "join Alex op", "join Bob", "Alex /cic group create", "Alex say hello",
                "Alex /cic group addcommand hello", "Alex say say step1 %actor%", "Alex /cic group addtimer hello 2",
                "Alex /cic group addmessage hello actor actionbar done %actor%", "Alex /cic group addmessage hello all chat bye",
                "Alex /cic group addmessage hello Bob title tit", "Alex /cic group addchance hello 0",
                "Alex /cic group addrandomcommand hello say skipped", "Alex /cic group addpvarfunc hello actor kills 2",
                "Alex /cic group addchance hello 100", "Alex /cic group addrandomcommand hello say r1;say r1",
                "Alex /cic group create", "Alex say empty", "Alex /cic group create", "Alex say w",
                "Alex /cic group addtimer w 2", "Alex /cic group addmessage w all chat w ends");
        c.out();
        c.run("Alex /cic group run empty", "Alex /cic group run hello", "Alex /cic group run w");
        // step1 is printed before the started message, so the functions before the first timer run
        // during the run command itself.
        c.shows("[Alex] " + Console.t("msg.group_empty_named", "empty"), "[server] /say step1 Alex\n[Alex] " + Console.t("msg.group_started", "hello"));
        // The 2-second timers end after 40 ticks, not 39.
        assertFalse(c.tick(39).out().contains("done"));
        // hello's player-variable step adds run state for late (made after the last poll); w still ends this tick
        String out = c.enter("Alex /cic group create", "Alex say late").tick(1).out();
        for (String line : new String[] {"[Alex] (actionbar) done Alex", "[Alex] bye", "[Bob] bye", "[Bob] (title) tit", "[server] /say r1", "[Bob] w ends"}) {
            assertTrue(out.contains(line), out);
        }
        // The action bar reached only the actor and the title only Bob, and chance 0 skipped the
        // random command after it.
        assertFalse(out.contains("[Bob] (actionbar)") || out.contains("[Alex] (title)") || out.contains("skipped"), out);
        assertEquals(2, c.data().getPlayerVar("kills", c.uuid("Alex")));
        assertFalse(CicGroupEngine.isRunning("hello"));
    }

    @Test
    void budgetHoldsCommandsBackStopEndsTheRunAndCooldownOutlivesIt() {
        // b runs a random command, a command, a 1 s timer and another random command, with a 60 s
        // cooldown. Block rep repeats every 0.1 s.
        Console c = new Console(runDir, "join Alex op", "Alex /cic group create", "Alex say b",
                "Alex /cic group addrandomcommand b say a1", "Alex /cic group addcommand b", "Alex say say a2",
                "Alex /cic group addtimer b 1", "Alex /cic group addrandomcommand b say after", "Alex /cic group setcooldown b 60",
                "Alex /cic create", "Alex say rep", "Alex say say rep", "Alex /cic setmode rep repeat", "Alex /cic setinterval rep 0.1");
        // Allows one command per tick. The static limit is set back to 50 in finally so other
        // tests keep the normal budget.
        CicExecutor.setMaxCommandsPerTick(1);
        try {
            c.tick(1).out();
            // group detail: main menu, groups, list, right-click b; 52 run, 53 stop
            c.run("Alex /cic", "Alex click 12", "Alex click 15", "Alex click 0 right", "Alex click 52");
            String out = c.out();
            // With a budget of one command, a1 runs at once and a2 waits for the next tick.
            assertTrue(out.contains("[server] /say a1") && !out.contains("/say a2") && out.contains(Console.t("msg.group_run_ok")), out);
            out = c.tick(1).out();
            // a2 takes this tick's single command, and rep's command appears only on the following
            // tick.
            assertTrue(out.contains("[server] /say a2") && !out.contains("/say rep"), out);
            assertTrue(c.tick(1).out().contains("[server] /say rep"));
            // Slot 53 stops the run before its timer ends, so "after" never runs.
            c.run("Alex click 53");
            c.shows("[Alex] " + Console.t("msg.group_stop_ok"));
            assertFalse(c.tick(40).out().contains("after"));
            assertFalse(CicGroupEngine.isRunning("b"));
            // the group list's left click is refused too
            out = c.run("Alex /cic group run b", "Alex /cic", "Alex click 12", "Alex click 15", "Alex click 0");
            // The cooldown set on the group still applies after the stopped run, to the command
            // and to the list's left click alike.
            assertTrue(Console.count(out, "[Alex] " + Console.t("msg.group_on_cooldown")) == 2 && !out.contains("/say a1"), out);
        } finally {
            CicExecutor.setMaxCommandsPerTick(50);
        }
    }

    @Test
    void publicEventKeepsEachPlayersCooldownByMode() {
        // Group e chats "event for %actor%" to all. The group empty has no functions but is
        // public.
        Console c = new Console(runDir, "join Alex op", "join Bob", "join Carl", "Alex /cic group create", "Alex say e",
                "Alex /cic group addmessage e all chat event for %actor%", "Alex /cic group create", "Alex say empty",
                "Alex /cic group setpublic empty true");
        c.out();
        // Bob is refused for a group that is not public, a group with no functions and an unknown
        // name. "weekly" is not an accepted cooldown mode.
        c.run("Bob /event e", "Bob /event empty", "Bob /event nosuch", "Alex /cic group seteventcooldown e weekly");
        c.shows("[Bob] " + Console.t("msg.event_not_public"), "[Bob] " + Console.t("msg.group_empty"),
                "[Bob] " + Console.t("msg.group_not_found_named", "nosuch"), "[Alex] " + Console.t("msg.event_cooldown_mode_invalid"));
        String started = "[Bob] " + Console.t("msg.event_started", "e");
        String wait = "[Bob] " + Console.t("msg.event_cooldown_wait", "");
        // With a 24h cooldown, Bob's first event starts and his second is told to wait.
        c.run("Alex /cic group setpublic e true", "Alex /cic group seteventcooldown e 24h", "Bob /event e", "Bob /event e");
        String out = c.out();
        assertTrue(out.contains("[Carl] event for Bob") && out.contains(started), out);
        // Either of two remaining-time texts is accepted, since a minute boundary can fall between
        // the two calls.
        assertTrue(out.contains(wait + "23ч 59м") || out.contains(wait + "24ч 0м"), out);
        // Bob's time stamp from just now also makes him wait under daily mode.
        c.run("Alex /cic group seteventcooldown e daily", "Bob /event e");
        c.shows(wait);
        // With mode none Bob starts again, and the 60-second group cooldown then refuses Carl.
        c.run("Alex /cic group seteventcooldown e none", "Alex /cic group setcooldown e 60", "Bob /event e", "Carl /event e");
        c.shows(started, "[Carl] " + Console.t("msg.event_group_cooldown"));
        Map<UUID, Long> stamps = c.data().getEventCooldowns("e");
        // A stamp is stored only for the player whose event started.
        assertTrue(stamps.containsKey(c.uuid("Bob")) && !stamps.containsKey(c.uuid("Carl")), stamps.toString());
    }
}
