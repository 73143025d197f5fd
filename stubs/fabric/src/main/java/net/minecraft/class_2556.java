// Stand-in for Minecraft's MessageType (net.minecraft.class_2556): only its Parameters, handed to chat events.
package net.minecraft;

public final class class_2556 {
    private class_2556() {}

    /** MessageType.Parameters: the sender's name. */
    public record class_7602(class_2561 name) {}
}
