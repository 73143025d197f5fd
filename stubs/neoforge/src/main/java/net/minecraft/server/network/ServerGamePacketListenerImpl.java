// Stand-in for Minecraft's ServerGamePacketListenerImpl (net.minecraft.server.network): a player's connection on
// the server side; what it sends the client is printed for that player.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final Connection connection;

    public ServerGamePacketListenerImpl(ServerPlayer player, Connection connection) {
        connection.setListener(this);
        this.player = player;
        this.connection = connection;
    }

    public Connection getConnection() { return connection; }

    public void send(Packet packet) {
        if (packet instanceof ClientboundSetTitleTextPacket title) player.show("(title) " + title.text().getString());
    }
}
