// Stand-in for Minecraft's ProjectileUtil (net.minecraft.world.entity.projectile.ProjectileUtil): the nearest entity
// whose box the segment from start to end passes through.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    /** Searches the entities inside searchBox that pass the filter, nearer than the square root of maxDistanceSqr. */
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 start, Vec3 end, AABB searchBox,
                                                     Predicate<Entity> filter, double maxDistanceSqr) {
        double best = maxDistanceSqr;
        Entity hit = null;
        Vec3 hitPos = null;
        for (Entity e : shooter.level().getEntities(shooter, searchBox, filter)) {
            AABB box = e.getBoundingBox();
            if (box.contains(start)) return new EntityHitResult(e, start);
            Optional<Vec3> point = box.clip(start, end);
            if (point.isPresent() && start.distanceToSqr(point.get()) < best) {
                best = start.distanceToSqr(point.get());
                hit = e;
                hitPos = point.get();
            }
        }
        return hit == null ? null : new EntityHitResult(hit, hitPos);
    }
}
