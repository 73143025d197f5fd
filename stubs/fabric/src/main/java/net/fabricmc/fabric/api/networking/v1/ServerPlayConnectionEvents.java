// Stand-in for Fabric API's ServerPlayConnectionEvents (net.fabricmc.fabric.api.networking.v1): JOIN, DISCONNECT.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayConnectionEvents {
    private ServerPlayConnectionEvents() {}

    /**
     * Fabric API also has INIT, fired before JOIN; this stub has only JOIN and DISCONNECT.
     */
    public static final Event<Join> JOIN = Event.create(list -> (h, s, m) -> list.forEach(l -> l.onPlayReady(h, s, m)));
    public static final Event<Disconnect> DISCONNECT = Event.create(list -> (h, m) -> list.forEach(l -> l.onPlayDisconnect(h, m)));

    @FunctionalInterface public interface Join { void onPlayReady(class_3244 handler, PacketSender sender, MinecraftServer server); }
    @FunctionalInterface public interface Disconnect { void onPlayDisconnect(class_3244 handler, MinecraftServer server); }
}
