// Stand-in for Minecraft's SoundCategory (net.minecraft.class_3419): the one category the mod uses.
package net.minecraft;

public enum class_3419 { field_15248 }
