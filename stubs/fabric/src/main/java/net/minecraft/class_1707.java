// Stand-in for Minecraft's GenericContainerScreenHandler (net.minecraft.class_1707): a chest menu of 3 or 6 rows
// over an inventory; its slots come first, then the player's 36 main slots (as vanilla: 9-35, then the hotbar).
package net.minecraft;

public class class_1707 extends class_1703 {
    private final class_1263 inventory;

    public class_1707(class_3917 type, int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
        super(type, syncId);
        this.inventory = inventory;
        for (int i = 0; i < rows * 9; i++) method_7621(new class_1735(inventory, i, 0, 0));
        for (int i = 0; i < 36; i++) method_7621(new class_1735(playerInventory, (i + 9) % 36, 0, 0));
    }

    /** getInventory(). */
    public class_1263 method_7629() { return inventory; }

    @Override protected class_1263 shownInventory() { return inventory; }
    @Override public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }
    @Override public boolean method_7597(class_1657 player) { return true; }
}
