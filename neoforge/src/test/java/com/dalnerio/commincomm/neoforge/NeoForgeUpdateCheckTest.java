package com.dalnerio.commincomm.neoforge;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.NeoForgeHost;
import stubmodrinth.ModrinthStandIn;

/**
 * An operator's join asks the Modrinth stand-in (surefire maps api.modrinth.com to it through the hosts file it
 * writes) and tells operators of a version newer than neoforge.mods.toml's 1.0.0.
 */
class NeoForgeUpdateCheckTest {

    private static final Path WORK = Path.of(System.getProperty("modrinth.workDir", "target"));
    private static final Path VERSIONS = WORK.resolve("modrinth-versions.json");
    private static ModrinthStandIn modrinth;

    @TempDir
    Path runDir;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private NeoForgeHost host;

    /** Before CicUpdateChecker is loaded (its HTTP client takes the stand-in's trust store). */
    @BeforeAll
    static void startModrinth() throws Exception {
        modrinth = ModrinthStandIn.start(VERSIONS, WORK);
    }

    @AfterAll
    static void stopModrinth() {
        modrinth.close();
    }

    /** Serves {@code json} (null: the file is missing, a 500) and lets the next operator's join check again. */
    private void serve(String json) throws Exception {
        if (json == null) Files.deleteIfExists(VERSIONS); else Files.writeString(VERSIONS, json);
        for (String flag : new String[] {"checkStarted", "updateAvailable"}) {
            Field f = CicUpdateChecker.class.getDeclaredField(flag);
            f.setAccessible(true);
            f.set(null, false);
        }
        if (host == null) {
            host = new NeoForgeHost(runDir, new PrintStream(bytes, true, StandardCharsets.UTF_8));
            host.start();
        }
    }

    private static String versions(String... numbers) {
        return "[{\"version_number\":\"" + String.join("\"},{\"version_number\":\"", numbers) + "\"}]";
    }

    /** Joins the player and ticks in real time until he is told something or {@code millis} have passed. */
    private String join(String line, long millis) throws InterruptedException {
        host.run(line);
        String name = "[" + line.split(" ")[1] + "] ";
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end
                && !bytes.toString(StandardCharsets.UTF_8).contains(name); Thread.sleep(50)) {
            host.tick(1);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static String notice(String newest) {
        return Component.translatable("commincomm.msg.update_available", "1.0.0", newest).getString();
    }

    @Test
    void operatorsAreToldOfTheNewestVersionFromTheFirstOperatorsCheck() throws Exception {
        serve(versions("0.9.0", "1.10.0", "1.9.0"));
        join("join Pat", 1_500);
        String out = join("join Op op", 10_000);
        assertTrue(out.contains("[Op] " + notice("1.10.0") + " https://modrinth.com/mod/commincomm/versions"), out);
        Files.delete(VERSIONS);
        out = join("join Op2 op", 0);
        assertTrue(out.contains("[Op2] " + notice("1.10.0")), out);
        assertFalse(out.contains("[Pat]"), out);
    }

    @Test
    void noNoticeWhenNothingIsNewerOrTheAnswerIsUnusable() throws Exception {
        int n = 0;
        for (String json : new String[] {versions("1.0", "1.0.0-beta", "v1.0.0", "0.10.9"), "not json", null}) {
            serve(json);
            String out = join("join Op" + ++n + " op", 1_500);
            assertFalse(out.contains("[Op" + n + "] "), json + "\n" + out);
        }
    }
}
