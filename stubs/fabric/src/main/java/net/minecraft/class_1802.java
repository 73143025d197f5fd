// Stand-in for Minecraft's Items (net.minecraft.class_1802): the item constants the mod's menus use, registered under
// their vanilla ids (taken from the NeoForge twin code, which names the same items by their Mojang names). field_8106
// has no NeoForge counterpart, so it keeps the made-up id "intermediary:field_8106".
package net.minecraft;

public final class class_1802 {
    private class_1802() {}

    public static final class_1792 AIR = item("air");
    public static final class_1792 field_19049 = item("lime_wool"), field_19058 = item("red_wool"),
            field_38747 = item("recovery_compass"), field_8076 = item("iron_bars"), field_8077 = item("barrier"),
            field_8106 = class_1792.byId("intermediary:field_8106"), field_8107 = item("arrow"),
            field_8131 = item("lime_dye"), field_8197 = item("red_concrete"), field_8239 = item("hopper"),
            field_8251 = item("compass"), field_8255 = item("shield"), field_8264 = item("red_dye"),
            field_8298 = item("gray_dye"), field_8366 = item("tripwire_hook"), field_8397 = item("gold_nugget"),
            field_8407 = item("paper"), field_8448 = item("name_tag"), field_8466 = item("ender_chest"),
            field_8468 = item("repeating_command_block"), field_8529 = item("book"), field_8557 = item("clock"),
            field_8575 = item("player_head"), field_8600 = item("stick"), field_8668 = item("beacon"),
            field_8674 = item("writable_book"), field_8719 = item("lead"), field_8725 = item("redstone"),
            field_8839 = item("lime_concrete"), field_8857 = item("comparator"), field_8866 = item("command_block"),
            field_8871 = item("gray_stained_glass_pane"), field_8895 = item("map");

    private static class_1792 item(String path) { return class_1792.byId("minecraft:" + path); }
}
