// Stand-in for Minecraft's ScreenHandler (net.minecraft.class_1703): an open menu, its slots and the stack on the
// cursor. Of the clicks only a double click (field_7793) is modelled: it gathers onto a non-empty cursor every stack
// of the same item and components from the slots method_7613 allows. Syncing its contents (method_7623) prints the
// title and every shown slot to its player whenever they differ from what was last shown; a slot is shown unless it
// is empty or a blank-named item without lore (decoration).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
    /** slots. */
    public final List<class_1735> field_7761 = new ArrayList<>();
    private class_1799 cursor = class_1799.field_8037;
    private class_3222 viewer;
    private class_2561 title;
    private List<String> shown;

    protected class_1703(class_3917 type, int syncId) {}

    void open(class_3222 viewer, class_2561 title) {
        this.viewer = viewer;
        this.title = title;
    }

    /** addSlot(slot). */
    protected class_1735 method_7621(class_1735 slot) {
        field_7761.add(slot);
        return slot;
    }

    /** The inventory whose slots the menu shows. */
    protected abstract class_1263 shownInventory();

    /** onSlotClick(slot, button, action, player): a double click gathers onto the cursor; other moves are not modelled. */
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        if (actionType != class_1713.field_7793 || cursor.method_7960()) return;
        for (class_1735 slot : field_7761) {
            class_1799 stack = slot.method_7677();
            if (stack.method_7960() || !class_1799.method_31577(cursor, stack) || !method_7613(cursor, slot)) continue;
            cursor.method_7933(stack.method_7947());
            slot.method_7673(class_1799.field_8037);
        }
    }

    /** canInsertIntoSlot(stack, slot): whether a double click may gather from the slot. */
    public boolean method_7613(class_1799 stack, class_1735 slot) { return true; }

    /** quickMove(player, slot). */
    public abstract class_1799 method_7601(class_1657 player, int slot);
    /** canUse(player). */
    public abstract boolean method_7597(class_1657 player);

    /** setCursorStack / getCursorStack. */
    public void method_34250(class_1799 stack) { cursor = stack; }
    public class_1799 method_34255() { return cursor; }

    /** sendContentUpdates(). */
    public void method_7623() {
        if (viewer == null || viewer.currentScreenHandler != this) return;
        List<String> lines = render();
        if (lines.equals(shown)) return;
        shown = lines;
        lines.forEach(viewer::show);
    }

    public List<String> render() {
        List<String> lines = new ArrayList<>();
        class_1263 inv = shownInventory();
        lines.add("menu \"" + title.getString() + "\" (" + inv.method_5439() / 9 + " rows)");
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_7960()) continue;
            class_2561 name = stack.method_57824(class_9334.field_49631);
            class_9290 lore = stack.method_57824(class_9334.field_49632);
            String shownName = name != null ? name.getString() : String.valueOf(class_7923.field_41178.method_10221(stack.method_7909()));
            if (shownName.isBlank() && lore == null) continue;
            StringBuilder sb = new StringBuilder("  #" + i + " " + class_7923.field_41178.method_10221(stack.method_7909()) + " " + shownName);
            if (stack.method_7947() > 1) sb.append(" x").append(stack.method_7947());
            if (lore != null) lore.lines().forEach(l -> sb.append(" | ").append(l.getString()));
            lines.add(sb.toString());
        }
        return lines;
    }
}
