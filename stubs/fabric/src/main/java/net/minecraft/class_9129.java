// Stand-in for Minecraft's RegistryByteBuf (net.minecraft.class_9129): the buffer payloads are written to.
package net.minecraft;

public class class_9129 extends class_2540 {}
