// Stand-in for Fabric API's ServerLivingEntityEvents (net.fabricmc.fabric.api.entity.event.v1): AFTER_DEATH.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1282;
import net.minecraft.class_1309;

public final class ServerLivingEntityEvents {
    private ServerLivingEntityEvents() {}

    /**
     * Fabric API also has ALLOW_DAMAGE and ALLOW_DEATH; only AFTER_DEATH exists here.
     */
    public static final Event<AfterDeath> AFTER_DEATH = Event.create(list -> (e, s) -> list.forEach(l -> l.afterDeath(e, s)));

    @FunctionalInterface public interface AfterDeath { void afterDeath(class_1309 entity, class_1282 damageSource); }
}
