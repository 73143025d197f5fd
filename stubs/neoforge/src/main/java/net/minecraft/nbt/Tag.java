// Stand-in for Minecraft's NBT Tag (net.minecraft.nbt.Tag): one value of the game's save tree, with the type ids
// the game uses.
package net.minecraft.nbt;

public interface Tag {
    int TAG_BYTE = 1;
    int TAG_INT = 3;
    int TAG_LONG = 4;
    int TAG_STRING = 8;
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;
    int TAG_INT_ARRAY = 11;

    byte getId();

    /** The value as text (numbers as digits). */
    String getAsString();
}
