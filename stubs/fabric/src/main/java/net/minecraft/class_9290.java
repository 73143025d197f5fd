// Stand-in for Minecraft's LoreComponent (net.minecraft.class_9290): the lore lines of an item stack.
package net.minecraft;

import java.util.List;

public record class_9290(List<class_2561> lines) {}
