// Stand-in for Minecraft's ItemPlacementContext (net.minecraft.class_1750): who places and where.
package net.minecraft;

public record class_1750(class_1657 method_8036, class_2338 method_8037) {}
