/*
 * Builds a group that waits on one condition after another, each followed by a chat message. The
 * tests check that only the matching event or state moves the group to its next step. Event kinds
 * are triggered by console actions or by calling the watcher's fire methods directly; polled kinds
 * are given ticks to notice a change.
 */
package com.dalnerio.commincomm.fabric;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalnerio.commincomm.core.CicZone;
import com.dalnerio.commincomm.fabric.FabricRepeatTest.Console;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8779;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Conditions wake a waiting group, by world events (mixin ones through CicConditionWatcher.fire*) or by polling. */
class FabricConditionsTest {

    @TempDir
    Path runDir;

    /** Runs the action and asserts that the waiting group said exactly the next step (or nothing, for a miss). */
    private static void step(Console c, String expected, Runnable action) {
        // Read first so that the second read holds only what the action caused.
        c.out();
        action.run();
        String out = c.out();
        if (expected == null) assertFalse(out.contains("step"), out);
        else assertTrue(out.contains("[Alex] " + expected + "\n") && Console.count(out, "[Alex] step") == 1, out);
    }

    @Test
    void eventConditionsWakeTheGroupOnlyForTheirTargetAndCoordinate() {
        Console c = new Console(runDir, "join Alex op", "Alex tp 20 64 20", "setblock 5 64 5 minecraft:stone", "setblock 4 64 5 minecraft:stone",
                "Alex /cic group create", "Alex say g", "Alex /cic group addcondition g mining stone");
        // An unknown condition kind is refused with its own message.
        assertTrue(c.out().contains("[Alex] " + Console.t("msg.condition_kind_unknown", "mining")));
        // The zone goes straight into the saved data, with its corners given high first.
        c.data().getZones().put("arena", new CicZone("arena", "minecraft:overworld", 3, 70, 3, 0, 60, 0));
        String[][] conditions = {{"block_break", "stone 5 64 5"}, {"entity_kill", "zombie"}, {"player_joined", "any"},
                {"block_place", "oak_planks 1 2 3"}, {"item_pickup", "diamond"}, {"item_drop", "any"},
                {"advancement", "\"minecraft:story/mine_stone\""}, {"zone_enter", "arena"}};
        // Each condition is added just before its message, so the group meets them strictly in
        // this order.
        for (int i = 0; i < conditions.length; i++) {
            c.run("Alex /cic group addcondition g " + conditions[i][0] + " " + conditions[i][1],
                    "Alex /cic group addmessage g all chat step" + (i + 1) + " %actor%");
        }
        c.run("Alex /cic group run g");
        class_3222 alex = c.host.player("Alex");
        // The wrong coordinate misses; the exact one wakes the group, with the breaker as %actor%.
        step(c, null, () -> c.run("Alex break 4 64 5"));
        step(c, "step1 Alex", () -> c.run("Alex break 5 64 5"));
        step(c, null, () -> c.run("Alex kill minecraft:pig"));
        step(c, "step2 Alex", () -> c.run("Alex kill minecraft:zombie"));
        // For a join, the actor is the player who joined.
        step(c, "step3 Bob", () -> c.run("join Bob"));
        class_2248 planks = class_2248.byId("minecraft:oak_planks");
        step(c, null, () -> CicConditionWatcher.fireBlockPlace(alex, planks, new class_2338(1, 2, 4)));
        step(c, "step4 Alex", () -> CicConditionWatcher.fireBlockPlace(alex, planks, new class_2338(1, 2, 3)));
        step(c, null, () -> CicConditionWatcher.fireItemPickup(alex, class_1792.byId("minecraft:dirt"), new class_2338(0, 0, 0)));
        step(c, "step5 Alex", () -> CicConditionWatcher.fireItemPickup(alex, class_1792.byId("minecraft:diamond"), new class_2338(0, 0, 0)));
        step(c, "step6 Alex", () -> CicConditionWatcher.fireItemDrop(alex, class_1792.byId("minecraft:dirt")));
        step(c, null, () -> CicConditionWatcher.fireAdvancement(alex, new class_8779(class_2960.method_60654("minecraft:story/root"), List.of())));
        step(c, "step7 Alex", () -> CicConditionWatcher.fireAdvancement(alex, new class_8779(class_2960.method_60654("minecraft:story/mine_stone"), List.of())));
        // The same coordinates in the nether miss; back in the overworld, the point lies inside
        // the arena's box from 0 to 3 and 60 to 70.
        step(c, null, () -> c.enter("Bob tp 1 64 1 minecraft:the_nether").tick(20));
        step(c, "step8 Bob", () -> c.enter("Bob tp 1 64 1 minecraft:overworld").tick(20));
    }

    @Test
    void polledConditionsPassOnceTheStateHolds() {
        Console c = new Console(runDir, "join Alex op", "Alex /cic group create", "Alex say p",
                "Alex /cic group addvarcondition p var coins gt 5");
        // The command does not accept gt as a comparator name; gte below is accepted.
        assertTrue(c.out().contains("[Alex] " + Console.t("msg.comparator_invalid")));
        c.run("Alex /cic group addcondition p online_at_least 2", "Alex /cic group addmessage p all chat step1",
                "Alex /cic group addvarcondition p var coins gte 5", "Alex /cic group addmessage p all chat step2",
                "Alex /cic group addvarcondition p pvar kills eq 3", "Alex /cic group addmessage p all chat step3",
                "Alex /cic group addcondition p holding_item diamond", "Alex /cic group addmessage p all chat step4",
                "Alex /cic group addcondition p standing_on_block gold_block", "Alex /cic group addmessage p all chat step5",
                "Alex /cic group run p");
        // With only Alex online, the online-count condition stays unmet for 40 ticks.
        step(c, null, () -> c.tick(40));
        step(c, "step1", () -> c.enter("join Bob").tick(20));
        step(c, null, () -> c.run("Alex /cic var set coins 4"));
        step(c, "step2", () -> c.run("Alex /cic var set coins 5"));
        // Bob having 3 does not pass; only Alex's own value reaching 3 does.
        step(c, null, () -> c.run("Alex /cic pvar set kills Bob 3", "Alex /cic pvar set kills Alex 4"));
        step(c, "step3", () -> c.run("Alex /cic pvar set kills Alex 3"));
        step(c, null, () -> c.enter("Alex hold minecraft:dirt").tick(20));
        step(c, "step4", () -> c.enter("Alex hold minecraft:diamond").tick(20));
        // At x 1.5 the block under Alex is at x 1, not the gold block at x 0.
        step(c, null, () -> c.enter("setblock 0 63 0 minecraft:gold_block", "Alex tp 1.5 64 0.5").tick(20));
        step(c, "step5", () -> c.enter("Alex tp 0.5 64 0.5").tick(20));
    }
}
