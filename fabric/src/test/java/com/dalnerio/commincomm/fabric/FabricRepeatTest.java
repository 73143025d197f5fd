/*
 * Holds the shared Console helper and tests of repeat-mode blocks and group runs, where time moves
 * only when tick is called. Console starts a FabricHost whose printed text fills a byte buffer.
 * run returns just the text its lines printed, while out returns everything printed since the
 * previous out call, tracked by mark. tick and enter return the console, so calls chain as in
 * c.tick(19).out(). A one-second interval fires on the 20th tick, not the 19th.
 */
package com.dalnerio.commincomm.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.class_2561;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.FabricHost;

/** Repeat-mode command blocks and a group running its functions over ticks, driven tick by tick. */
class FabricRepeatTest {

    /** The stand-in host driven like its console; run() returns what its lines printed, out() all printed since last asked. */
    static final class Console {
        /**
         * Collects every line the host prints and is never cleared; run and out both read slices
         * of it.
         */
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final FabricHost host;
        /**
         * Counts characters of the decoded text already returned by out, unlike run, which
         * measures in bytes.
         */
        private int mark;

        Console(Path runDir, String... lines) {
            // Uses UTF-8, the same charset that run and out use to decode the buffer.
            host = new FabricHost(runDir, new PrintStream(bytes, true, StandardCharsets.UTF_8));
            host.start();
            // The setup lines' output stays unread until the first out call, because mark starts
            // at 0.
            run(lines);
        }

        String run(String... lines) {
            // The buffer size before the lines run marks where this call's output begins.
            int from = bytes.size();
            for (String line : lines) host.run(line);
            return new String(bytes.toByteArray(), from, bytes.size() - from, StandardCharsets.UTF_8);
        }

        Console enter(String... lines) {
            run(lines);
            return this;
        }

        Console tick(int n) {
            host.tick(n);
            return this;
        }

        String out() {
            // Decodes the whole buffer on each call and then cuts off what was already returned.
            String all = bytes.toString(StandardCharsets.UTF_8);
            String news = all.substring(mark);
            mark = all.length();
            return news;
        }

        CicSavedData data() { return CicSavedData.get(host.server()); }

        /** A mod text as the player sees it (key without the commincomm. prefix). */
        static String t(String key, Object... args) {
            // Resolves the mod key through class_2561.method_43469 and getString, with the
            // commincomm. prefix added here.
            return class_2561.method_43469("commincomm." + key, args).getString();
        }

        static int count(String text, String part) {
            // Limit -1 keeps trailing empty pieces, so a match at the very end still counts:
            // "a|b|" split on "|" gives three pieces, hence 2. quote makes the part match
            // literally.
            return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
        }

        /** A line the player is shown: "[Name] " + the mod text. */
        static String msg(String player, String key, Object... args) {
            return "[" + player + "] " + t(key, args);
        }

        static void shown(String out, String... lines) {
            // The failure message is built only if the line is missing, and it includes the whole
            // output.
            for (String line : lines) assertTrue(out.contains(line), () -> "missing: " + line + "\n" + out);
        }
    }

    @TempDir
    Path runDir;

    @Test
    void repeatBlockFiresEachIntervalAndNotWhilePaused() {
        // "fast" is rejected as a mode, and "nosuch" has no block, so each produces an error line.
        Console c = new Console(runDir, "join Alex op", "Alex /cic create", "Alex say greet", "Alex say /say hello %actor%",
                "Alex /cic setmode greet fast", "Alex /cic setmode greet repeat", "Alex /cic setinterval greet 1",
                "Alex /cic setinterval nosuch 5");
        String out = c.out();
        assertTrue(out.contains("[Alex] " + Console.t("msg.block_mode_invalid")), out);
        assertTrue(out.contains("[Alex] " + Console.t("msg.block_mode_set_repeat", "greet")), out);
        assertTrue(out.contains("[Alex] " + Console.t("msg.block_interval_set_cmd", "greet", "1")), out);
        assertTrue(out.contains("[Alex] " + Console.t("msg.block_not_found", "nosuch")), out);

        String hello = "[server] /say hello Alex";
        // With an interval of 1 second, nothing prints in the first 19 ticks and exactly once on
        // the 20th.
        assertFalse(c.tick(19).out().contains(hello));
        assertEquals(1, Console.count(c.tick(1).out(), hello));
        c.run("Alex /cic setactive greet false");
        assertTrue(c.out().contains(Console.t("msg.block_active_off", "greet")));
        assertFalse(c.tick(40).out().contains(hello));
        c.run("Alex /cic setactive greet true", "Alex /cic setmode greet normal");
        // An active block in normal mode never fires on ticks.
        assertFalse(c.tick(40).out().contains(hello));
        c.run("Alex /cic setmode greet repeat");
        // Switching back to repeat starts the count again, so the next firing is once more on the
        // 20th tick.
        assertFalse(c.tick(19).out().contains(hello));
        assertEquals(1, Console.count(c.tick(1).out(), hello));
    }

    @Test
    void groupRunsEachFunctionKindInTurn() {
        // intro holds, in order: a command, a 1-second timer, three messages (to all, to the
        // actor, to Bob), chance 0 followed by a random command, a kills step, and chance 100
        // followed by another random command. A 60-second cooldown blocks a second run.
        Console c = new Console(runDir, "join Alex op", "join Bob", "Alex /cic group create", "Alex say intro",
                "Alex /cic group addcommand intro", "Alex say /say hi %actor%", "Alex /cic group addtimer intro 1",
                "Alex /cic group addmessage intro all chat bye %actor%", "Alex /cic group addmessage intro actor actionbar bar",
                "Alex /cic group addmessage intro Bob title tit", "Alex /cic group addchance intro 0",
                "Alex /cic group addrandomcommand intro say skipped", "Alex /cic group addpvarfunc intro actor kills 2",
                "Alex /cic group addchance intro 100", "Alex /cic group addrandomcommand intro say r1",
                "Alex /cic group setcooldown intro 60", "Alex /cic group create", "Alex say empty", "Alex /cic group create",
                "Alex say two", "Alex /cic group addtimer two 1", "Alex /cic group addrandomcommand two say two");
        c.out();
        // empty has no run state until intro's player-variable step rechecks the conditions, in the tick whose loop
        // then ends two's timer
        c.run("Alex /cic group run nosuch", "Alex /cic group run empty", "Alex /cic group run intro", "Alex /cic group run intro",
                "Alex /cic group run two");
        String out = c.out();
        assertTrue(out.contains("[Alex] " + Console.t("msg.group_not_found_named", "nosuch")), out);
        assertTrue(out.contains("[Alex] " + Console.t("msg.group_empty_named", "empty")), out);
        // The command before the timer runs at once, so its output is printed before the started
        // message.
        assertTrue(out.contains("[server] /say hi Alex\n[Alex] " + Console.t("msg.group_started", "intro")), out);
        assertTrue(out.contains("[Alex] " + Console.t("msg.group_on_cooldown")), out);
        assertFalse(out.contains("bye"), out);

        // The timer holds back everything after it until the 20th tick.
        assertFalse(c.tick(19).out().contains("bye"));
        out = c.tick(1).out();
        for (String line : new String[] {"[Alex] bye Alex", "[Bob] bye Alex", "[Alex] (actionbar) bar", "[Bob] (title) tit", "[server] /say r1",
                "[server] /say two"}) {
            assertTrue(out.contains(line), out);
        }
        // Each message reaches only its recipient; chance 0 skips the random command that follows
        // it, while chance 100 lets r1 run.
        assertFalse(out.contains("[Bob] (actionbar)") || out.contains("[Alex] (title)") || out.contains("skipped"), out);
        assertEquals(2, c.data().getPlayerVar("kills", c.host.player("Alex").method_5667()));
        // The run ends once its last function has run.
        assertFalse(CicGroupEngine.isRunning("intro"));
    }

    @Test
    void stopEndsTheRun() {
        // The stop comes before the timer ends, so the later random command never runs.
        Console c = new Console(runDir, "join Alex op", "Alex /cic group create", "Alex say b", "Alex /cic group addtimer b 1",
                "Alex /cic group addrandomcommand b say after", "Alex /cic group run b", "Alex /cic group stop b");
        assertTrue(c.out().contains(Console.t("msg.group_stopped", "b")));
        assertFalse(c.tick(40).out().contains("after"));
        assertFalse(CicGroupEngine.isRunning("b"));
    }
}
