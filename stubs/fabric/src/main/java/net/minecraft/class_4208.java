// Stand-in for Minecraft's GlobalPos (net.minecraft.class_4208): a dimension and a block position.
package net.minecraft;

public record class_4208(class_5321<class_1937> dimension, class_2338 comp_2208) {}
