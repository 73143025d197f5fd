// Stand-in for Minecraft's NbtList (net.minecraft.class_2499): a list of tags.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> items = new ArrayList<>();

    @Override public class_2520 get(int i) { return items.get(i); }
    @Override public int size() { return items.size(); }
    @Override public class_2520 set(int i, class_2520 e) { return items.set(i, e); }
    @Override public void add(int i, class_2520 e) { items.add(i, e); }
    @Override public class_2520 remove(int i) { return items.remove(i); }

    /** The type of the elements held, 0 when empty. */
    public byte heldType() { return items.isEmpty() ? 0 : items.get(0).getType(); }

    /** method_10534(i): the element at i. */
    public class_2520 method_10534(int i) { return items.get(i); }

    /** getCompound(i): an empty compound when it is not one. */
    public class_2487 method_10602(int i) {
        return i < items.size() && items.get(i) instanceof class_2487 c ? c : new class_2487();
    }

    /** getString(i): "" when it is not a string. */
    public String method_10608(int i) {
        return i < items.size() && items.get(i) instanceof class_2519 s ? s.value() : "";
    }

    public byte getType() { return LIST; }

    public class_2520 copy() {
        class_2499 copy = new class_2499();
        items.forEach(e -> copy.add(e.copy()));
        return copy;
    }

    public JsonElement toJson() {
        JsonArray arr = new JsonArray();
        items.forEach(e -> arr.add(e.toJson()));
        return arr;
    }
}
