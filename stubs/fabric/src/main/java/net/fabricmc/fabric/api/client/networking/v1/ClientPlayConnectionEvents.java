// Stand-in for Fabric API's ClientPlayConnectionEvents (net.fabricmc.fabric.api.client.networking.v1): JOIN.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_310;
import net.minecraft.class_634;

public final class ClientPlayConnectionEvents {
    private ClientPlayConnectionEvents() {}

    /**
     * Fabric API also has INIT and DISCONNECT; this stub has only JOIN.
     */
    public static final Event<Join> JOIN = Event.create(list -> (h, s, c) -> list.forEach(l -> l.onPlayReady(h, s, c)));

    @FunctionalInterface public interface Join { void onPlayReady(class_634 handler, PacketSender sender, class_310 client); }
}
