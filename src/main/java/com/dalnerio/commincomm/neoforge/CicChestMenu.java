/*
 * A chest-style menu whose upper container slots act as buttons. Clicks there never move items;
 * instead they run a Runnable looked up by slot index in one of three maps, chosen by click kind,
 * after a sound plays. Clicks in the player's own inventory use the vanilla handling. Double-click
 * gathering and shift-click transfer are blocked so that menu items cannot be taken.
 */
package com.dalnerio.commincomm.neoforge;

import java.util.Map;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class CicChestMenu extends ChestMenu {

    /**
     * Each map goes from container slot index to action; a slot with no entry does nothing for
     * that click kind.
     */
    private final Map<Integer, Runnable> leftClickActions;
    private final Map<Integer, Runnable> rightClickActions;
    private final Map<Integer, Runnable> shiftClickActions;

    public CicChestMenu(int containerId, Inventory playerInventory,
                        SimpleContainer container, int rows,
                        Map<Integer, Runnable> leftClickActions,
                        Map<Integer, Runnable> rightClickActions,
                        Map<Integer, Runnable> shiftClickActions) {
        // Only a rows value of exactly 6 picks the 9x6 menu type; any other value uses 9x3.
        super(rows == 6 ? MenuType.GENERIC_9x6 : MenuType.GENERIC_9x3,
                containerId, playerInventory, container, rows);
        this.leftClickActions = leftClickActions;
        this.rightClickActions = rightClickActions;
        this.shiftClickActions = shiftClickActions;
    }

    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Слоты меню мода — это верхняя часть (контейнер). Всё остальное — это инвентарь игрока.
        if (slotId >= 0 && slotId < this.getContainer().getContainerSize()) {
            
            Runnable action = null;
            boolean isDelete = false;
            
            // Shift-click uses the shift map and the delete sound, and left or right pickup use
            // their own maps with the click sound. Other click types, such as drag, number key or
            // throw, find no action, but they are still consumed.
            if (clickType == ClickType.QUICK_MOVE) {
                // shift-клик
                action = shiftClickActions.get(slotId);
                isDelete = true;
            } else if (clickType == ClickType.PICKUP) {
                // обычный ЛКМ (button == 0) или ПКМ (button == 1)
                if (button == 1) {
                    action = rightClickActions.get(slotId);
                } else {
                    action = leftClickActions.get(slotId);
                }
            }

            if (action != null) {
                if (isDelete) {
                    CicSounds.delete(player);
                } else {
                    CicSounds.click(player);
                }
                action.run();
            }
            
            // Resyncs after every container click, with or without an action, so the client drops
            // any item move it predicted and its carried stack matches the server's.
            this.broadcastChanges();
            this.setRemoteCarried(this.getCarried());
            return;
        }
        
        // Если это клик в инвентаре игрока — используем стандартную логику
        super.clicked(slotId, button, clickType, player);
    }

    @Override
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        // A double-click gathers only from the player's inventory, never the menu's items.
        return slot.container != this.getContainer();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Отключаем стандартный перенос предметов shift-кликом.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu never closes on validity checks, because it is not tied to any block or
        // distance.
        return true;
    }
}
