// Stand-in for Minecraft's ProjectileUtil (net.minecraft.class_1675): entity ray cast.
package net.minecraft;

import java.util.Optional;
import java.util.function.Predicate;

public final class class_1675 {
    private class_1675() {}

    /**
     * raycast(entity, min, max, box, predicate, maxDistanceSq): the nearest entity of the caster's world inside
     * {@code box} that passes the predicate and whose box the segment min..max meets within the distance.
     */
    public static class_3966 method_18075(class_1297 entity, class_243 min, class_243 max, class_238 box,
                                          Predicate<class_1297> predicate, double maxDistanceSq) {
        class_3966 best = null;
        double bestSq = maxDistanceSq;
        for (class_1297 other : entity.method_37908().entities()) {
            if (!other.method_5829().intersects(box) || !predicate.test(other)) continue;
            Optional<class_243> hit = other.method_5829().raycast(min, max);
            if (hit.isEmpty()) continue;
            double sq = min.squaredDistanceTo(hit.get());
            if (sq < bestSq || (best == null && sq == 0)) {
                best = new class_3966(other, hit.get());
                bestSq = sq;
            }
        }
        return best;
    }
}
