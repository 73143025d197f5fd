// Stand-in for Fabric API's UseBlockCallback (net.fabricmc.fabric.api.event.player): the first result other than
// PASS wins.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_3965;

@FunctionalInterface
public interface UseBlockCallback {
    Event<UseBlockCallback> EVENT = Event.create(list -> (p, w, h, hit) -> {
        for (UseBlockCallback l : list) {
            class_1269 result = l.interact(p, w, h, hit);
            if (result != class_1269.field_5811) return result;
        }
        return class_1269.field_5811;
    });

    class_1269 interact(class_1657 player, class_1937 world, class_1268 hand, class_3965 hitResult);
}
