/*
 * Builds display item stacks. button gives an item a custom name and, when lore is provided, lore
 * lines, all with italics turned off. filler calls button to make a gray glass pane with a blank
 * name.
 */
package com.dalnerio.commincomm.neoforge;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

public final class CicItems {

    private CicItems() {}

    public static ItemStack button(Item item, Component name, List<Component> lore) {
        ItemStack stack = new ItemStack(item);
        // Copies the name before styling it, so the caller's component is left unchanged. Italic
        // is turned off because custom item names display in italics by default.
        stack.set(DataComponents.CUSTOM_NAME, name.copy().withStyle(style -> style.withItalic(false)));
        // With null or empty lore, the LORE component is left unset instead of being set to an
        // empty list.
        if (lore != null && !lore.isEmpty()) {
            List<Component> styledLore = lore.stream()
                    .<Component>map(line -> line.copy().withStyle(style -> style.withItalic(false)))
                    .toList();
            stack.set(DataComponents.LORE, new ItemLore(styledLore));
        }
        return stack;
    }

    public static ItemStack filler() {
        // The name is a single space rather than empty, so the pane shows a blank custom name.
        return button(Items.GRAY_STAINED_GLASS_PANE, Component.literal(" "), null);
    }
}
