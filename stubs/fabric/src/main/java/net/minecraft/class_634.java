// Stand-in for Minecraft's ClientPlayNetworkHandler (net.minecraft.class_634): a client's side of the connection.
package net.minecraft;

public record class_634(class_310 client) {}
