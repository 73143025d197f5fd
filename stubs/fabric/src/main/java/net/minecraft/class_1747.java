// Stand-in for Minecraft's BlockItem (net.minecraft.class_1747): an item that places its block.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block) { this.block = block; }

    /** getBlock(). */
    public class_2248 method_7711() { return block; }

    /** place(context): puts the block at the context's position. */
    public class_1269 method_7712(class_1750 context) {
        context.method_8036().method_37908().setBlockState(context.method_8037(), block.defaultState());
        return class_1269.field_5812;
    }
}
