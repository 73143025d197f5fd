// Stand-in for Minecraft's DamageSource (net.minecraft.class_1282): what killed an entity, with its attacker if any.
package net.minecraft;

public record class_1282(class_1297 method_5529) {}
