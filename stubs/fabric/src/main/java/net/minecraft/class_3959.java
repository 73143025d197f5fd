// Stand-in for Minecraft's RaycastContext (net.minecraft.class_3959): a segment to cast through the blocks.
package net.minecraft;

public record class_3959(class_243 start, class_243 end, class_3960 shape, class_242 fluid, class_1297 entity) {
    /** ShapeType; field_17558 = COLLIDER (every block is a full cube here). */
    public enum class_3960 { field_17558 }
    /** FluidHandling; field_1348 = NONE. */
    public enum class_242 { field_1348 }
}
