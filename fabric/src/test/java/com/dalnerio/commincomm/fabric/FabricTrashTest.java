/*
 * Checks that deleted blocks, groups and group functions go to the trash under rising ids, are
 * listed newest first, and can be restored by command or GUI. A restore whose name is already
 * taken is refused and the entry is kept. The second test changes the time to live through the GUI
 * and the manager's setters and checks which purges keep an entry.
 */
package com.dalnerio.commincomm.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalnerio.commincomm.core.CicMessageFunction;
import com.dalnerio.commincomm.fabric.FabricRepeatTest.Console;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** Deleted blocks, groups and functions go to the trash, are listed, restored, and purged after their time to live. */
@TestMethodOrder(MethodOrderer.MethodName.class) // trash ids and time to live are static: listing first, purge last
class FabricTrashTest {

    @TempDir
    Path runDir;

    @Test
    void deletedBlocksGroupsAndFunctionsAreListedAndRestored() {
        Console c = new Console(runDir, "join Alex op", "Alex /cic trash list");
        assertTrue(c.out().contains("[Alex] " + Console.t("gui.trash.empty")));
        c.enter("Alex /cic create", "Alex say b1", "Alex say say x", "Alex /cic delete b1", "Alex /cic group create", "Alex say g",
                "Alex /cic group addmessage g all chat one", "Alex /cic group addmessage g all chat two",
                // GUI: groups, group list, right-click g (detail), shift-click function #1
                "Alex /cic", "Alex click 4", "Alex click 6", "Alex click 0 right", "Alex click 9 shift", "Alex close",
                "Alex /cic group delete g").out();
        // Id 99 has no entry, so the listing is followed by a not-found line.
        c.run("Alex /cic trash list", "Alex /cic trash restore 99");
        String out = c.out();
        // Entries are expected in the order #3, #2, #1; each search starts where the previous one
        // matched, so the order is checked too.
        String[] listed = {Console.t("msg.trash_header"), " #3 " + Console.t("gui.trash.describe.group", "g") + " (",
                " #2 " + Console.t("gui.trash.describe.function", "g", Console.t("gui.function_kind.message")) + " (",
                " #1 " + Console.t("gui.trash.describe.block", "b1") + " (", Console.t("msg.trash_not_found", 99)};
        int at = 0;
        for (String line : listed) {
            at = out.indexOf(line, at);
            assertTrue(at >= 0, line + " in\n" + out);
        }
        // After the two commands, the GUI clicks restore the remaining block entry.
        c.run("Alex /cic trash restore 3", "Alex /cic trash restore 2", "Alex /cic", "Alex click 24", "Alex click 0");
        out = c.out();
        assertTrue(out.contains(Console.t("msg.trash_restored_group", "g")), out);
        assertTrue(out.contains(Console.t("msg.trash_restored_function", "g")), out);
        assertTrue(out.contains(Console.t("msg.trash_restored_block", "b1")), out);
        // The restored function "one" is back at index 0, ahead of "two", which stayed in the
        // group.
        assertEquals("one", ((CicMessageFunction) c.data().getGroups().get("g").getFunctions().get(0)).getText());
        assertEquals("say x", c.data().getBlocks(c.host.player("Alex").method_5667()).get("b1").getCommand());
        assertTrue(CicTrashManager.all().isEmpty());

        // function #1 (4), then g (5) and b1 (6) go; a new g and b1 are kept when 5 and 6 are restored, and
        // function 4 goes back into g once the new g (7) is deleted and restoring 4 brings back g from 5
        c.run("Alex /cic", "Alex click 4", "Alex click 6", "Alex click 0 right", "Alex click 9 shift", "Alex close",
                "Alex /cic group delete g", "Alex /cic delete b1", "Alex /cic group create", "Alex say g",
                "Alex /cic create", "Alex say b1", "Alex say say y", "Alex /cic trash restore 5", "Alex /cic trash restore 6");
        out = c.out();
        // Both the old g and the old b1 clash with the new ones, so the restores are refused.
        assertTrue(out.contains(Console.t("msg.group_name_taken")) && out.contains(Console.t("msg.block_name_taken")), out);
        assertEquals("say y", c.data().getBlocks(c.host.player("Alex").method_5667()).get("b1").getCommand());
        c.run("Alex /cic group delete g", "Alex /cic trash restore 4");
        assertEquals(List.of("one", "two"), c.data().getGroups().get("g").getFunctions().stream()
                .map(f -> ((CicMessageFunction) f).getText()).toList());
        // Left in the trash are the new g (7) and the old b1 (6), newest first.
        assertEquals(List.of(7, 6), List.copyOf(CicTrashManager.all().keySet()));
    }

    @Test
    void entriesArePurgedAfterTheirTimeToLive() throws InterruptedException {
        // Purging as of Long.MAX_VALUE clears entries left by the other test, and the later size
        // checks count on only the new deletion remaining.
        CicTrashManager.purgeExpired(Long.MAX_VALUE);
        Console c = new Console(runDir, "join Alex op", "Alex /cic group create", "Alex say g", "Alex /cic group delete g",
                "Alex /cic", "Alex click 40", "Alex click 14", "Alex click 15");
        assertTrue(c.out().contains(Console.t("msg.trash_ttl_changed")));
        CicTrashEntry entry = CicTrashManager.all().values().iterator().next();
        // With a time to live of forever, even a purge a year after deletion keeps the entry.
        CicTrashManager.purgeExpired(entry.deletedAtMillis + 365L * 24 * 3600_000);
        assertEquals(1, CicTrashManager.all().size());
        c.run("Alex /cic trash list");
        assertTrue(c.out().contains("(" + Console.t("gui.trash.forever") + ")"));

        CicTrashManager.setTtlMillis(CicTrashManager.PRESET_10_MIN);
        // A purge at exactly deletion time plus 10 minutes still keeps the entry.
        CicTrashManager.purgeExpired(entry.deletedAtMillis + CicTrashManager.PRESET_10_MIN);
        assertEquals(1, CicTrashManager.all().size());
        CicTrashManager.setTtlMillis(1);
        // With a time to live of 1 ms, the 5 ms sleep lets the entry expire; the tick-driven purge
        // still waits for the 20th tick.
        Thread.sleep(5);
        c.tick(19);
        assertEquals(1, CicTrashManager.all().size());
        c.tick(1);
        assertTrue(CicTrashManager.all().isEmpty());
        c.run("Alex /cic trash restore 1");
        assertTrue(c.out().contains(Console.t("msg.trash_not_found", 1)));
    }
}
