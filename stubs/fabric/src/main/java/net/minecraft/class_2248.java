// Stand-in for Minecraft's Block (net.minecraft.class_2248): a block kind with one default state; its id lives in
// the block registry.
package net.minecraft;

public class class_2248 {
    public static final class_2248 AIR = byId("minecraft:air");

    private final class_2680 defaultState = new class_2680(this);

    /** The block registered under {@code id}, created on first use. */
    public static class_2248 byId(String id) {
        return class_7923.field_41175.getOrCreate(class_2960.method_60654(id), class_2248::new);
    }

    public class_2680 defaultState() { return defaultState; }
}
