// Stand-in for Fabric API's ClientTickEvents (net.fabricmc.fabric.api.client.event.lifecycle.v1): END_CLIENT_TICK.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientTickEvents {
    private ClientTickEvents() {}

    /**
     * Unlike Fabric API, there is no START_CLIENT_TICK here.
     */
    public static final Event<EndTick> END_CLIENT_TICK = Event.create(list -> c -> list.forEach(l -> l.onEndTick(c)));

    @FunctionalInterface public interface EndTick { void onEndTick(class_310 client); }
}
