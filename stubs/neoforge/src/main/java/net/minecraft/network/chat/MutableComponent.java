// Stand-in for Minecraft's MutableComponent (net.minecraft.network.chat.MutableComponent): a component whose
// style and siblings can be changed.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) { return append(Component.literal(text)); }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }


    @Override public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(literal, key, args);
        copy.siblings.addAll(siblings);
        copy.style = style;
        return copy;
    }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(literal != null ? literal : translate());
        siblings.forEach(s -> sb.append(s.getString()));
        return sb.toString();
    }

    /** %s takes the next argument, %n$s the n-th, %% is a percent sign; a malformed format shows the key. */
    private String translate() {
        String format = Language.getInstance().getOrDefault(key);
        Matcher m = FORMAT.matcher(format);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        int last = 0;
        while (m.find()) {
            sb.append(format, last, m.start());
            last = m.end();
            String conv = m.group(2);
            if (conv.equals("%") && m.group(1) == null) {
                sb.append('%');
                continue;
            }
            // On a bad conversion or argument index the game's translatable text shows the
            // looked-up format string as it is, whereas this stub shows the key.
            if (!conv.equals("s")) return key;
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (index < 0 || index >= args.length) return key;
            Object arg = args[index];
            sb.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
        }
        return sb.append(format.substring(last)).toString();
    }

    @Override public String toString() { return getString(); }
}
