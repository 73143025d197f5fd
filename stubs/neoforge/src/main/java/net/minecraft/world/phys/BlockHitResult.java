// Stand-in for Minecraft's BlockHitResult (net.minecraft.world.phys.BlockHitResult): a ray stopped by a block, or a
// miss at the ray's end.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    private final BlockPos blockPos;
    private final boolean miss;

    public BlockHitResult(Vec3 location, BlockPos blockPos, boolean miss) {
        super(location);
        this.blockPos = blockPos;
        this.miss = miss;
    }
}
