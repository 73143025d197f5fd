// Stand-in for Minecraft's NbtElement (net.minecraft.class_2520): a tag; also holds the plain number and int-array
// tags, and the JSON form the stand-in saves tags in ("b:1", "i:5", "l:7", "s:text", "I:1,2,3,4", arrays for lists,
// objects for compounds).
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;

public interface class_2520 {
    byte BYTE = 1, INT = 3, LONG = 4, STRING = 8, LIST = 9, COMPOUND = 10, INT_ARRAY = 11;

    byte getType();
    class_2520 copy();
    JsonElement toJson();

    static class_2520 fromJson(JsonElement json) {
        if (json.isJsonObject()) {
            class_2487 compound = new class_2487();
            json.getAsJsonObject().entrySet().forEach(e -> compound.method_10566(e.getKey(), fromJson(e.getValue())));
            return compound;
        }
        if (json.isJsonArray()) {
            class_2499 list = new class_2499();
            json.getAsJsonArray().forEach(e -> list.add(fromJson(e)));
            return list;
        }
        String s = json.getAsString();
        String v = s.substring(2);
        return switch (s.charAt(0)) {
            case 'b' -> new Num(BYTE, Long.parseLong(v));
            case 'i' -> new Num(INT, Long.parseLong(v));
            case 'l' -> new Num(LONG, Long.parseLong(v));
            case 'I' -> new IntArray(v.isEmpty() ? new int[0] : Arrays.stream(v.split(",")).mapToInt(Integer::parseInt).toArray());
            default -> class_2519.method_23256(v);
        };
    }

    /** NbtByte / NbtInt / NbtLong. */
    public static final class Num implements class_2520 {
        private final byte type;
        /**
         * Stored as a long for byte, int and long tags alike, whereas Minecraft keeps a byte in
         * NbtByte and an int in NbtInt.
         */
        final long value;

        public Num(byte type, long value) {
            this.type = type;
            this.value = value;
        }

        public byte getType() { return type; }
        public class_2520 copy() { return this; }
        public JsonElement toJson() { return new JsonPrimitive((type == BYTE ? "b:" : type == INT ? "i:" : "l:") + value); }
    }

    /** NbtIntArray. */
    public static final class IntArray implements class_2520 {
        final int[] value;

        public IntArray(int[] value) { this.value = value; }

        public byte getType() { return INT_ARRAY; }
        public class_2520 copy() { return new IntArray(value.clone()); }
        public JsonElement toJson() {
            return new JsonPrimitive("I:" + String.join(",", Arrays.stream(value).mapToObj(String::valueOf).toList()));
        }
    }

}
