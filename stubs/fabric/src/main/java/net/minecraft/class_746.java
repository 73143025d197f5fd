// Stand-in for Minecraft's ClientPlayerEntity (net.minecraft.class_746): a modded client's own player; it sees the
// same inventory as its server player (kept in sync by the game) and prints what the client shows it.
package net.minecraft;

public class class_746 extends class_1657 {
    public class_746(class_3222 serverPlayer) {
        super(serverPlayer.method_37908(), serverPlayer.method_7334(), serverPlayer.method_31548());
    }
}
