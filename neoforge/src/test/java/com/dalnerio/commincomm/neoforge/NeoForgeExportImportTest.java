/*
 * Checks saving blocks and groups to a client's CommInSave folder and importing them back. Each
 * test starts a NeoForgeHost with start and then drives it with console lines through run.
 * Delivered payloads make client-side file writes and reads happen inside the same host. All
 * printed output goes to one buffer that run clears first, so each run call returns only its own
 * lines. The file-store test calls CicClientFileStore directly after pointing the game directory
 * at the run directory.
 */
package com.dalnerio.commincomm.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalnerio.commincomm.neoforge.client.CicClientFileStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.NeoForgeHost;

/** Export to and import from the client's CommInSave/ files over the four payloads; the NeoForge rules. */
class NeoForgeExportImportTest {

    @TempDir
    Path runDir;
    /**
     * One buffer for the whole test. run clears it, so any output from start's setup lines is
     * dropped by the next run.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private NeoForgeHost host;

    private Path saves() { return runDir.resolve("CommInSave"); }

    private void start(String... lines) {
        // Autoflush makes each printed line reach the buffer at once.
        host = new NeoForgeHost(runDir, new PrintStream(bytes, true, StandardCharsets.UTF_8));
        host.start();
        run(lines);
    }

    /** Runs the lines (each one's payloads are delivered after it); returns what was printed. */
    private String run(String... lines) {
        bytes.reset();
        for (String line : lines) host.run(line);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /**
     * Resolves a mod key with its arguments to the text the player sees, so checks do not depend
     * on the wording.
     */
    private static String tr(String key, Object... args) {
        return Component.translatable("commincomm." + key, args).getString();
    }

    /**
     * Creates the folder if needed and writes, or overwrites, one file in it.
     */
    private void file(String name, String content) throws IOException {
        Files.createDirectories(saves());
        Files.writeString(saves().resolve(name), content);
    }

    @Test
    void blockAndGroupGoToTheSavingClientsFilesAndComeBackAsCopiesButNotForAVanillaClient() throws IOException {
        // Alex owns block greet with command "say hello" and group hello with one command. Bob
        // joins as an operator on a vanilla client and owns block b.
        start("join Alex op", "join Carl op", "join Bob op vanilla", "Alex /cic create", "Alex say greet",
                "Alex say say hello", "Alex /cic group create", "Alex say hello", "Alex /cic group addcommand hello",
                "Alex say say hi", "Bob /cic create", "Bob say b", "Bob say say b");
        // Alex opens block detail (10, right-click 0) and saves with slot 4. Carl opens groups
        // (12), the list (15), group detail (right-click 0) and settings (49), and saves with slot
        // 4.
        String out = run("Alex /cic", "Alex click 10", "Alex click 0 right", "Alex click 4",
                "Carl /cic", "Carl click 12", "Carl click 15", "Carl click 0 right", "Carl click 49", "Carl click 4");
        // The file goes to the client that clicked: Alex sees only the block confirmation and Carl
        // only the group one. Names take the form name-cblock.cfg and name-group.cfg.
        assertTrue(out.contains("[Alex] " + tr("msg.save_local_ok", "greet-cblock.cfg")), out);
        assertTrue(out.contains("[Carl] " + tr("msg.save_local_ok", "hello-group.cfg")), out);
        assertFalse(out.contains("[Alex] " + tr("msg.save_local_ok", "hello-group.cfg")), out);
        assertTrue(Files.readString(saves().resolve("greet-cblock.cfg")).contains("\"command\": \"say hello\""));

        // Main menu slot 8 lists the files: greet-cblock before hello-group, blocks with a command
        // block icon and groups with a book.
        out = run("Alex /cic", "Alex click 8");
        assertTrue(out.contains("#0 minecraft:command_block greet | " + tr("gui.import_list.item.file", "greet-cblock.cfg")), out);
        assertTrue(out.contains("#1 minecraft:book hello | " + tr("gui.import_list.item.file", "hello-group.cfg")), out);
        // The list is reopened before the block import because importing the group opens its
        // detail menu. Both copies get the _imported suffix since the originals exist.
        out = run("Alex click 1", "Alex /cic", "Alex click 8", "Alex click 0");
        assertTrue(out.contains("[Alex] " + tr("msg.import_group_ok", "hello_imported")), out);
        assertTrue(out.contains("[Alex] menu \"" + tr("gui.group_detail.title", "hello_imported")), out);
        assertTrue(out.contains("[Alex] " + tr("msg.import_cblock_ok", "greet_imported")), out);
        // The copies keep their content: the block's command, and the group's single function.
        CicSavedData data = CicSavedData.get(host.server());
        assertEquals("say hello", data.getBlocks(host.player("Alex").getUUID()).get("greet_imported").getCommand());
        assertEquals(1, data.getGroups().get("hello_imported").getFunctions().size());

        // Bob repeats the same menu paths without saving.
        out = run("Bob /cic", "Bob click 10", "Bob click 0 right", "Bob /cic", "Bob click 12", "Bob click 15", "Bob click 0 right", "Bob click 49");
        assertTrue(out.contains("[Bob] menu \"" + tr("gui.block_detail.title", "b")), out);
        assertTrue(out.contains("[Bob] menu \"" + tr("gui.group_settings.title", "hello")), out);
        assertFalse(out.contains("ender_chest"), out); // the icon of main slot 8 (import) and detail and settings slot 4 (save)
    }

    @Test
    void importListAndImportCheckEachFileAndWhatItNames() throws IOException {
        // A plain file sits where the folder should be, so saving fails and the scan finds
        // nothing.
        Files.writeString(saves(), "a file where the folder should be");
        // hp is defined, so the hp condition in e.cfg later survives the import.
        start("join Alex op", "Alex /cic var set hp 5", "Alex /cic create", "Alex say b", "Alex say say b");
        String out = run("Alex /cic", "Alex click 10", "Alex click 0 right", "Alex click 4", "Alex /cic", "Alex click 8");
        assertTrue(out.contains("[Alex] " + tr("msg.save_local_fail", "")), out);
        assertTrue(out.contains("[Alex] " + tr("msg.import_none_found")), out);
        // An empty import list shows a barrier in slot 22.
        assertTrue(out.contains("#22 minecraft:barrier " + tr("gui.import_list.empty")), out);

        Files.delete(saves());
        // Files a and b cannot be read: a is not JSON, and b's data is an array. c has an unknown
        // type. d is a block file with a mode value. e is a group whose three conditions name a
        // missing zone, var or pvar, and whose repeat trigger names a missing zone.
        file("a.cfg", "not json");
        file("b.cfg", "{\"type\":\"group\",\"data\":[]}");
        file("c.cfg", "{\"type\":\"odd\",\"data\":{}}");
        file("d.cfg", "{\"type\":\"cblock\",\"name\":\"m\",\"data\":{\"mode\":\"FAST\"}}");
        file("e.cfg", "{\"type\":\"group\",\"name\":\"g\",\"data\":{\"functions\":["
                + "{\"type\":\"CONDITION\",\"kind\":\"ZONE_ENTER\",\"targetId\":\"arena\"},"
                + "{\"type\":\"CONDITION\",\"kind\":\"VAR_COMPARE\",\"targetId\":\"gold\"},"
                + "{\"type\":\"CONDITION\",\"kind\":\"PVAR_COMPARE\",\"targetId\":\"coins\"},"
                + "{\"type\":\"CONDITION\",\"kind\":\"VAR_COMPARE\",\"targetId\":\"hp\"},{\"type\":\"COMMAND\"}],"
                + "\"repeatTrigger\":{\"kind\":\"ZONE_PRESENCE\",\"zone\":\"arena\"}}}");
        out = run("Alex /cic", "Alex click 8");
        for (String bad : List.of("#0 minecraft:barrier a.cfg", "#1 minecraft:barrier b.cfg")) {
            assertTrue(out.contains(bad + " | " + tr("gui.import_list.item.unreadable")), out);
        }
        // c is listed with the block icon and the name imported, as it carries no name of its own.
        assertTrue(out.contains("#2 minecraft:command_block imported | " + tr("gui.import_list.item.file", "c.cfg")), out);
        assertEquals("", run("Alex click 0"), "an unreadable file has no action");
        // Each import is made from a freshly opened list: slot 2 is c, slot 3 is d and slot 4 is
        // e.
        out = run("Alex click 2") + run("Alex /cic", "Alex click 8", "Alex click 3")
                + run("Alex /cic", "Alex click 8", "Alex click 4");
        assertTrue(out.contains("[Alex] " + tr("msg.import_unknown_type")), out);
        assertTrue(out.contains("[Alex] " + tr("msg.import_bad_file", "")), out);
        assertTrue(out.contains("[Alex] " + tr("msg.import_zone_missing", "arena")), out);
        assertTrue(out.contains("[Alex] " + tr("msg.import_var_missing", "gold")), out);
        assertTrue(out.contains("[Alex] " + tr("msg.import_pvar_missing", "coins")), out);
        assertTrue(out.contains("[Alex] " + tr("msg.import_repeat_zone_missing", "arena")), out);
        // Three functions are skipped (zone, gold, coins). That leaves the hp condition and the
        // command, two functions, and the repeat trigger is dropped.
        assertTrue(out.contains("[Alex] " + tr("msg.import_group_ok_with_skips", "g", 3)), out);
        CicSavedData data = CicSavedData.get(host.server());
        assertEquals(2, data.getGroups().get("g").getFunctions().size());
        assertNull(data.getGroups().get("g").getRepeatTrigger());
        // Neither d's block m nor c was stored, so only b remains.
        assertEquals(1, data.getBlocks(host.player("Alex").getUUID()).size(), "only b; m and the odd file are not stored");
    }

    @Test
    void fileStoreCleansNamesNumbersCopiesKeepsToItsFolderAndBoundsTheScan() throws IOException {
        // Points the store at the run directory. The folder does not exist yet, so the scan
        // returns an empty list.
        FMLPaths.setGameDir(runDir);
        assertEquals(List.of(), CicClientFileStore.scan());
        // Spaces are trimmed and the run "//" and the ":" each become one underscore. The file
        // name is cleaned name, "-", type and ".cfg".
        assertEquals("a_b_c-group.cfg", CicClientFileStore.write("group", " a//b:c ", "").getFileName().toString());
        // "a\b*c" cleans to the same a_b_c; that file exists, so 2 is added after the type.
        assertEquals("a_b_c-group2.cfg", CicClientFileStore.write("group", "a\\b*c", "").getFileName().toString());
        // A blank name becomes unnamed, and a 70-character name is cut to 64.
        assertEquals("unnamed-cblock.cfg", CicClientFileStore.write("cblock", "  ", "").getFileName().toString());
        assertEquals("n".repeat(64) + "-cblock.cfg",
                CicClientFileStore.write("cblock", "n".repeat(70), "").getFileName().toString());
        // A type holding a path separator is refused with an IOException.
        assertThrows(IOException.class, () -> CicClientFileStore.write("/x", "y", ""));

        // The .cfg extension is matched in any case, while note.txt is not scanned.
        file("Big.CFG", "x".repeat(32_001));
        file("Edge.Cfg", "\u00e9".repeat(32_000)); // as many characters as an import message carries, 64,000 bytes
        file("note.txt", "");
        for (int i = 0; i < 100; i++) file(String.format("f%03d.cfg", i), "{}");
        List<CicClientFileStore.ScannedFile> scan = CicClientFileStore.scan();
        // 106 .cfg files: the first 100 by name (Big, Edge, a_b_c x2, f000-f095) are read, Big (over 32000 characters) skipped
        assertEquals(99, scan.size());
        // In name order the capitalised Big and Edge come first. Big is dropped for size, so Edge
        // is at index 0. Its 32,000 characters stay within the limit even though they take 64,000
        // bytes.
        assertEquals("Edge.Cfg", scan.get(0).fileName());
        // Index 98 is the 99th kept file: Edge, the two a_b_c files, then f000 to f095, which is 3
        // + 96.
        assertEquals("f095.cfg", scan.get(98).fileName());
    }
}
