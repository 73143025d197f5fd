// Stand-in for Minecraft's RegistryKey (net.minecraft.class_5321): here only a world's dimension key.
package net.minecraft;

public record class_5321<T>(class_2960 value) {
    /** getValue(). */
    public class_2960 method_29177() { return value; }
}
