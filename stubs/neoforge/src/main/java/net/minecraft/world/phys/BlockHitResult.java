// Stand-in for Minecraft's BlockHitResult (net.minecraft.world.phys.BlockHitResult): a ray stopped by a block, or a
// miss at the ray's end.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    public BlockHitResult(Vec3 location, BlockPos blockPos, boolean miss) { super(location); }
}
