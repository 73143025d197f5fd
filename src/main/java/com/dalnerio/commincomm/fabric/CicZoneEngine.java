package com.dalnerio.commincomm.fabric;

import com.dalnerio.commincomm.core.CicConditionSpec;
import com.dalnerio.commincomm.core.CicGroup;
import com.dalnerio.commincomm.core.CicRepeatTrigger;
import com.dalnerio.commincomm.core.CicTicks;
import com.dalnerio.commincomm.core.CicZone;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Zone evaluation engine. Once per second, checks which zones every online player currently
 * stands inside and wakes any running group that is {@link CicConditionSpec.Kind#ZONE_ENTER}
 * waiting on that zone.
 *
 * Also polls {@link CicRepeatTrigger.Kind#ZONE_PRESENCE repeat-on-zone-presence} triggers:
 * if any player on the server is inside the triggering zone and the group is neither running
 * nor still within its cooldown, the repeater is started once with that player as context.
 */
public class CicZoneEngine {
    private int tickCounter = 0;

    /** Call from ServerTickEvents.END_SERVER_TICK. Runs about once per second. */
    public void onServerTick(MinecraftServer server) {
        tickCounter++;
        if (tickCounter < CicTicks.PER_SECOND) {
            return;
        }
        tickCounter = 0;

        CicSavedData data = CicSavedData.get(server);
        // With no zones nothing can be occupied, so the group pass is skipped.
        if (data.getZones().isEmpty()) {
            return;
        }

        // Snapshot which zones each online player is currently inside. A zone is "occupied by"
        // the first matching player.
        Map<String, class_3222> occupied = new HashMap<>();
        // Players are visited in list order, and later players in an already occupied zone are
        // ignored. The context player is therefore not necessarily whoever entered first.
        for (class_3222 player : server.method_3760().method_14571()) {
            String dimension = player.method_37908().method_27983().method_29177().toString();
            // Containment is tested on the player's block position, with the dimension compared as
            // a string id.
            class_2338 pos = player.method_24515();
            for (CicZone zone : data.getZones().values()) {
                if (occupied.containsKey(zone.getName())) {
                    continue;
                }
                if (zone.contains(dimension, pos.method_10263(), pos.method_10264(), pos.method_10260())) {
                    occupied.put(zone.getName(), player);
                }
            }
        }

        if (occupied.isEmpty()) {
            return;
        }

        for (CicGroup group : data.getGroups().values()) {
            CicGroupRuntime state = CicGroupEngine.runtimeFor(group.getName());

            // (a) Wake waiters whose condition is ZONE_ENTER on an occupied zone.
            if (state.running && state.waitingOnCondition && state.waitingCondition != null
                    && state.waitingCondition.getKind() == CicConditionSpec.Kind.ZONE_ENTER) {
                // The condition's target id is looked up as a zone name, the key of occupied.
                class_3222 inside = occupied.get(state.waitingCondition.getTargetId());
                if (inside != null) {
                    CicGroupEngine.resolveCondition(server, group, inside.method_5667());
                }
            }

            // (b) Repeat-on-zone-presence. Fire as soon as any player is inside the trigger
            //     zone; at most one run per cooldown window and no re-trigger while running.
            CicRepeatTrigger trigger = group.getRepeatTrigger();
            if (trigger == null || trigger.getKind() != CicRepeatTrigger.Kind.ZONE_PRESENCE) {
                continue;
            }
            class_3222 inside = occupied.get(trigger.getTargetId());
            if (inside == null) {
                continue;
            }
            if (CicGroupEngine.isRunning(group.getName())) {
                continue;
            }
            long now = System.currentTimeMillis();
            // The multiply is done in long, so a 30-second cooldown gives 30000 ms. While less
            // time than that has passed since the last trigger, the group is skipped.
            if (now - state.lastRepeatTriggerMillis < trigger.getCooldownSeconds() * 1000L) {
                continue;
            }
            // Stamped at start, so the cooldown counts from the start of a run, not from its end.
            state.lastRepeatTriggerMillis = now;
            CicGroupEngine.start(server, group, inside.method_5667());
        }
    }
}
