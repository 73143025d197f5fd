// Stand-in for Minecraft's EntityHitResult (net.minecraft.class_3966): the entity a cast met.
package net.minecraft;

public record class_3966(class_1297 method_17782, class_243 pos) {}
