// Stand-in for Minecraft's Level (net.minecraft.world.level.Level): a dimension as a map of block positions to
// block states (air elsewhere, every block a full cube) and the entities in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));

    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension) { this.dimension = dimension; }

    public ResourceKey<Level> dimension() { return dimension; }

    public abstract MinecraftServer getServer();

    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    /**
     * Only stores or removes the state and always returns true, unlike Minecraft, which updates
     * neighbours and returns false when nothing changes.
     */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        return true;
    }

    public List<Entity> getEntities() { return entities; }

    public boolean addFreshEntity(Entity entity) { return entities.add(entity); }

    /** The entities other than except whose boxes meet the box and that pass the filter. */
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return entities.stream().filter(e -> e != except && e.getBoundingBox().intersects(box) && filter.test(e)).toList();
    }

    /** Walks the blocks the ray crosses, in order; the first non-air one is hit where the ray enters it. */
    public BlockHitResult clip(ClipContext context) {
        // Every non-air block stops the ray as a full cube, and the context's block and fluid
        // choices are ignored, unlike Minecraft, which tests each block's shape and, by the fluid
        // choice, fluids.
        Vec3 from = context.getFrom();
        Vec3 d = context.getTo().subtract(from);
        int[] cell = {(int) Math.floor(from.x), (int) Math.floor(from.y), (int) Math.floor(from.z)};
        double[] origin = {from.x, from.y, from.z};
        double[] dir = {d.x, d.y, d.z};
        int[] step = new int[3];
        double[] tMax = new double[3];
        double[] tDelta = new double[3];
        for (int a = 0; a < 3; a++) {
            step[a] = dir[a] > 0 ? 1 : -1;
            tDelta[a] = dir[a] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / dir[a]);
            tMax[a] = dir[a] == 0 ? Double.POSITIVE_INFINITY : ((dir[a] > 0 ? cell[a] + 1 : cell[a]) - origin[a]) / dir[a];
        }
        for (double t = 0; t <= 1; ) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            if (!getBlockState(pos).isAir()) return new BlockHitResult(from.add(d.scale(t)), pos, false);
            int a = tMax[0] < tMax[1] ? (tMax[0] < tMax[2] ? 0 : 2) : (tMax[1] < tMax[2] ? 1 : 2);
            t = tMax[a];
            cell[a] += step[a];
            tMax[a] += tDelta[a];
        }
        Vec3 to = context.getTo();
        return new BlockHitResult(to, BlockPos.containing(to.x, to.y, to.z), true);
    }
}
