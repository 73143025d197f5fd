// Stand-in for Minecraft's PersistentState (net.minecraft.class_18): saved data with a dirty flag, written by
// method_75 when its manager saves.
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Supplier;

public abstract class class_18 {
    private boolean dirty;

    /** markDirty(). */
    public void method_80() { dirty = true; }
    /** isDirty(). */
    public boolean method_79() { return dirty; }
    public void setDirty(boolean dirty) { this.dirty = dirty; }

    /** writeNbt(nbt, registries). */
    public abstract class_2487 method_75(class_2487 nbt, class_7225.class_7874 registries);

    /**
     * PersistentState.Type: how to create a fresh state and how to load a saved one. The mod builds it without type
     * arguments, so the stand-in keeps it plain and the manager's getOrCreate takes its result type from the caller.
     */
    public static final class class_8645 {
        final Supplier<? extends class_18> constructor;
        final BiFunction<class_2487, class_7225.class_7874, ? extends class_18> deserializer;

        public class_8645(Supplier<? extends class_18> constructor,
                          BiFunction<class_2487, class_7225.class_7874, ? extends class_18> deserializer, Object dataFixTypes) {
            this.constructor = constructor;
            this.deserializer = deserializer;
        }
    }
}
