package com.dalnerio.commincomm.core;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;

/** Rules of the shared model that the loaders' jobs rest on. */
class CicCoreModelTest {

    @Test
    void zoneHoldsItsBoxInclusiveWhicheverWayTheCornersWereClicked() {
        String ow = "minecraft:overworld";
        for (CicZone z : List.of(new CicZone("a", ow, 0, 60, 0, 4, 64, 4), new CicZone("b", ow, 4, 64, 4, 0, 60, 0),
                new CicZone("c", ow, 4, 60, 0, 0, 64, 4))) {
            assertTrue(z.contains(ow, 0, 60, 0), z.getName());
            assertTrue(z.contains(ow, 4, 64, 4), z.getName());
            assertTrue(z.contains(ow, 2, 62, 3), z.getName());
            assertFalse(z.contains(ow, 5, 62, 2), z.getName());
            assertFalse(z.contains(ow, 2, 59, 2), z.getName());
            assertFalse(z.contains(ow, 2, 62, -1), z.getName());
            assertFalse(z.contains("minecraft:the_nether", 2, 62, 2), z.getName());
        }
    }

    @Test
    void ticksConvertOnTheTwoTickGrid() {
        assertEquals(100, CicTicks.fromSeconds(5));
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
        t.setRandomRange(10, 4);
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 2000; i++) seen.add(t.rollTicks());
        assertEquals(Set.of(4, 5, 6, 7, 8, 9, 10), seen);
        t.clearRandomRange();
        assertEquals(2, t.rollTicks());
        t.setRandomRange(0, 0);
        assertEquals(2, t.rollTicks());
    }

    @Test
    void valuesAreNormalisedSilentlyOnWrite() {
        CicRepeatTrigger zone = CicRepeatTrigger.zonePresence("arena", 0);
        assertEquals(1, zone.getCooldownSeconds());
        CicRepeatTrigger daily = CicRepeatTrigger.scheduleDaily(25, -1);
        assertEquals(List.of(1, 59), List.of(daily.getHour(), daily.getMinute()));
        assertEquals(1, CicRepeatTrigger.scheduleEveryN(-4).getIntervalMinutes());
        assertEquals(30, CicRepeatTrigger.raw(CicRepeatTrigger.Kind.SCHEDULE_DAILY, null, 0, 30, 0, 0).getHour());

        assertEquals(100, new CicChanceFunction(150).getPercent());
        CicChanceFunction chance = new CicChanceFunction(50);
        chance.setPercent(-5);
        assertEquals(0, chance.getPercent());

        CicGroup g = new CicGroup("g");
        g.setGroupCooldownSeconds(-5);
        g.setEventCooldownMode(null);
        assertEquals(0, g.getGroupCooldownSeconds());
        assertEquals(CicGroup.EventCooldownMode.NONE, g.getEventCooldownMode());
        CicConditionSpec spec = new CicConditionSpec(CicConditionSpec.Kind.VAR_COMPARE);
        spec.setComparator(null);
        assertEquals(CicConditionSpec.Comparator.GTE, spec.getComparator());

        CicCommandBlock b = new CicCommandBlock("greet", "");
        assertEquals(CicCommandBlock.Mode.NORMAL, b.getMode());
        assertTrue(b.isRepeatActive());
        b.setRepeatIntervalTicks(20 - 30 * 20);
        assertEquals(2, b.getRepeatIntervalTicks());
    }

    @Test
    void groupExportWritesTheShapeImportReads() {
        CicGroup g = new CicGroup("intro");
        g.setPublicAccess(true);
        g.setRepeatTrigger(CicRepeatTrigger.scheduleDaily(18, 30));
        CicTimerFunction random = new CicTimerFunction(40);
        random.setRandomRange(20, 60);
        g.getFunctions().addAll(List.of(new CicCommandFunction("say hi"), new CicTimerFunction(30), random,
                new CicMessageFunction(CicMessageFunction.Recipient.SPECIFIC, "Alex", CicMessageFunction.Channel.TITLE, "yo"),
                new CicRandomCommandFunction(List.of("a", "b"))));

        JsonObject root = JsonParser.parseString(CicGroupExport.toJson(g)).getAsJsonObject();
        assertEquals("intro", root.get("name").getAsString());
        assertTrue(root.get("publicAccess").getAsBoolean());
        assertEquals("NONE", root.get("eventCooldownMode").getAsString());
        assertEquals("{\"kind\":\"SCHEDULE_DAILY\",\"hour\":18,\"minute\":30}", root.get("repeatTrigger").toString());
        var fns = root.getAsJsonArray("functions");
        assertEquals("{\"type\":\"COMMAND\",\"command\":\"say hi\"}", fns.get(0).toString());
        assertEquals("{\"type\":\"TIMER\",\"seconds\":1.5,\"randomRange\":false}", fns.get(1).toString());
        assertEquals("{\"type\":\"TIMER\",\"seconds\":2.0,\"randomRange\":true,\"minSeconds\":1.0,\"maxSeconds\":3.0}",
                fns.get(2).toString());
        assertEquals("{\"type\":\"MESSAGE\",\"recipient\":\"SPECIFIC\",\"targetPlayerName\":\"Alex\",\"channel\":\"TITLE\",\"text\":\"yo\"}",
                fns.get(3).toString());
        assertEquals("{\"type\":\"RANDOM_COMMAND\",\"commands\":[\"a\",\"b\"]}", fns.get(4).toString());
        assertFalse(JsonParser.parseString(CicGroupExport.toJson(new CicGroup("x"))).getAsJsonObject().has("repeatTrigger"));
    }
}
