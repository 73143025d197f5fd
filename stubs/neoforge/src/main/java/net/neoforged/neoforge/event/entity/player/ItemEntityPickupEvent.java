// Stand-in for NeoForge's ItemEntityPickupEvent (net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent):
// Post is posted after a player picked (part of) an item entity up.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public abstract class ItemEntityPickupEvent extends Event {
    private final Player player;
    private final ItemEntity itemEntity;

    protected ItemEntityPickupEvent(Player player, ItemEntity itemEntity) {
        this.player = player;
        this.itemEntity = itemEntity;
    }

    public Player getPlayer() { return player; }
    public ItemEntity getItemEntity() { return itemEntity; }

    public static class Post extends ItemEntityPickupEvent {
        private final ItemStack originalStack;

        public Post(Player player, ItemEntity itemEntity, ItemStack originalStack) {
            super(player, itemEntity);
            this.originalStack = originalStack;
        }

        /** The stack as it lay before the pickup. */
        public ItemStack getOriginalStack() { return originalStack; }
    }
}
