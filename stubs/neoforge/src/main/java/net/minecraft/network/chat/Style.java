// Stand-in for Minecraft's Style (net.minecraft.network.chat.Style): colour, italic, underline and click/hover
// actions of a component; each with-method returns a changed copy.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, Boolean italic, Boolean underlined, ClickEvent clickEvent, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, null, null, null, null);

    public Style withColor(ChatFormatting color) { return new Style(color, italic, underlined, clickEvent, hoverEvent); }
    public Style withItalic(Boolean italic) { return new Style(color, italic, underlined, clickEvent, hoverEvent); }
    public Style withUnderlined(Boolean underlined) { return new Style(color, italic, underlined, clickEvent, hoverEvent); }
    public Style withClickEvent(ClickEvent clickEvent) { return new Style(color, italic, underlined, clickEvent, hoverEvent); }
    public Style withHoverEvent(HoverEvent hoverEvent) { return new Style(color, italic, underlined, clickEvent, hoverEvent); }
}
