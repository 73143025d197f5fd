// Stand-in for Minecraft's Inventory (net.minecraft.class_1263): numbered slots of item stacks.
package net.minecraft;

public interface class_1263 {
    /** size(). */
    int method_5439();
    /** getStack(slot). */
    class_1799 method_5438(int slot);
    /** setStack(slot, stack). */
    void method_5447(int slot, class_1799 stack);
}
