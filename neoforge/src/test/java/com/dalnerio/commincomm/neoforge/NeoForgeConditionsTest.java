/*
 * Checks that a waiting group is woken only when its current condition holds. Each test builds a
 * group that alternates a condition with a chat message naming the step, starts it, and then feeds
 * player actions one at a time through the Console from NeoForgeRunTest. After each action, step
 * asserts which step lines were printed. The actions must follow the order of the conditions,
 * because the run waits on one condition at a time. A near miss placed just before the matching
 * action shows that the condition is not passed by the wrong target.
 */
package com.dalnerio.commincomm.neoforge;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalnerio.commincomm.neoforge.NeoForgeRunTest.Console;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Every condition kind wakes a waiting group through its NeoForge event, by polling, or by zone entry. */
class NeoForgeConditionsTest {

    @TempDir
    Path runDir;

    /** Runs the lines (and ticks) and asserts the waiting group said exactly the expected steps, or nothing (null). */
    private static void step(Console c, String expected, int ticks, String... lines) {
        // Discards output left from earlier lines, so the assertion covers only what these lines
        // and ticks printed.
        c.out();
        String out = c.enter(lines).tick(ticks).out();
        // With null, no step line may appear at all. Otherwise the expected text must appear, and
        // the number of "[Alex] step" lines must equal its line count: "step1\n[Alex] step2"
        // splits into 2 parts, so exactly two step lines are allowed.
        if (expected == null) assertFalse(out.contains("step"), out);
        else assertTrue(out.contains("[Alex] " + expected + "\n") && Console.count(out, "[Alex] step") == expected.split("\n").length, out);
    }

    @Test
    void eventConditionsWakeTheGroupOnlyForTheirTargetCoordinateAndAPlayerCause() {
        // Alex marks the zone arena with the wand from 0 60 0 to 4 70 4 and then waits outside it
        // at 20 64 20. Two stone blocks are placed so that a break at the wrong coordinate can be
        // tried first.
        Console c = new Console(runDir, "join Alex op", "Alex /cic wand", "Alex useblock 0 60 0", "Alex useblock 4 70 4", "Alex say arena",
                "Alex tp 20 64 20", "setblock 5 64 5 minecraft:stone", "setblock 4 64 5 minecraft:stone",
                "Alex /cic group create", "Alex say g");
        // Pairs of condition kind and target, in the order the actions below satisfy them.
        String[][] conditions = {{"block_break", "stone 5 64 5"}, {"entity_kill", "any"}, {"player_joined", "any"},
                {"block_place", "oak_planks 1 2 3"}, {"item_pickup", "diamond"}, {"item_drop", "any"},
                {"advancement", "\"minecraft:story/mine_stone\""}, {"zone_enter", "arena"}};
        for (int i = 0; i < conditions.length; i++) {
            // Each condition is followed by a chat message to all, "stepN %actor%". Alex therefore
            // sees the step even when Bob caused it.
            c.run("Alex /cic group addcondition g " + conditions[i][0] + " " + conditions[i][1],
                    "Alex /cic group addmessage g all chat step" + (i + 1) + " %actor%");
        }
        c.run("Alex /cic group run g");
        // This is the other stone block: the right block kind at the wrong coordinate, so nothing
        // wakes.
        step(c, null, 0, "Alex break 4 64 5");
        step(c, "step1 Alex", 0, "Alex break 5 64 5");
        // Alex dying is not a kill with a player cause, so entity_kill stays waiting.
        step(c, null, 0, "Alex die");
        step(c, "step2 Alex", 0, "Alex tp 20 64 20", "Alex kill minecraft:pig");
        // Bob's join passes player_joined with Bob as actor. He then stands outside the zone, so
        // the zone test can start with him outside it.
        step(c, "step3 Bob", 0, "join Bob", "Bob tp 30 64 30");
        step(c, null, 0, "Alex place minecraft:oak_planks 1 2 4");
        step(c, "step4 Alex", 0, "Alex place minecraft:oak_planks 1 2 3");
        step(c, null, 0, "Alex pickup minecraft:dirt");
        step(c, "step5 Alex", 0, "Alex pickup minecraft:diamond");
        step(c, "step6 Alex", 0, "Alex hold minecraft:dirt", "Alex drop");
        step(c, null, 0, "Alex advancement minecraft:story/root");
        step(c, "step7 Alex", 0, "Alex advancement minecraft:story/mine_stone");
        // The same x, y and z in the nether are not inside the zone. The 20 ticks let the zone
        // check run.
        step(c, null, 20, "Bob tp 2 64 2 minecraft:the_nether");
        step(c, "step8 Bob", 20, "Bob tp 2 64 2 minecraft:overworld");
    }

    @Test
    void polledConditionsPassWhenTheStateHoldsAtOnceOrOnTheNextCheck() {
        // Group p waits in turn on two players online, coins >= 5, the actor's kills == 3, holding
        // a diamond and standing on gold. Group q only sets the actor's kills to 3. Coins are set
        // before p starts.
        Console c = new Console(runDir, "join Alex op", "Alex /cic group create", "Alex say p",
                "Alex /cic group addcondition p online_at_least 2", "Alex /cic group addmessage p actor chat step1",
                "Alex /cic group addvarcondition p var coins gte 5", "Alex /cic group addmessage p actor chat step2",
                "Alex /cic group addvarcondition p pvar kills eq 3", "Alex /cic group addmessage p actor chat step3",
                "Alex /cic group addcondition p holding_item diamond", "Alex /cic group addmessage p actor chat step4",
                "Alex /cic group addcondition p standing_on_block gold_block", "Alex /cic group addmessage p actor chat step5",
                "Alex /cic group create", "Alex say q", "Alex /cic group addpvarfunc q actor kills 3",
                "Alex /cic var set coins 5", "Alex /cic group run p");
        // With Alex alone online, 40 ticks of polling pass nothing.
        step(c, null, 40);
        // coins already hold when the online check passes: both steps in the same pass
        step(c, "step1\n[Alex] step2", 20, "join Bob");
        // The messages go to Alex as actor, so the kills compared are Alex's; Bob's 3 does not
        // count.
        step(c, null, 0, "Alex /cic pvar set kills Bob 3");
        // another group's player-variable function wakes the waiting one at once
        step(c, "step3", 0, "Alex /cic group run q");
        step(c, null, 20, "Alex hold minecraft:dirt");
        step(c, "step4", 20, "Alex hold minecraft:diamond");
        // Alex at x 1.5 stands over block x 1, not the gold block at x 0. At x 0.5 he stands on
        // it.
        step(c, null, 20, "setblock 0 63 0 minecraft:gold_block", "Alex tp 1.5 64 0.5");
        step(c, "step5", 20, "Alex tp 0.5 64 0.5");
        // The last function has run, so the run has ended.
        assertFalse(CicGroupEngine.isRunning("p"));
    }
}
