// Stand-in for Minecraft's BlockHitResult (net.minecraft.class_3965): where a cast met a block (or its end point on
// a miss) and that block's position.
package net.minecraft;

public record class_3965(class_243 method_17784, class_2338 method_17777, boolean missed) {}
