// Stand-in for Minecraft's ComponentType (net.minecraft.class_9331): a typed key of an item stack component.
package net.minecraft;

import com.mojang.serialization.Codec;

public class class_9331<T> {
    private class_9331() {}

    /** builder(). */
    public static <T> class_9332<T> method_57873() { return new class_9332<>(); }

    /** ComponentType.Builder. */
    public static class class_9332<T> {
        /** codec(codec). */
        public class_9332<T> method_57881(Codec<T> codec) { return this; }

        /** build(). */
        public class_9331<T> method_57880() { return new class_9331<>(); }
    }
}
