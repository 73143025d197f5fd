// Stand-in for Minecraft's HolderLookup (net.minecraft.core.HolderLookup): only its Provider type, which saved data
// load/save functions receive (the stand-in registries need no lookup through it).
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {}
}
