// Stand-in for Minecraft's Text (net.minecraft.class_2561): a literal or translatable text with a style and
// appended siblings; getString() renders it through the loaded language (class_2477).
package net.minecraft;

public interface class_2561 {
    /** Text.translatable(key, args). */
    static class_5250 method_43469(String key, Object... args) { return new class_5250(null, key, args == null ? new Object[0] : args); }
    /** Text.translatable(key). */
    static class_5250 method_43471(String key) { return new class_5250(null, key, new Object[0]); }
    /** Text.literal(text). */
    static class_5250 method_43470(String text) { return new class_5250(text, null, null); }

    /** Text.copy(). */
    class_5250 method_27661();

    /** The text as shown, translations looked up and arguments filled in. */
    String getString();
}
