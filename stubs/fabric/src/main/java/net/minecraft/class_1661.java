// Stand-in for Minecraft's PlayerInventory (net.minecraft.class_1661): 36 main slots (0-8 hotbar), 4 armor slots
// and the off hand (slot 40); the selected hotbar slot is the main hand.
package net.minecraft;

public class class_1661 extends class_1277 {
    public static final int OFF_HAND_SLOT = 40;
    public final class_1657 player;
    public int selectedSlot;

    public class_1661(class_1657 player) {
        super(41);
        this.player = player;
    }

    /** insertStack(stack): into the first empty main slot; false when there is none. */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        for (int i = 0; i < 36; i++) {
            if (method_5438(i).method_7960()) {
                method_5447(i, stack);
                return true;
            }
        }
        return false;
    }

    public class_1799 mainHand() { return method_5438(selectedSlot); }
    public class_1799 offHand() { return method_5438(OFF_HAND_SLOT); }
}
