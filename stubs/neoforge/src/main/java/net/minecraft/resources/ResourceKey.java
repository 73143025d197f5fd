// Stand-in for Minecraft's ResourceKey (net.minecraft.resources.ResourceKey): an id within a named registry
// (a dimension key, a registry's own key).
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    public static <T> ResourceKey<T> create(ResourceKey<? extends net.minecraft.core.Registry<T>> registry, ResourceLocation location) {
        return new ResourceKey<>(registry.location(), location);
    }

    public static <T> ResourceKey<net.minecraft.core.Registry<T>> createRegistryKey(ResourceLocation location) {
        return new ResourceKey<>(ResourceLocation.withDefaultNamespace("root"), location);
    }

    @Override public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
