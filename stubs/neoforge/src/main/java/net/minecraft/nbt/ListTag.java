// Stand-in for Minecraft's ListTag (net.minecraft.nbt.ListTag): an ordered list of tags of one type.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    @Override public byte getId() { return TAG_LIST; }

    /** Type id of the elements (0 while empty). */
    public byte getElementType() { return type; }

    public boolean add(Tag tag) {
        if (type != 0 && tag.getId() != type) throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        type = tag.getId();
        return list.add(tag);
    }

    public int size() { return list.size(); }
    public Tag get(int i) { return list.get(i); }

    /** The compound at i, or an empty one when the element is not a compound. */
    public CompoundTag getCompound(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** The string at i, or "" when the element is not a string. */
    public String getString(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof StringTag s ? s.getAsString() : "";
    }

    @Override public String getAsString() { return list.toString(); }
    @Override public String toString() { return list.toString(); }
}
