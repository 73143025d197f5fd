// Stand-in for Fabric API's ServerTickEvents (net.fabricmc.fabric.api.event.lifecycle.v1).
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerTickEvents {
    private ServerTickEvents() {}

    /**
     * Unlike Fabric API, there is no START_SERVER_TICK here.
     */
    public static final Event<EndTick> END_SERVER_TICK = Event.create(list -> s -> list.forEach(l -> l.onEndTick(s)));

    @FunctionalInterface public interface EndTick { void onEndTick(MinecraftServer server); }
}
