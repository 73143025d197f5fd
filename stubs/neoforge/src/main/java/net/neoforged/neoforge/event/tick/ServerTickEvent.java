// Stand-in for NeoForge's ServerTickEvent (net.neoforged.neoforge.event.tick.ServerTickEvent): Post is posted after
// each server tick.
package net.neoforged.neoforge.event.tick;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

public abstract class ServerTickEvent extends Event {
    protected ServerTickEvent(MinecraftServer server) {}

    public static class Post extends ServerTickEvent {
        public Post(MinecraftServer server) { super(server); }
    }
}
