// Stand-in for Fabric API's ServerPlayNetworking (net.fabricmc.fabric.api.networking.v1): server receivers by
// channel; a payload sent to a player reaches his client only if it registered a receiver for that channel (a
// vanilla client has none).
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {}

    public static void clearAll() { RECEIVERS.clear(); }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
        return player.field_13987.client != null && ClientPlayNetworking.hasReceiver(type);
    }

    public static void send(class_3222 player, class_8710 payload) {
        class_8710 received = PayloadTypeRegistry.transfer(PayloadTypeRegistry.playS2C(), payload);
        class_310 client = player.field_13987.client;
        if (canSend(player, payload.method_56479())) ClientPlayNetworking.receive(client, received);
    }

    /** A payload from {@code player}'s client, already read: handed to the receiver of its channel, if any. */
    @SuppressWarnings("unchecked")
    public static void receive(class_3222 player, class_8710 payload) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().id());
        if (handler == null) return;
        handler.receive(payload, new Context() {
            public class_3222 player() { return player; }
        });
    }

    /** Sends a client's payload to the server (the client side's send ends here). */
    public static void fromClient(class_3222 player, class_8710 payload) {
        receive(player, PayloadTypeRegistry.transfer(PayloadTypeRegistry.playC2S(), payload));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_3222 player();
    }
}
