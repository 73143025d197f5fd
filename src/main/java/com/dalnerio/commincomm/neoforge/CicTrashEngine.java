/*
 * Counts server ticks on this instance and, about once a second, asks the trash manager to drop
 * entries whose TTL has run out.
 */
package com.dalnerio.commincomm.neoforge;

import com.dalnerio.commincomm.core.CicTicks;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Periodically purges TTL-expired trash entries.
 */
public class CicTrashEngine {

    private int tickCounter = 0;

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        tickCounter++;
        if (tickCounter < CicTicks.PER_SECOND) return;  // roughly once per second
        tickCounter = 0;
        // Wall-clock time, the same clock each trash entry stamps when it is created.
        CicTrashManager.purgeExpired(System.currentTimeMillis());
    }
}
