// Stand-in for Minecraft's ServerPlayNetworkHandler (net.minecraft.class_3244): a player's connection; it knows the
// player's modded client (null for a vanilla client) and prints packets that show something.
package net.minecraft;

public class class_3244 {
    /** player. */
    public final class_3222 field_14140;
    public final class_310 client;

    public class_3244(class_3222 player, class_310 client) {
        this.field_14140 = player;
        this.client = client;
    }

    /** sendPacket(packet). */
    public void method_14364(class_2596 packet) {
        if (packet instanceof class_5904 title) field_14140.show("(title) " + title.title().getString());
    }
}
