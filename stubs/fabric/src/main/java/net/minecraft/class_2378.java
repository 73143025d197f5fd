// Stand-in for Minecraft's Registry (net.minecraft.class_2378): entries keyed by identifier, both ways.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public class class_2378<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    /** Registry.register(registry, id, entry). */
    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        registry.byId.put(id, entry);
        registry.ids.put(entry, id);
        return entry;
    }

    /** getId(entry): null for an entry not registered. */
    public class_2960 method_10221(T entry) { return ids.get(entry); }

    /** The entry under {@code id}, registering a new one first when there is none (how the stand-in world meets unknown ids). */
    public T getOrCreate(class_2960 id, Supplier<T> maker) {
        T entry = byId.get(id);
        return entry != null ? entry : method_10230(this, id, maker.get());
    }
}
