// Stand-in for Fabric API's ClientPlayNetworking (net.fabricmc.fabric.api.client.networking.v1): client receivers by
// channel (shared by every modded client of the host); send() goes from the client whose code is running.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {}

    public static void clearAll() { RECEIVERS.clear(); }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static boolean hasReceiver(class_8710.class_9154<?> type) { return RECEIVERS.containsKey(type.id()); }

    public static void send(class_8710 payload) {
        class_310 client = class_310.current();
        if (client == null) throw new IllegalStateException("Cannot send packets when not in game!");
        ServerPlayNetworking.fromClient(client.serverSide, payload);
    }

    /** A payload from the server, already read: handed to the receiver of its channel as {@code client}'s code. */
    @SuppressWarnings("unchecked")
    public static void receive(class_310 client, class_8710 payload) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().id());
        if (handler == null) return;
        client.runAs(() -> handler.receive(payload, new Context() {
            public class_310 client() { return client; }
            public class_746 player() { return client.field_1724; }
        }));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_310 client();
        class_746 player();
    }
}
