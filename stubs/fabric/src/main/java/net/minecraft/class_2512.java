// Stand-in for Minecraft's NbtHelper (net.minecraft.class_2512): UUIDs as four-int arrays.
package net.minecraft;

import java.util.UUID;

public final class class_2512 {
    private class_2512() {}

    /** fromUuid(uuid). */
    public static class_2520 method_25929(UUID uuid) {
        long m = uuid.getMostSignificantBits(), l = uuid.getLeastSignificantBits();
        return new class_2520.IntArray(new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    /** toUuid(tag). */
    public static UUID method_25930(class_2520 tag) {
        if (!(tag instanceof class_2520.IntArray a) || a.value.length != 4) {
            throw new IllegalArgumentException("Could not convert " + tag + " to UUID");
        }
        int[] v = a.value;
        return new UUID((long) v[0] << 32 | (v[1] & 0xFFFFFFFFL), (long) v[2] << 32 | (v[3] & 0xFFFFFFFFL));
    }
}
