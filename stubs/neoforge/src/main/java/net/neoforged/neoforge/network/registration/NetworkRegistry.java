// Stand-in for NeoForge's NetworkRegistry (net.neoforged.neoforge.network.registration.NetworkRegistry): the
// registered payload channels, and the wire between server and clients in the host's process. A payload is encoded
// and decoded through its codec and reaches the other side's handler only on a channel that side registered;
// deliveries wait in a queue that the host runs after each console line and each tick, on the server thread, a
// client's handler running as that client.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.ConnectionProtocol;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private record Channel(StreamCodec<? super ByteBuf, ?> codec, IPayloadHandler<?> handler, boolean toClient) {}

    private static final Map<ResourceLocation, Channel> CHANNELS = new ConcurrentHashMap<>();
    private static final Queue<Runnable> IN_FLIGHT = new ConcurrentLinkedQueue<>();

    private NetworkRegistry() {}

    static void register(CustomPacketPayload.Type<?> type, StreamCodec<? super ByteBuf, ?> codec, IPayloadHandler<?> handler, boolean toClient) {
        CHANNELS.put(type.id(), new Channel(codec, handler, toClient));
    }

    /** The channels a modded client registers (all the mod's). */
    public static Set<ResourceLocation> getChannels() { return Set.copyOf(CHANNELS.keySet()); }

    public static boolean hasChannel(Connection connection, ConnectionProtocol protocol, ResourceLocation id) {
        return connection.getChannels().contains(id);
    }

    /** Server to client; dropped (with a note on stderr) when the client has no such channel. */
    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        Connection connection = player.connection.getConnection();
        Channel channel = route(connection, payload, true);
        if (channel == null) return;
        CustomPacketPayload received = transfer(channel, payload);
        Minecraft client = connection.getClient();
        IN_FLIGHT.add(() -> client.runAsCurrent(() -> handle(channel, received, client.player)));
    }

    /** From the current client to the server. */
    public static void sendToServer(CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        if (client == null) throw new IllegalStateException("No client is running to send " + payload.type().id());
        Channel channel = route(client.getConnection(), payload, false);
        if (channel == null) return;
        CustomPacketPayload received = transfer(channel, payload);
        ServerPlayer sender = client.getConnection().getPacketListener().player;
        IN_FLIGHT.add(() -> handle(channel, received, sender));
    }

    /** Runs the deliveries waiting, including those they cause; returns whether any ran. */
    public static boolean deliverPending() {
        boolean any = false;
        for (Runnable delivery; (delivery = IN_FLIGHT.poll()) != null; any = true) {
            try {
                delivery.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return any;
    }

    private static Channel route(Connection connection, CustomPacketPayload payload, boolean toClient) {
        ResourceLocation id = payload.type().id();
        Channel channel = CHANNELS.get(id);
        if (channel == null || channel.toClient() != toClient || !connection.getChannels().contains(id)) {
            System.err.println("[network] payload " + id + " dropped: the receiving side has no such channel");
            return null;
        }
        return channel;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static CustomPacketPayload transfer(Channel channel, CustomPacketPayload payload) {
        ByteBuf buf = Unpooled.buffer();
        ((StreamCodec) channel.codec()).encode(buf, payload);
        return (CustomPacketPayload) ((StreamCodec) channel.codec()).decode(buf);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void handle(Channel channel, CustomPacketPayload payload, net.minecraft.world.entity.player.Player player) {
        ((IPayloadHandler) channel.handler()).handle(payload, () -> player);
    }
}
