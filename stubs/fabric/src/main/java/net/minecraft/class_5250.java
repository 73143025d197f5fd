// Stand-in for Minecraft's MutableText (net.minecraft.class_5250): content (literal string, or translation key and
// arguments), a style and appended siblings.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.EMPTY;

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /** styled(op). */
    public class_5250 method_27694(UnaryOperator<class_2583> op) {
        style = op.apply(style);
        return this;
    }

    /** append(String). */
    public class_5250 method_27693(String text) { return method_10852(class_2561.method_43470(text)); }

    /** append(Text). */
    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(literal, key, args);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(literal != null ? literal : class_2477.getInstance().format(key, args));
        for (class_2561 sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    /**
     * Gives the rendered string, whereas Minecraft's MutableText.toString gives a debug form of
     * content, siblings and style.
     */
    @Override
    public String toString() { return getString(); }
}
