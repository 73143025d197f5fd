/*
 * Starts a NeoForgeHost, sends /cic from an operator and from a plain player, stops the host, and
 * checks the menu and the refusal. It also captures System.err during the run to find the mod's
 * start and stop log lines.
 */
package com.dalnerio.commincomm.neoforge;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.NeoForgeHost;

/** The NeoForge build starts in the stand-in host: /cic opens the main menu for an operator and refuses others. */
class NeoForgeStartTest {

    @TempDir
    Path runDir;

    @Test
    void mainMenuOpensForOperatorAndIsRefusedToPlayerWithoutAccess() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // System.err is redirected to capture the log and restored in finally even if the host
        // throws.
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            NeoForgeHost host = new NeoForgeHost(runDir, new PrintStream(bytes, true, StandardCharsets.UTF_8));
            host.start();
            host.run("join Alex op");
            host.run("join Bob");
            host.run("Alex /cic");
            host.run("Bob /cic");
            // Stopping is what logs the stopping line checked below.
            host.stop();
        } finally {
            System.setErr(err);
        }
        String out = bytes.toString(StandardCharsets.UTF_8);

        assertTrue(out.contains("[Alex] menu \"" + text("commincomm.gui.main.title") + "\""), out);
        assertTrue(out.contains("[Bob] " + text("commincomm.msg.no_access")), out);
        assertFalse(out.contains("[Bob] menu"), out);
        String logged = log.toString(StandardCharsets.UTF_8);
        assertTrue(logged.contains("[CommInComm] Server started"), logged);
        assertTrue(logged.contains("[CommInComm] Server stopping"), logged);
    }

    private static String text(String key) {
        return Component.translatable(key).getString();
    }
}
