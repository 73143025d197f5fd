// Stand-in for Minecraft's ItemStack (net.minecraft.class_1799): an item, a count and typed components.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_1799 {
    /** EMPTY. */
    public static final class_1799 field_8037 = new class_1799(class_1802.AIR, 0);

    private final class_1792 item;
    private int count;
    /**
     * Each stack's components start empty here, unlike Minecraft, where they begin from the item's
     * defaults; so method_57824 gives null and method_57826 gives false for a default component
     * such as max stack size.
     */
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1792 item) { this(item, 1); }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    /** isEmpty(). */
    public boolean method_7960() { return this == field_8037 || item == class_1802.AIR || count <= 0; }
    /** getItem(). */
    public class_1792 method_7909() { return method_7960() ? class_1802.AIR : item; }
    /** getCount(). */
    public int method_7947() { return method_7960() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    /** increment(amount). */
    public void method_7933(int amount) { count += amount; }

    /** areItemsAndComponentsEqual(a, b). */
    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a.method_7909() == b.method_7909() && a.components.equals(b.components);
    }

    /** copy(). */
    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    /** set(type, value): returns the previous value. */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** get(type). */
    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) { return (T) components.get(type); }

    /** getOrDefault(type, fallback). */
    public <T> T method_57825(class_9331<? extends T> type, T fallback) {
        T value = method_57824(type);
        return value != null ? value : fallback;
    }

    /** contains(type). */
    public boolean method_57826(class_9331<?> type) { return components.containsKey(type); }
}
