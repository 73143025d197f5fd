package com.dalnerio.commincomm.fabric;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_2561;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.FabricHost;
import stubmodrinth.ModrinthStandIn;

/**
 * An operator's join asks the Modrinth stand-in for the versions (surefire maps api.modrinth.com to it through
 * the hosts file it writes) and tells operators of a newer one than fabric.mod.json's 1.0.0.
 */
class FabricUpdateCheckTest {

    private static final Path WORK = Path.of(System.getProperty("modrinth.workDir", "target"));
    private static final Path VERSIONS = WORK.resolve("modrinth-versions.json");
    private static ModrinthStandIn modrinth;

    @TempDir
    Path runDir;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    /** Before CicUpdateChecker is loaded: its HTTP client takes the trust store the stand-in sets up. */
    @BeforeAll
    static void startModrinth() throws Exception {
        modrinth = ModrinthStandIn.start(VERSIONS, WORK);
    }

    @AfterAll
    static void stopModrinth() {
        modrinth.close();
    }

    private FabricHost host() {
        FabricHost host = new FabricHost(runDir, new PrintStream(bytes, true, StandardCharsets.UTF_8));
        host.start();
        return host;
    }

    /** Serves {@code json} (none: the file is missing) and lets the next operator join check again. */
    private static void serve(String json) throws Exception {
        if (json == null) Files.deleteIfExists(VERSIONS); else Files.writeString(VERSIONS, json);
        Field started = CicUpdateChecker.class.getDeclaredField("checkStarted");
        started.setAccessible(true);
        started.set(null, false);
    }

    private static String versions(String... numbers) {
        StringBuilder json = new StringBuilder("[");
        for (String n : numbers) json.append(json.length() > 1 ? "," : "").append("{\"version_number\":\"").append(n).append("\"}");
        return json.append("]").toString();
    }

    /** Ticks the host in real time until {@code text} is printed or {@code millis} have passed. */
    private String pump(FabricHost host, String text, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!bytes.toString(StandardCharsets.UTF_8).contains(text) && System.currentTimeMillis() < end) {
            host.tick(1);
            Thread.sleep(50);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static String notice(String newest) {
        return class_2561.method_43469("commincomm.msg.update_available", "1.0.0", newest).getString();
    }

    @Test
    void operatorsAreToldOfTheNumericallyNewestVersion() throws Exception {
        serve(versions("0.9.0", "1.9.0", "1.10.0"));
        FabricHost host = host();
        host.run("join Pat");
        host.run("join Op op");
        String out = pump(host, "[Op] ", 10_000);
        assertTrue(out.contains("[Op] " + notice("1.10.0") + " https://modrinth.com/mod/commincomm/versions"), out);
        host.run("join Op2 op");
        out = bytes.toString(StandardCharsets.UTF_8);
        assertTrue(out.contains("[Op2] " + notice("1.10.0")), out);
        assertFalse(out.contains("[Pat]"), out);
    }

    @Test
    void noNoticeWhenNothingIsNewerOrTheRequestFails() throws Exception {
        FabricHost host = host();
        int n = 0;
        for (String json : new String[] {versions("1.0", "1.0.0-beta", "v1.0.0", "0.10.9"), "not json", null}) {
            serve(json);
            host.run("join Op" + ++n + " op");
            String out = pump(host, "[Op" + n + "] ", 1_500);
            assertFalse(out.contains("[Op" + n + "] "), json + "\n" + out);
        }
    }
}
