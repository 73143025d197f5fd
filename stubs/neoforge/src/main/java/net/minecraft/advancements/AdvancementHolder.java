// Stand-in for Minecraft's AdvancementHolder (net.minecraft.advancements.AdvancementHolder): an advancement by id.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

public record AdvancementHolder(ResourceLocation id) {}
