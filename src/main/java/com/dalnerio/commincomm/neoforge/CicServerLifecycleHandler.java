package com.dalnerio.commincomm.neoforge;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

/**
 * Observes the server start / stop events.
 * Only logs and touches no game state.
 */
public class CicServerLifecycleHandler {

    /**
     * This shares ServerStartedEvent with the schedule engine but only logs, so listener order
     * between the two does not matter.
     */
    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        CommInCommMod.LOGGER.info("[CommInComm] Server started - mod is active.");
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        CommInCommMod.LOGGER.info("[CommInComm] Server stopping.");
    }
}
