// Stand-in for Minecraft's Bootstrap (net.minecraft.server.Bootstrap): fills the built-in registries before anything
// looks ids up in them.
package net.minecraft.server;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class Bootstrap {
    private Bootstrap() {}

    public static void bootStrap() {
        Object[] registered = {Blocks.AIR, Items.AIR, EntityType.PLAYER, DataComponents.CUSTOM_NAME};
    }
}
