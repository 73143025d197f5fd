// Stand-in for Minecraft's StringTag (net.minecraft.nbt.StringTag): a string in the save tree.
package net.minecraft.nbt;

public final class StringTag implements Tag {
    private final String value;

    private StringTag(String value) { this.value = value; }

    public static StringTag valueOf(String value) { return new StringTag(value); }

    @Override public byte getId() { return TAG_STRING; }
    @Override public String getAsString() { return value; }
    @Override public String toString() { return '"' + value + '"'; }
}
