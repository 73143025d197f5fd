/*
 * Counts server ticks and, once CicTicks.PER_SECOND ticks have passed, resets the count and drops
 * trash entries older than the TTL.
 */
package com.dalnerio.commincomm.fabric;

import com.dalnerio.commincomm.core.CicTicks;

import net.minecraft.server.MinecraftServer;

/** Periodically prunes expired trash entries (every second). */
public class CicTrashEngine {
    private int tickCounter = 0;

    public void onServerTick(MinecraftServer server) {
        tickCounter++;
        if (tickCounter < CicTicks.PER_SECOND) {
            return;
        }
        tickCounter = 0;
        CicTrashManager.purgeExpired(System.currentTimeMillis());
    }
}
