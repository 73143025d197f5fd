// Stand-in for Minecraft's Component (net.minecraft.network.chat.Component): text that is either literal or a
// translation key with arguments, with a style and appended siblings.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }

    /** The text as the game shows it: translations looked up in the language (en_us), siblings appended. */
    String getString();

    MutableComponent copy();
}
