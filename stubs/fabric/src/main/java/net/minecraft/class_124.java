// Stand-in for Minecraft's Formatting (net.minecraft.class_124): the one text color the mod uses.
package net.minecraft;

public enum class_124 { field_1075 }
