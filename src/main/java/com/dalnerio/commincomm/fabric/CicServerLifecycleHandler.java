/*
 * Writes an informational log line through CommInCommFabric.LOGGER when the server has started and
 * when it begins stopping.
 */
package com.dalnerio.commincomm.fabric;

import net.minecraft.server.MinecraftServer;

public class CicServerLifecycleHandler {

    public void onServerStarted(MinecraftServer server) {
        CommInCommFabric.LOGGER.info("[CommInComm] Server started - mod is active.");
    }

    public void onServerStopping(MinecraftServer server) {
        CommInCommFabric.LOGGER.info("[CommInComm] Server stopping.");
    }
}
