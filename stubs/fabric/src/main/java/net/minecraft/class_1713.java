// Stand-in for Minecraft's SlotActionType (net.minecraft.class_1713): field_7790 = PICKUP (left/right click),
// field_7794 = QUICK_MOVE (shift click), field_7793 = PICKUP_ALL (double click).
package net.minecraft;

public enum class_1713 { field_7790, field_7794, field_7793 }
