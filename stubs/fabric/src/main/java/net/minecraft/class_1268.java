// Stand-in for Minecraft's Hand (net.minecraft.class_1268): field_5808 = MAIN_HAND.
package net.minecraft;

public enum class_1268 { field_5808, OFF_HAND }
