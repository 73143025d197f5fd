// Stand-in for Minecraft's Vec3d (net.minecraft.class_243): a point or direction.
package net.minecraft;

/**
 * Equality is by identity here, unlike Minecraft's Vec3d, whose equals and hashCode compare
 * coordinates.
 */
public final class class_243 {
    public final double field_1352;
    public final double field_1351;
    public final double field_1350;

    public class_243(double x, double y, double z) {
        field_1352 = x;
        field_1351 = y;
        field_1350 = z;
    }

    /** add(v). */
    public class_243 method_1019(class_243 v) { return new class_243(field_1352 + v.field_1352, field_1351 + v.field_1351, field_1350 + v.field_1350); }
    /** multiply(f). */
    public class_243 method_1021(double f) { return new class_243(field_1352 * f, field_1351 * f, field_1350 * f); }
    /** distanceTo(v). */
    public double method_1022(class_243 v) { return Math.sqrt(squaredDistanceTo(v)); }

    public double squaredDistanceTo(class_243 v) {
        double dx = field_1352 - v.field_1352, dy = field_1351 - v.field_1351, dz = field_1350 - v.field_1350;
        return dx * dx + dy * dy + dz * dz;
    }
}
