// Stand-in for Minecraft's EntityType (net.minecraft.class_1299): an entity kind; its id lives in the registry.
package net.minecraft;

public class class_1299 {
    public static final class_1299 PLAYER = byId("minecraft:player");

    /** The type registered under {@code id}, created on first use. */
    public static class_1299 byId(String id) {
        return class_7923.field_41177.getOrCreate(class_2960.method_60654(id), class_1299::new);
    }
}
