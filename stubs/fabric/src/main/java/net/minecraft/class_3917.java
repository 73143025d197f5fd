// Stand-in for Minecraft's ScreenHandlerType (net.minecraft.class_3917): the two chest menu sizes the mod opens.
package net.minecraft;

public record class_3917(int rows) {
    /** GENERIC_9X3. */
    public static final class_3917 field_17326 = new class_3917(3);
    /** GENERIC_9X6. */
    public static final class_3917 field_17327 = new class_3917(6);
}
