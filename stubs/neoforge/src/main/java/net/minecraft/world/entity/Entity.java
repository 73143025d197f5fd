// Stand-in for Minecraft's Entity (net.minecraft.world.entity.Entity): a thing in a level with a type, a UUID, a
// position, a view direction and a bounding box from its type's size.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 view = new Vec3(0, 0, 1);

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public MinecraftServer getServer() { return level.getServer(); }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }

    /** Moves the entity to another level (leaving the old one's entity list). */
    public void setLevel(Level level) {
        if (this.level == level) return;
        boolean present = this.level.getEntities().remove(this);
        this.level = level;
        if (present) level.addFreshEntity(this);
    }

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }

    public float getEyeHeight() { return type.getHeight() * 0.85f; }
    public Vec3 getEyePosition(float partialTick) { return position.add(0, getEyeHeight(), 0); }
    public Vec3 getViewVector(float partialTick) { return view; }

    /** Turns the entity's view towards the point. */
    public void lookAt(Vec3 target) {
        Vec3 direction = target.subtract(getEyePosition(1.0f));
        if (direction.length() > 1.0E-7) view = direction.normalize();
    }

    public double distanceToSqr(Entity other) { return position.distanceToSqr(other.position); }

    public AABB getBoundingBox() {
        double w = type.getWidth() / 2.0;
        return new AABB(position.x - w, position.y, position.z - w, position.x + w, position.y + type.getHeight(), position.z + w);
    }

    public boolean isAlive() { return true; }
    public boolean isSpectator() { return false; }
    public boolean isPickable() { return false; }

    /** What a command source built on this entity is told; a plain entity hears nothing. */
    public void sendSystemMessage(Component message) {}
}
