// Stand-in for Minecraft's EntityType (net.minecraft.world.entity.EntityType): a kind of entity with its size,
// keyed in the entity type registry.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

public class EntityType<T extends Entity> {
    /**
     * Only these two types are registered in this stub, unlike Minecraft, which registers every
     * vanilla entity type in this class.
     */
    public static final EntityType<Player> PLAYER = register("player", 0.6f, 1.8f);
    public static final EntityType<ItemEntity> ITEM = register("item", 0.25f, 0.25f);

    private final float width;
    private final float height;

    public EntityType(float width, float height) {
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String id, float width, float height) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(id), new EntityType<>(width, height));
    }

    public float getWidth() { return width; }
    public float getHeight() { return height; }

    @Override public String toString() { return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this)); }
}
