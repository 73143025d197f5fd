package com.dalnerio.commincomm.fabric;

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

/** The Fabric build starts in the stand-in host: /cic opens the main menu for an operator and refuses others. */
class FabricStartTest {

    @TempDir
    Path runDir;

    @Test
    void mainMenuOpensForOperatorAndIsRefusedToPlayerWithoutAccess() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        FabricHost host = new FabricHost(runDir, new PrintStream(bytes, true, StandardCharsets.UTF_8));
        host.start();
        host.run("join Alex op");
        host.run("join Bob");
        host.run("Alex /cic");
        host.run("Bob /cic");
        String out = bytes.toString(StandardCharsets.UTF_8);

        assertTrue(out.contains("[Alex] menu \"" + text("commincomm.gui.main.title") + "\""), out);
        assertTrue(out.contains("[Bob] " + text("commincomm.msg.no_access")), out);
        assertFalse(out.contains("[Bob] menu"), out);
    }

    private static String text(String key) {
        return class_2561.method_43471(key).getString();
    }
}
