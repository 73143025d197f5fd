// Stand-in for Minecraft's ItemEntity (net.minecraft.class_1542): an item stack lying in the world.
package net.minecraft;

public class class_1542 extends class_1297 {
    private final class_1799 stack;

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        super(class_1299.byId("minecraft:item"), world);
        this.stack = stack;
        setPosition(x, y, z);
    }

    /** getStack(). */
    public class_1799 method_6983() { return stack; }

    /** onPlayerCollision(player): the player picks the stack up if there is room. */
    public void method_5694(class_1657 player) {
        if (!method_31481() && player.method_31548().method_7394(stack.method_7972())) {
            stack.setCount(0);
            remove();
        }
    }
}
