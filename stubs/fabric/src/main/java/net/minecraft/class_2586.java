// Stand-in for Minecraft's BlockEntity (net.minecraft.class_2586): the stand-in world has none (passed as null).
package net.minecraft;

public class class_2586 {}
