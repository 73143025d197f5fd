// Stand-in for Minecraft's ClickEvent (net.minecraft.class_2558): an action and its value (e.g. a URL to open).
package net.minecraft;

public record class_2558(class_2559 action, String value) {
    /** ClickEvent.Action; field_11749 opens a URL. */
    public enum class_2559 { field_11749 }
}
