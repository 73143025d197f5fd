// Stand-in for Minecraft's HoverEvent (net.minecraft.network.chat.HoverEvent): what hovering a text shows.
package net.minecraft.network.chat;

public final class HoverEvent {
    public <T> HoverEvent(Action<T> action, T value) {}

    public static final class Action<T> {
        public static final Action<Component> SHOW_TEXT = new Action<>();

        private Action() {}
    }
}
