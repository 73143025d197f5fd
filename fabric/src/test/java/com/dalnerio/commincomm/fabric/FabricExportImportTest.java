/*
 * Starts a FabricHost that prints to an in-memory stream, drives it with console lines, and checks
 * the files under CommInSave/ and the printed messages. Saving from the block and group screens
 * and importing from the import list go through payloads, so each run ends with a few ticks. Other
 * cases call the client file store directly, or plant export items in a player's inventory and
 * check that each is written to disk once.
 */
package com.dalnerio.commincomm.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalnerio.commincomm.core.CicCommandBlock;
import com.dalnerio.commincomm.fabric.client.CicClientFileStore;
import com.dalnerio.commincomm.fabric.network.CicPaperImportFilePayload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.FabricHost;

/** Export to and import from the client's CommInSave/ files; the file store's and the envelope's rules. */
class FabricExportImportTest {

    @TempDir
    Path runDir;
    /**
     * Collects everything the host prints; run() resets it so each call returns only its own
     * output.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private FabricHost host;

    private Path saves() { return runDir.resolve("CommInSave"); }

    private void start() {
        host = new FabricHost(runDir, new PrintStream(bytes, true, StandardCharsets.UTF_8));
        host.start();
    }

    /** Runs the lines, then lets the payloads and their queued tasks go round; returns what was printed. */
    private String run(String... lines) {
        bytes.reset();
        for (String line : lines) host.run(line);
        host.tick(3);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static String tr(String key, Object... args) {
        // Builds the same English text the mod sends, so expectations follow the lang file.
        return class_2561.method_43469("commincomm." + key, args).getString();
    }

    private void file(String name, String content) throws IOException {
        Files.createDirectories(saves());
        Files.writeString(saves().resolve(name), content);
    }

    @Test
    void blockAndGroupGoToClientFilesAndComeBackAsNewOnesButNotForAVanillaClient() throws IOException {
        // A file already named greet-cblock.cfg pushes the saved block onto the next free number,
        // greet-cblock2.cfg.
        file("greet-cblock.cfg", "{}");
        start();
        run("join Alex op", "join Bob op vanilla", "Alex /cic create", "Alex say greet", "Alex say say hello",
                "Alex /cic group create", "Alex say intro", "Alex /cic group addcommand intro", "Alex say say hi",
                "Alex /cic var set hp 5",
                "Alex /cic group addvarcondition intro var hp \">=\" 1");
        String out = run("Alex /cic", "Alex click 2", "Alex click 0 right", "Alex click 6",
                "Alex /cic", "Alex click 4", "Alex click 6", "Alex click 0 right", "Alex click 49", "Alex click 13");
        assertTrue(out.contains("[Alex] " + tr("msg.save_local_ok", "greet-cblock2.cfg")), out);
        assertTrue(out.contains("[Alex] " + tr("msg.save_local_ok", "intro-group.cfg")), out);
        assertTrue(Files.readString(saves().resolve("greet-cblock2.cfg")).contains("\"command\": \"say hello\""));

        assertTrue(run("Alex /cic group export intro").contains(tr("msg.group_exported_cmd", "intro")));
        // Deleting hp before the import leaves the group's variable condition unimportable. Sorted
        // by name, the files are greet-cblock.cfg, greet-cblock2.cfg and intro-group.cfg, so the
        // group sits in slot 2.
        out = run("Alex /cic var delete hp", "Alex /cic", "Alex click 8") + run("Alex click 2");
        assertTrue(out.contains("#2 minecraft:book intro | " + tr("gui.import_list.item.file", "intro-group.cfg")), out);
        assertTrue(out.contains("[Alex] " + tr("msg.import_var_missing", "hp")), out);
        assertTrue(out.contains("[Alex] " + tr("msg.import_group_ok_with_skips", "intro_imported", 1)), out);
        assertTrue(out.contains("[Alex] menu \"" + tr("gui.group_detail.title", "intro_imported")), out);
        // The copy keeps only its command; the dropped variable condition is the one skip
        // reported.
        assertEquals(1, CicSavedData.get(host.server()).getGroups().get("intro_imported").getFunctions().size());

        // an op with a vanilla client gets no save slot (Alex saved above through slot 6 of block detail, 13 of group settings)
        run("Bob /cic", "Bob click 4", "Bob click 6", "Bob click 0 right");
        out = run("Bob click 49");
        assertTrue(out.contains("[Bob] menu \"" + tr("gui.group_settings.title", "intro")) && !out.contains("#13 "), out);
        run("Bob /cic create", "Bob say b", "Bob say say b", "Bob /cic", "Bob click 2");
        out = run("Bob click 0 right");
        assertTrue(out.contains("[Bob] menu \"" + tr("gui.block_detail.title", "b")) && !out.contains("#6 "), out);
    }

    @Test
    void clientUploadsItsFilesOnJoinAndSavesEachExportItemOnce() throws IOException {
        file("x-cblock.cfg", "{}");
        start();
        List<String> uploaded = new ArrayList<>();
        ServerPlayNetworking.registerGlobalReceiver(CicPaperImportFilePayload.TYPE,
                (payload, context) -> uploaded.add(payload.fileName()));
        run("join Alex");
        // The single file present at join is uploaded.
        assertEquals(List.of("x-cblock.cfg"), uploaded);

        class_2487 keys = new class_2487();
        keys.method_10582("commincomm:cic_export_kind", "cblock");
        keys.method_10582("commincomm:cic_export_name", "farm/1");
        // Copied before the json key is added, this item carries kind and name only and must not
        // be saved.
        class_1799 partial = exportItem(keys.copy());
        keys.method_10582("commincomm:cic_export_json", "{\"n\":1}");
        host.player("Alex").method_31548().method_5447(3, exportItem(keys));
        host.player("Alex").method_31548().method_5447(4, partial);
        String out = run();
        assertEquals("{\"n\":1}", Files.readString(saves().resolve("farm_1-cblock.cfg")));
        // The name farm/1 is cleaned to farm_1, and although three ticks pass, the confirmation
        // appears only once.
        assertEquals(1, out.split(tr("msg.save_local_ok", "farm_1-cblock.cfg"), -1).length - 1, out);
        assertEquals(2, Files.list(saves()).count());

        for (int slot = 5; slot < 26; slot++) { // 22 distinct export items held together are each saved once
            keys.method_10582("commincomm:cic_export_name", "item" + slot);
            host.player("Alex").method_31548().method_5447(slot, exportItem(keys.copy()));
        }
        run();
        run();
        // The two earlier files plus 21 new ones make 23, and the second run adds nothing.
        assertEquals(23, Files.list(saves()).count());
    }

    private static class_1799 exportItem(class_2487 keys) {
        class_2487 root = new class_2487();
        root.method_10566("PublicBukkitValues", keys);
        class_1799 stack = new class_1799(class_1802.field_8407);
        stack.method_57379(class_9334.field_49628, new class_9279(root));
        return stack;
    }

    @Test
    void fileStoreCleansNamesNumbersCopiesAndBoundsTheScan() throws IOException {
        // Points the loader's game directory at the temporary folder, so the store works under
        // runDir/CommInSave.
        FabricLoader.setUp(runDir);
        assertEquals(List.of(), CicClientFileStore.scan());
        assertFalse(Files.exists(saves()), "a scan never creates the folder");

        // Runs of characters not allowed in a name become one underscore, and surrounding spaces
        // are dropped. A name already taken gets 2, then 3.
        assertEquals("a_b_c-group.cfg", CicClientFileStore.write("group", "a//b:c", "").getFileName().toString());
        assertEquals("a_b_c-group2.cfg", CicClientFileStore.write("group", " a/b:c ", "").getFileName().toString());
        assertEquals("a_b_c-group3.cfg", CicClientFileStore.write("group", "a\\b*c", "").getFileName().toString());
        // A blank name becomes unnamed, and the kind is cleaned too, so ../x lands inside the
        // folder as .._x.
        Path odd = CicClientFileStore.write("../x", "   ", "");
        assertEquals(saves().resolve("unnamed-.._x.cfg"), odd);
        // Names longer than 64 characters are cut to 64.
        assertEquals("n".repeat(64) + "-cblock.cfg",
                CicClientFileStore.write("cblock", "n".repeat(70), "").getFileName().toString());

        file("Big.CFG", "x".repeat(32_001));
        file("Edge.Cfg", "\u00e9".repeat(32_000)); // as many characters as an import payload carries, 64,000 bytes
        file("note.txt", "");
        // Extensions are matched without regard to case, and note.txt is ignored.
        for (int i = 0; i < 100; i++) file(String.format("f%03d.cfg", i), "{}");
        List<CicClientFileStore.ScannedFile> scan = CicClientFileStore.scan();
        // 107 .cfg files: the first 100 by name (Big, Edge, a_b_c x3, f000-f094) are read, Big (over 32,000 characters) skipped
        assertEquals(99, scan.size());
        // Upper-case names sort before lower-case ones and Big is skipped, so Edge comes first and
        // f094, the last name read, sits at index 98.
        assertEquals("Edge.Cfg", scan.get(0).fileName());
        assertEquals("f094.cfg", scan.get(98).fileName());
    }

    @Test
    void importListChecksEachEnvelopeAndImportChecksTypeDataLimitsAndZones() throws IOException {
        start();
        String out = run("join Alex op", "Alex /cic", "Alex click 8");
        assertTrue(out.contains("[Alex] " + tr("msg.import_none_found")), out);
        // With no files, the list shows a barrier in slot 22 as its empty marker.
        assertTrue(out.contains("#22 minecraft:barrier " + tr("gui.import_list.empty")), out);

        file("a.cfg", "not json");
        file("b.cfg", "{\"type\":\"group\",\"data\":[]}");
        file("c.cfg", "[1]");
        file("d.cfg", "{\"type\":\"odd\",\"data\":{}}");
        file("e.cfg", "{\"type\":\"cblock\",\"name\":\"m\",\"data\":{\"mode\":\"FAST\"}}");
        file("f.cfg", "{\"type\":\"cblock\",\"name\":\"k\",\"data\":{\"command\":\"say k\"}}");
        file("g.cfg", "{\"type\":\"group\",\"data\":{\"repeatTrigger\":{\"kind\":\"ZONE_PRESENCE\",\"zone\":\"arena\"}}}");
        CicSavedData data = CicSavedData.get(host.server());
        data.setMaxBlockPages(1);
        UUID alex = host.player("Alex").method_5667();
        // The one allowed block page is filled with 45 blocks, so importing a block has to hit the
        // block limit.
        for (int i = 0; i < 45; i++) data.getBlocks(alex).put("b" + i, new CicCommandBlock("b" + i, ""));

        out = run("Alex /cic", "Alex click 8");
        // Non-JSON text, a data array and a top-level array are all listed as unreadable.
        for (String bad : List.of("#0 minecraft:barrier a.cfg", "#1 minecraft:barrier b.cfg",
                "#2 minecraft:barrier c.cfg")) {
            assertTrue(out.contains(bad + " | " + tr("gui.import_list.item.unreadable")), out);
        }
        // A readable envelope of unknown type with no name is still listed, under the name
        // imported; its type is rejected only on click.
        assertTrue(out.contains("#3 minecraft:command_block imported | " + tr("gui.import_list.item.file", "d.cfg")), out);
        assertEquals("", run("Alex click 0"), "an unreadable file has no action");
        // Slots 3 to 6 hold d, e, f and g in name order, and each click prints one of the four
        // messages checked below.
        out = run("Alex click 3", "Alex click 4", "Alex click 5", "Alex click 6");
        assertTrue(out.contains("[Alex] " + tr("msg.import_unknown_type")), out);
        assertTrue(out.contains("[Alex] " + tr("msg.import_bad_file", "")), out);
        assertTrue(out.contains("[Alex] " + tr("msg.block_limit_reached", 1)), out);
        assertTrue(out.contains("[Alex] " + tr("msg.import_repeat_zone_missing", "arena")), out);
        // The missing zone is reported, yet the group is still imported under the name imported,
        // with its repeat trigger dropped.
        assertTrue(out.contains("[Alex] " + tr("msg.import_group_ok", "imported")), out);
        assertEquals(null, data.getGroups().get("imported").getRepeatTrigger());
        // The refused block import leaves the 45 blocks as they were.
        assertEquals(45, data.getBlocks(alex).size());
    }
}
