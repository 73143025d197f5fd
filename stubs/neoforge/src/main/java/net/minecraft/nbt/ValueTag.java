// Stand-in for Minecraft's ByteTag, IntTag, LongTag and IntArrayTag (net.minecraft.nbt): a number or an int array
// stored in the save tree, with its NBT type id.
package net.minecraft.nbt;

import java.util.Arrays;

record ValueTag(byte id, Object value) implements Tag {
    @Override public byte getId() { return id; }
    @Override public String getAsString() { return value instanceof int[] a ? Arrays.toString(a) : String.valueOf(value); }

    long asLong() { return value instanceof Number n ? n.longValue() : 0L; }
}
