// Stand-in for Fabric API's UseItemCallback (net.fabricmc.fabric.api.event.player): the first result other than
// PASS wins.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

@FunctionalInterface
public interface UseItemCallback {
    Event<UseItemCallback> EVENT = Event.create(list -> (p, w, h) -> {
        for (UseItemCallback l : list) {
            class_1271<class_1799> result = l.interact(p, w, h);
            if (result.result() != class_1269.field_5811) return result;
        }
        return class_1271.method_22430(class_1799.field_8037);
    });

    class_1271<class_1799> interact(class_1657 player, class_1937 world, class_1268 hand);
}
