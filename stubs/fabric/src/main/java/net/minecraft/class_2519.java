// Stand-in for Minecraft's NbtString (net.minecraft.class_2519): a string tag.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public final class class_2519 implements class_2520 {
    private final String value;

    private class_2519(String value) { this.value = value; }

    /** NbtString.of(value). */
    public static class_2519 method_23256(String value) { return new class_2519(value); }

    public String value() { return value; }
    public byte getType() { return STRING; }
    public class_2520 copy() { return this; }
    /**
     * Not in vanilla NbtString: a JSON form, the value prefixed "s:".
     */
    public JsonElement toJson() { return new JsonPrimitive("s:" + value); }
}
