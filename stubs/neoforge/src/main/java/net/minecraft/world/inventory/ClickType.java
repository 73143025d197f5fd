// Stand-in for Minecraft's ClickType (net.minecraft.world.inventory.ClickType): a plain click, a shift-click or a
// double click.
package net.minecraft.world.inventory;

public enum ClickType { PICKUP, QUICK_MOVE, PICKUP_ALL }
