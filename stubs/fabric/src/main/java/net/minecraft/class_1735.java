// Stand-in for Minecraft's Slot (net.minecraft.class_1735): one slot of an inventory shown in a menu.
package net.minecraft;

public class class_1735 {
    /** inventory. */
    public final class_1263 field_7871;
    private final int index;

    /** Slot(inventory, index, x, y): the screen position is not kept. */
    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.field_7871 = inventory;
        this.index = index;
    }

    /** getStack(). */
    public class_1799 method_7677() { return field_7871.method_5438(index); }
    /** setStack(stack). */
    public void method_7673(class_1799 stack) { field_7871.method_5447(index, stack); }
}
