// Stand-in for Fabric API's ServerMessageEvents (net.fabricmc.fabric.api.message.v1): a chat message is broadcast
// only if every ALLOW_CHAT_MESSAGE listener allows it (the first false stops).
package net.fabricmc.fabric.api.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2556;
import net.minecraft.class_3222;
import net.minecraft.class_7471;

public final class ServerMessageEvents {
    private ServerMessageEvents() {}

    public static final Event<AllowChatMessage> ALLOW_CHAT_MESSAGE = Event.create(list -> (m, s, p) -> {
        for (AllowChatMessage l : list) if (!l.allowChatMessage(m, s, p)) return false;
        return true;
    });

    @FunctionalInterface
    public interface AllowChatMessage {
        boolean allowChatMessage(class_7471 message, class_3222 sender, class_2556.class_7602 params);
    }
}
