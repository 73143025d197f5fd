// Stand-in for Minecraft's Player (net.minecraft.world.entity.player.Player): a living entity with a game profile,
// an inventory (the selected slot is the main hand), an off hand, an open menu and the place of the last death.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.Optional;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    private ItemStack offhand = ItemStack.EMPTY;
    private Optional<GlobalPos> lastDeathLocation = Optional.empty();
    /** The open menu, or null while none is open. */
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        setUUID(profile.getId());
    }

    public GameProfile getGameProfile() { return profile; }
    public Inventory getInventory() { return inventory; }
    public ItemStack getMainHandItem() { return inventory.getSelected(); }
    public ItemStack getOffhandItem() { return offhand; }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : offhand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.setItem(inventory.selected, stack);
        else offhand = stack;
    }

    public Optional<GlobalPos> getLastDeathLocation() { return lastDeathLocation; }
    public void setLastDeathLocation(Optional<GlobalPos> location) { lastDeathLocation = location; }

    @Override public float getEyeHeight() { return 1.62f; }

    /** A sound only this player hears. */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {}

    /** A message in chat, or on the action bar when actionBar is true. */
    public void displayClientMessage(Component message, boolean actionBar) {}

    /**
     * Throws the stack into the level in front of the player. As NeoForge patches it, the toss is posted as an
     * ItemTossEvent first; a cancelled toss drops nothing.
     */
    public ItemEntity drop(ItemStack stack, boolean retainOwnership) {
        if (stack.isEmpty()) return null;
        ItemEntity entity = new ItemEntity(level(), getX(), getY() + getEyeHeight() - 0.3, getZ(), stack);
        if (NeoForge.EVENT_BUS.post(new ItemTossEvent(entity, this)).isCanceled()) return null;
        level().addFreshEntity(entity);
        return entity;
    }
}
