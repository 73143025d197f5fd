// Stand-in for Minecraft's Items (net.minecraft.class_1802): the item constants the mod's menus use. The stand-in
// does not know their vanilla ids, so each is registered as "intermediary:<field name>"; AIR is minecraft:air.
package net.minecraft;

public final class class_1802 {
    private class_1802() {}

    public static final class_1792 AIR = class_1792.byId("minecraft:air");
    public static final class_1792 field_19049 = item("field_19049"), field_19058 = item("field_19058"),
            field_38747 = item("field_38747"), field_8076 = item("field_8076"), field_8077 = item("field_8077"),
            field_8106 = item("field_8106"), field_8107 = item("field_8107"), field_8131 = item("field_8131"),
            field_8197 = item("field_8197"), field_8239 = item("field_8239"), field_8251 = item("field_8251"),
            field_8255 = item("field_8255"), field_8264 = item("field_8264"), field_8298 = item("field_8298"),
            field_8366 = item("field_8366"), field_8397 = item("field_8397"), field_8407 = item("field_8407"),
            field_8448 = item("field_8448"), field_8466 = item("field_8466"), field_8468 = item("field_8468"),
            field_8529 = item("field_8529"), field_8557 = item("field_8557"), field_8575 = item("field_8575"),
            field_8600 = item("field_8600"), field_8668 = item("field_8668"), field_8674 = item("field_8674"),
            field_8719 = item("field_8719"), field_8725 = item("field_8725"), field_8839 = item("field_8839"),
            field_8857 = item("field_8857"), field_8866 = item("field_8866"), field_8871 = item("field_8871"),
            field_8895 = item("field_8895");

    private static class_1792 item(String field) { return class_1792.byId("intermediary:" + field); }
}
