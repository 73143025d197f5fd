// Stand-in for Minecraft's Items (net.minecraft.world.item.Items): the items the mod names, registered under their
// game ids.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    private Items() {}

    public static final Item AIR = register("air");
    public static final Item ARROW = register("arrow");
    public static final Item BARRIER = register("barrier");
    public static final Item BEACON = register("beacon");
    public static final Item BOOK = register("book");
    public static final Item CLOCK = register("clock");
    public static final Item COMMAND_BLOCK = register("command_block");
    public static final Item COMPARATOR = register("comparator");
    public static final Item COMPASS = register("compass");
    public static final Item ENDER_CHEST = register("ender_chest");
    public static final Item GOLD_NUGGET = register("gold_nugget");
    public static final Item GRAY_DYE = register("gray_dye");
    public static final Item GRAY_STAINED_GLASS_PANE = register("gray_stained_glass_pane");
    public static final Item HOPPER = register("hopper");
    public static final Item IRON_BARS = register("iron_bars");
    public static final Item LEAD = register("lead");
    public static final Item LIME_CONCRETE = register("lime_concrete");
    public static final Item LIME_DYE = register("lime_dye");
    public static final Item LIME_WOOL = register("lime_wool");
    public static final Item MAP = register("map");
    public static final Item NAME_TAG = register("name_tag");
    public static final Item PAPER = register("paper");
    public static final Item PLAYER_HEAD = register("player_head");
    public static final Item RECOVERY_COMPASS = register("recovery_compass");
    public static final Item REDSTONE = register("redstone");
    public static final Item RED_CONCRETE = register("red_concrete");
    public static final Item RED_DYE = register("red_dye");
    public static final Item RED_WOOL = register("red_wool");
    public static final Item REPEATING_COMMAND_BLOCK = register("repeating_command_block");
    public static final Item SHIELD = register("shield");
    public static final Item STICK = register("stick");
    public static final Item TRIPWIRE_HOOK = register("tripwire_hook");
    public static final Item WRITABLE_BOOK = register("writable_book");

    /**
     * Each entry is a bare Item with no properties or block, unlike Minecraft, where items such as
     * the ender chest, hopper, player head, shield and compass have their own item classes.
     */
    private static Item register(String id) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(id), new Item());
    }
}
