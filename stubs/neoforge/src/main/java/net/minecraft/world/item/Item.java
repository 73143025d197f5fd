// Stand-in for Minecraft's Item (net.minecraft.world.item.Item): a kind of item, known by its registry id.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

public class Item {
    @Override public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }
}
