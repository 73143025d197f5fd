// Stand-in for NeoForge's ServerChatEvent (net.neoforged.neoforge.event.ServerChatEvent): a player's chat line,
// before it is broadcast; cancelling it keeps it from everyone.
package net.neoforged.neoforge.event;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class ServerChatEvent extends Event implements ICancellableEvent {
    private final ServerPlayer player;
    private final Component message;

    public ServerChatEvent(ServerPlayer player, String rawText, Component message) {
        this.player = player;
        this.message = message;
    }

    public ServerPlayer getPlayer() { return player; }
    public Component getMessage() { return message; }
}
