// Stand-in for Minecraft's HoverEvent (net.minecraft.class_2568): an action and the value shown on hover.
package net.minecraft;

public class class_2568 {
    public <T> class_2568(class_5247<T> action, T value) {}

    /** HoverEvent.Action; field_24342 shows a text. */
    public static final class class_5247<T> {
        public static final class_5247<class_2561> field_24342 = new class_5247<>();
    }
}
