// Stand-in for Minecraft's SignedMessage (net.minecraft.class_7471): a chat line a player sent.
package net.minecraft;

public record class_7471(String method_44862) {}
