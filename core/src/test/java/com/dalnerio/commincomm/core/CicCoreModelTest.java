/*
 * Checks how seconds map onto ticks and how a timer rolls its delay, with every result kept on a
 * two-tick floor.
 */
package com.dalnerio.commincomm.core;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Set;
import org.junit.jupiter.api.Test;

/** Rules of the shared model that the loaders' jobs rest on. */
class CicCoreModelTest {

    @Test
    void ticksConvertOnTheTwoTickGrid() {
        assertEquals(100, CicTicks.fromSeconds(5));
        // 1.25 s is 25 ticks, which lands on 26; 0.04 s and negative input fall to the 2-tick
        // floor.
        assertEquals(26, CicTicks.fromSeconds(1.25));
        assertEquals(2, CicTicks.fromSeconds(0.04));
        assertEquals(2, CicTicks.fromSeconds(-3));
        assertEquals("2", CicTicks.format(40));
        assertEquals("1.5", CicTicks.format(30));
        assertEquals(1.3, CicTicks.toSecondsNumber(25));
        assertEquals(2, CicTicks.clamp(0));
    }

    @Test
    void timerClampsAndRollsWithinItsRangeEitherWayRound() {
        CicTimerFunction t = new CicTimerFunction(1);
        assertEquals(2, t.rollTicks());
        // Bounds given high first still yield every tick from 4 to 10, odd ones included; 2000
        // rolls make missing one of the seven values vanishingly unlikely.
        t.setRandomRange(10, 4);
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 2000; i++) seen.add(t.rollTicks());
        assertEquals(Set.of(4, 5, 6, 7, 8, 9, 10), seen);
        t.clearRandomRange();
        assertEquals(2, t.rollTicks());
        t.setRandomRange(0, 0);
        assertEquals(2, t.rollTicks());
    }
}
