// Stand-in for Minecraft's LivingEntity (net.minecraft.world.entity.LivingEntity): an entity that can die and be
// aimed at.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public LivingEntity(EntityType<?> type, Level level) { super(type, level); }

    @Override public boolean isPickable() { return true; }
}
