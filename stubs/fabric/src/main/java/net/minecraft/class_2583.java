// Stand-in for Minecraft's Style (net.minecraft.class_2583): italic, color, underline, click and hover events.
package net.minecraft;

public record class_2583(Boolean italic, class_124 color, Boolean underline, class_2558 clickEvent, class_2568 hoverEvent) {
    public static final class_2583 EMPTY = new class_2583(null, null, null, null, null);

    /** withItalic. */
    public class_2583 method_10978(Boolean v) { return new class_2583(v, color, underline, clickEvent, hoverEvent); }
    /** withColor. */
    public class_2583 method_10977(class_124 v) { return new class_2583(italic, v, underline, clickEvent, hoverEvent); }
    /** withUnderline. */
    public class_2583 method_30938(Boolean v) { return new class_2583(italic, color, v, clickEvent, hoverEvent); }
    /** withClickEvent. */
    public class_2583 method_10958(class_2558 v) { return new class_2583(italic, color, underline, v, hoverEvent); }
    /** withHoverEvent. */
    public class_2583 method_10949(class_2568 v) { return new class_2583(italic, color, underline, clickEvent, v); }
}
