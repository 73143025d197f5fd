// Stand-in for Minecraft's BlockState (net.minecraft.class_2680): a block with no properties.
package net.minecraft;

public record class_2680(class_2248 method_26204) {
    public boolean isAir() { return method_26204 == class_2248.AIR; }
}
