// Stand-in for Minecraft's Item (net.minecraft.class_1792): an item kind; its id lives in the item registry.
package net.minecraft;

public class class_1792 {
    /** The item registered under {@code id}, created on first use (stand-in items need no settings). */
    public static class_1792 byId(String id) {
        return class_7923.field_41178.getOrCreate(class_2960.method_60654(id), class_1792::new);
    }

    @Override
    public String toString() { return String.valueOf(class_7923.field_41178.method_10221(this)); }
}
