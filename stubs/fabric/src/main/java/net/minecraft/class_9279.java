// Stand-in for Minecraft's NbtComponent (net.minecraft.class_9279): custom NBT data carried by an item stack.
package net.minecraft;

public record class_9279(class_2487 nbt) {
    /** copyNbt(). */
    public class_2487 method_57461() { return nbt.copy(); }
}
