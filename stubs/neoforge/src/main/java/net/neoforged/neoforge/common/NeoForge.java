// Stand-in for NeoForge's NeoForge (net.neoforged.neoforge.common.NeoForge): the game event bus. The loader builds
// it (with the real bus's BusBuilder) each time a server starts, so each start has fresh listeners.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

public final class NeoForge {
    private NeoForge() {}

    public static IEventBus EVENT_BUS = newGameBus();

    /** A game bus that refuses mod-bus events, as NeoForge's does. */
    public static IEventBus newGameBus() {
        return BusBuilder.builder().classChecker(type -> {
            if (IModBusEvent.class.isAssignableFrom(type)) {
                throw new IllegalArgumentException(type + " is a mod-bus event and cannot be used on the game bus");
            }
        }).build();
    }
}
