// Stand-in for Minecraft's LivingEntity (net.minecraft.class_1309): an entity with two hands.
package net.minecraft;

public class class_1309 extends class_1297 {
    private class_1799 mainHand = class_1799.field_8037;
    private class_1799 offHand = class_1799.field_8037;

    public class_1309(class_1299 type, class_1937 world) { super(type, world); }

    /** getMainHandStack(). */
    public class_1799 method_6047() { return mainHand; }
    /** getOffHandStack(). */
    public class_1799 method_6079() { return offHand; }
    /** getStackInHand(hand). */
    public class_1799 method_5998(class_1268 hand) { return hand == class_1268.field_5808 ? method_6047() : method_6079(); }
}
