// Stand-in for Minecraft's Entity (net.minecraft.class_1297): a type, a UUID, a world, a position and a look
// direction (yaw/pitch in degrees), with a 0.6 x 1.8 box.
package net.minecraft;

import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public class class_1297 {
    private final class_1299 type;
    protected class_1937 world;
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yaw, pitch;
    private boolean removed;

    public class_1297(class_1299 type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    /** getUuid(). */
    public UUID method_5667() { return uuid; }
    /** getType(). */
    public class_1299 method_5864() { return type; }
    /** getWorld(). */
    public class_1937 method_37908() { return world; }
    /** getServer(). */
    public MinecraftServer method_5682() { return world.server; }
    /** getPos(). */
    public class_243 method_19538() { return new class_243(x, y, z); }
    /** getBlockPos(). */
    public class_2338 method_24515() { return class_2338.ofFloored(x, y, z); }
    /** squaredDistanceTo(entity). */
    public double method_5858(class_1297 other) { return method_19538().squaredDistanceTo(other.method_19538()); }
    /** getBoundingBox(). */
    public class_238 method_5829() { return new class_238(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3); }
    /** isAlive(). */
    public boolean method_5805() { return !removed; }
    /** isRemoved(). */
    public boolean method_31481() { return removed; }
    /** isSpectator(). */
    public boolean method_7325() { return false; }
    /** canHit(). */
    public boolean method_5863() { return !removed; }

    protected double eyeHeight() { return 1.62; }

    /** getCameraPosVec(tickDelta): the eye position. */
    public class_243 method_5836(float tickDelta) { return new class_243(x, y + eyeHeight(), z); }

    /** getRotationVec(tickDelta): the unit look vector from yaw and pitch. */
    public class_243 method_5828(float tickDelta) {
        double p = Math.toRadians(pitch), w = Math.toRadians(-yaw);
        return new class_243(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    public void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setWorld(class_1937 world) { this.world = world; }

    /** Turns the entity to look at a point from its eyes. */
    public void lookAt(double tx, double ty, double tz) {
        class_243 eye = method_5836(1.0F);
        double dx = tx - eye.field_1352, dy = ty - eye.field_1351, dz = tz - eye.field_1350;
        yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90);
        pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
    }

    public void remove() { removed = true; }
}
