// Stand-in for Minecraft's TitleS2CPacket (net.minecraft.class_5904): shows a title.
package net.minecraft;

public record class_5904(class_2561 title) implements class_2596 {}
