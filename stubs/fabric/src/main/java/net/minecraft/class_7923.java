// Stand-in for Minecraft's Registries (net.minecraft.class_7923): the registries the mod reads.
package net.minecraft;

public final class class_7923 {
    private class_7923() {}

    /** BLOCK. */
    public static final class_2378<class_2248> field_41175 = new class_2378<>();
    /** ENTITY_TYPE. */
    public static final class_2378<class_1299> field_41177 = new class_2378<>();
    /** ITEM. */
    public static final class_2378<class_1792> field_41178 = new class_2378<>();
    /** DATA_COMPONENT_TYPE. */
    public static final class_2378<class_9331<?>> field_49658 = new class_2378<>();
}
