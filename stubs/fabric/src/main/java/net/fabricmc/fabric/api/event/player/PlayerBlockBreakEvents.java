// Stand-in for Fabric API's PlayerBlockBreakEvents (net.fabricmc.fabric.api.event.player): AFTER a block is broken.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public final class PlayerBlockBreakEvents {
    private PlayerBlockBreakEvents() {}

    /**
     * Fabric API also has BEFORE, which can cancel a break, and CANCELED; only AFTER exists here.
     */
    public static final Event<After> AFTER = Event.create(list -> (w, p, pos, s, be) -> list.forEach(l -> l.afterBlockBreak(w, p, pos, s, be)));

    @FunctionalInterface
    public interface After {
        void afterBlockBreak(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity);
    }
}
