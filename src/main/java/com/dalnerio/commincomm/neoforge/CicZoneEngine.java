/*
 * Each check works in two passes: it first maps every occupied zone name to one player standing in
 * it, then matches each group's pending ZONE_ENTER wait and ZONE_PRESENCE trigger target against
 * that map by zone name. The per-group state, including the last trigger time used for the
 * cooldown, lives in the runtime object that CicGroupEngine hands out.
 */
package com.dalnerio.commincomm.neoforge;

import com.dalnerio.commincomm.core.CicConditionSpec;
import com.dalnerio.commincomm.core.CicGroup;
import com.dalnerio.commincomm.core.CicRepeatTrigger;
import com.dalnerio.commincomm.core.CicTicks;
import com.dalnerio.commincomm.core.CicZone;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Trigger-zone engine. Polls player positions about once a second, resolves
 * groups waiting on a ZONE_ENTER condition and starts groups with a
 * ZONE_PRESENCE repeat trigger.
 *
 * <p>Does nothing while no zones are defined.
 */
public class CicZoneEngine {

    /**
     * Ticks since the last check. It is reset to 0 each time a check runs.
     */
    private int tickCounter = 0;

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        tickCounter++;
        if (tickCounter < CicTicks.PER_SECOND) return;  // ~1 second
        tickCounter = 0;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        CicSavedData data = CicSavedData.get(server);
        if (data.getZones().isEmpty()) return;

        // One pass: map every zone name that currently contains at least one
        // online player to the first such player found.
        Map<String, ServerPlayer> occupied = new HashMap<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            String dimension = player.level().dimension().location().toString();
            BlockPos pos = player.blockPosition();
            for (CicZone zone : data.getZones().values()) {
                // A zone that is already claimed keeps the first player found, and that player is
                // the one passed on to the resolved condition or the started group.
                if (occupied.containsKey(zone.getName())) continue;
                if (zone.contains(dimension, pos.getX(), pos.getY(), pos.getZ())) {
                    occupied.put(zone.getName(), player);
                }
            }
        }
        // With no occupied zone neither check below can match, so the loop over groups is skipped.
        if (occupied.isEmpty()) return;

        for (CicGroup group : data.getGroups().values()) {
            CicGroupRuntime state = CicGroupEngine.runtimeFor(group.getName());

            // Wait for condition (ZONE_ENTER)
            if (state.running && state.waitingOnCondition && state.waitingCondition != null
                    && state.waitingCondition.getKind() == CicConditionSpec.Kind.ZONE_ENTER) {
                // The target id is used as a zone name. An unknown or empty zone gives null, and
                // the group keeps waiting.
                ServerPlayer inside = occupied.get(state.waitingCondition.getTargetId());
                if (inside != null) {
                    CicGroupEngine.resolveCondition(server, group, inside.getUUID());
                }
            }

            // Repeat trigger (ZONE_PRESENCE)
            CicRepeatTrigger trigger = group.getRepeatTrigger();
            if (trigger != null && trigger.getKind() == CicRepeatTrigger.Kind.ZONE_PRESENCE) {
                ServerPlayer inside = occupied.get(trigger.getTargetId());
                // A group that is already running is not restarted, even while its zone stays
                // occupied.
                if (inside != null && !CicGroupEngine.isRunning(group.getName())) {
                    long now = System.currentTimeMillis();
                    // The cooldown is in seconds. For example, 30 needs 30000 ms since the last
                    // start, so a player staying in the zone restarts a finished group at most
                    // every 30 s.
                    if (now - state.lastRepeatTriggerMillis >= trigger.getCooldownSeconds() * 1000L) {
                        // Stamped before the start, so the cooldown counts from when the run
                        // began.
                        state.lastRepeatTriggerMillis = now;
                        CicGroupEngine.start(server, group, inside.getUUID());
                    }
                }
            }
        }
    }
}
