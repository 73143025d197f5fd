// Stand-in for Minecraft's ChestMenu (net.minecraft.world.inventory.ChestMenu): a chest screen of 3 or 6 rows over
// a container; its slots come first, then the player's 36 inventory slots.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;

    public ChestMenu(MenuType<?> type, int containerId, Inventory playerInventory, Container container, int rows) {
        super(type, containerId);
        this.container = container;
        for (int i = 0; i < rows * 9; i++) addSlot(new Slot(container, i));
        for (int i = 0; i < playerInventory.getContainerSize(); i++) addSlot(new Slot(playerInventory, i));
    }

    public Container getContainer() { return container; }

    /** Shift-click move; the stand-in moves nothing. */
    @Override public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    @Override public boolean stillValid(Player player) { return true; }
}
