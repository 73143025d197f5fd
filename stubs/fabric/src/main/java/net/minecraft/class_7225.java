// Stand-in for Minecraft's RegistryWrapper (net.minecraft.class_7225): only the WrapperLookup type handed to saved
// data; the stand-in passes an empty one.
package net.minecraft;

public interface class_7225 {
    /** WrapperLookup. */
    interface class_7874 {
        class_7874 EMPTY = new class_7874() {};
    }
}
