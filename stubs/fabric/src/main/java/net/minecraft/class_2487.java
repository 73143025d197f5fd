// Stand-in for Minecraft's NbtCompound (net.minecraft.class_2487): named tags; typed getters give 0, "", false or an
// empty compound/list when the key is missing or of another type.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class class_2487 implements class_2520 {
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    /** put(key, tag). */
    public class_2520 method_10566(String key, class_2520 tag) { return entries.put(key, tag); }
    /** putString. */
    public void method_10582(String key, String value) { entries.put(key, class_2519.method_23256(value)); }
    /** putInt. */
    public void method_10569(String key, int value) { entries.put(key, new Num(INT, value)); }
    /** putLong. */
    public void method_10544(String key, long value) { entries.put(key, new Num(LONG, value)); }
    /** putBoolean (stored as a byte). */
    public void method_10556(String key, boolean value) { entries.put(key, new Num(BYTE, value ? 1 : 0)); }

    /** get(key). */
    public class_2520 method_10580(String key) { return entries.get(key); }
    /** contains(key). */
    public boolean method_10545(String key) { return entries.containsKey(key); }
    /** contains(key, type); 99 = any number. */
    public boolean method_10573(String key, int type) {
        class_2520 tag = entries.get(key);
        if (tag == null) return false;
        return type == 99 ? tag instanceof Num : tag.getType() == type;
    }
    /** getKeys(). */
    public Set<String> method_10541() { return entries.keySet(); }

    private long number(String key) { return entries.get(key) instanceof Num n ? n.value : 0; }
    /** getInt. */
    public int method_10550(String key) { return (int) number(key); }
    /** getLong. */
    public long method_10537(String key) { return number(key); }
    /** getBoolean. */
    public boolean method_10577(String key) { return number(key) != 0; }
    /** getString. */
    public String method_10558(String key) { return entries.get(key) instanceof class_2519 s ? s.value() : ""; }
    /** getCompound. */
    public class_2487 method_10562(String key) { return entries.get(key) instanceof class_2487 c ? c : new class_2487(); }
    /** getList(key, elementType): the list when its elements are of that type (or it is empty), else an empty list. */
    public class_2499 method_10554(String key, int type) {
        if (entries.get(key) instanceof class_2499 list && (list.isEmpty() || list.heldType() == type)) return list;
        return new class_2499();
    }

    public byte getType() { return COMPOUND; }

    public class_2487 copy() {
        class_2487 copy = new class_2487();
        entries.forEach((k, v) -> copy.entries.put(k, v.copy()));
        return copy;
    }

    public JsonElement toJson() {
        JsonObject obj = new JsonObject();
        entries.forEach((k, v) -> obj.add(k, v.toJson()));
        return obj;
    }
}
