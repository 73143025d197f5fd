// Stand-in for Minecraft's Registry (net.minecraft.core.Registry): values keyed by id, in registration order,
// with the id of each value.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        registry.byId.put(id, value);
        registry.keys.put(value, id);
        return value;
    }

    /** The id the value was registered under, or null. */
    public ResourceLocation getKey(T value) { return keys.get(value); }

    /** The value registered under the id, or null. */
    public T get(ResourceLocation id) { return byId.get(id); }
}
