// Stand-in for NeoForge's ServerStoppingEvent (net.neoforged.neoforge.event.server.ServerStoppingEvent).
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

public class ServerStoppingEvent extends Event {
    /**
     * Ignores server; NeoForge's offers getServer().
     */
    public ServerStoppingEvent(MinecraftServer server) {}
}
