// Stand-in for Minecraft's AbstractContainerMenu (net.minecraft.world.inventory.AbstractContainerMenu): the slots of
// an open screen and the stack on the cursor; a plain click swaps the cursor with the slot, a double click (PICKUP_ALL)
// gathers onto a non-empty cursor every stack of the same item and components from the slots canTakeItemForPickAll
// allows. Syncing it to its player (broadcastChanges) prints the title and every shown slot of the menu's own
// container (index, item id, name, count, lore) whenever they differ from what was last shown; a blank-named item
// without lore is decoration and not shown.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    private ServerPlayer viewer;
    private Component title;
    private List<String> shown;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {}

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (clickType == ClickType.PICKUP_ALL && !carried.isEmpty()) {
            for (Slot slot : slots) {
                ItemStack stack = slot.getItem();
                if (stack.isEmpty() || !ItemStack.isSameItemSameComponents(carried, stack) || !canTakeItemForPickAll(carried, slot)) continue;
                carried.grow(stack.getCount());
                slot.set(ItemStack.EMPTY);
            }
            return;
        }
        if (clickType != ClickType.PICKUP || slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        ItemStack inSlot = slot.getItem();
        slot.set(carried);
        carried = inSlot;
    }

    /** Whether a double click may gather from the slot. */
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) { return true; }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** Ties the menu to the player it is shown to. */
    public void setSynchronizer(ServerPlayer viewer, Component title) {
        this.viewer = viewer;
        this.title = title;
    }

    /** Shows the player the menu when it differs from what the player last saw. */
    public void broadcastChanges() {
        if (viewer == null || viewer.containerMenu != this) return;
        List<String> lines = render();
        if (lines.equals(shown)) return;
        shown = lines;
        lines.forEach(viewer::show);
    }

    private List<String> render() {
        List<String> lines = new ArrayList<>();
        List<Slot> own = slots.stream().filter(s -> !(s.container instanceof Inventory)).toList();
        lines.add("menu \"" + title.getString() + "\" (" + own.size() / 9 + " rows)");
        for (int i = 0; i < own.size(); i++) {
            ItemStack stack = own.get(i).getItem();
            if (stack.isEmpty()) continue;
            Component name = stack.get(DataComponents.CUSTOM_NAME);
            ItemLore lore = stack.get(DataComponents.LORE);
            String id = String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem()));
            String shownName = name != null ? name.getString() : id;
            if (shownName.isBlank() && lore == null) continue;
            StringBuilder sb = new StringBuilder("  #" + i + " " + id + " " + shownName);
            if (stack.getCount() > 1) sb.append(" x").append(stack.getCount());
            if (lore != null) lore.lines().forEach(l -> sb.append(" | ").append(l.getString()));
            lines.add(sb.toString());
        }
        return lines;
    }

    public ItemStack getCarried() { return carried; }

    /** What the client believes is on the cursor; the stand-in client sees the real cursor, so this is not kept. */
    public void setRemoteCarried(ItemStack stack) {}

    /** Called when the menu closes. */
    public void removed(Player player) {}
}
