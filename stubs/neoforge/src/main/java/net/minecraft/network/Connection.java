// Stand-in for Minecraft's Connection (net.minecraft.network.Connection): the link between one player's client and
// the server (both ends live in the host's process), with the payload channels that client registered (none for a
// client without the mod).
package net.minecraft.network;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class Connection {
    private final Minecraft client;
    private final Set<ResourceLocation> channels;
    private ServerGamePacketListenerImpl packetListener;

    /** client is null for a client without the mod. */
    public Connection(Minecraft client, Set<ResourceLocation> channels) {
        this.client = client;
        this.channels = Set.copyOf(channels);
    }

    public Minecraft getClient() { return client; }
    public Set<ResourceLocation> getChannels() { return channels; }

    /** The server's end of the link. */
    public ServerGamePacketListenerImpl getPacketListener() { return packetListener; }
    public void setListener(ServerGamePacketListenerImpl listener) { packetListener = listener; }
}
