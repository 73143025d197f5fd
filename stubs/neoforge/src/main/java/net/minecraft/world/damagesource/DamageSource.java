// Stand-in for Minecraft's DamageSource (net.minecraft.world.damagesource.DamageSource): what dealt damage, with the
// entity responsible (null when none, e.g. a fall).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Entity causingEntity;

    public DamageSource(Entity causingEntity) { this.causingEntity = causingEntity; }

    public Entity getEntity() { return causingEntity; }
}
