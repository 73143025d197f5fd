// Stand-in for Minecraft's CompoundTag (net.minecraft.nbt.CompoundTag): named tags; getters give 0, "", false or an
// empty list/compound when the key is missing or holds another type, as the game's do.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte getId() { return TAG_COMPOUND; }

    public Set<String> getAllKeys() { return tags.keySet(); }
    public Tag get(String key) { return tags.get(key); }
    public Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public void putString(String key, String value) { put(key, StringTag.valueOf(value)); }
    public void putInt(String key, int value) { put(key, new ValueTag((byte) TAG_INT, value)); }
    public void putLong(String key, long value) { put(key, new ValueTag((byte) TAG_LONG, value)); }
    public void putBoolean(String key, boolean value) { put(key, new ValueTag((byte) TAG_BYTE, (byte) (value ? 1 : 0))); }

    public boolean contains(String key) { return tags.containsKey(key); }

    /** True when the key holds a tag of that type id. */
    public boolean contains(String key, int type) {
        Tag tag = tags.get(key);
        return tag != null && tag.getId() == type;
    }

    public String getString(String key) { return contains(key, TAG_STRING) ? tags.get(key).getAsString() : ""; }
    public int getInt(String key) { return (int) number(key); }
    public long getLong(String key) { return number(key); }
    public boolean getBoolean(String key) { return number(key) != 0; }

    public CompoundTag getCompound(String key) {
        return contains(key, TAG_COMPOUND) ? (CompoundTag) tags.get(key) : new CompoundTag();
    }

    /** The list under the key when its elements have that type id (or it is empty), else an empty list. */
    public ListTag getList(String key, int type) {
        if (tags.get(key) instanceof ListTag list && (list.size() == 0 || list.getElementType() == type)) return list;
        return new ListTag();
    }

    private long number(String key) { return tags.get(key) instanceof ValueTag v ? v.asLong() : 0L; }

    @Override public String getAsString() { return tags.toString(); }
    @Override public String toString() { return tags.toString(); }
}
