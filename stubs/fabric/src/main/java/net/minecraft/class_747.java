// Stand-in for Minecraft's SimpleNamedScreenHandlerFactory (net.minecraft.class_747): a title and how to create
// the menu for a player.
package net.minecraft;

public class class_747 {
    /** ScreenHandlerFactory: creates the menu. */
    @FunctionalInterface
    public interface Factory {
        class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player);
    }

    private final Factory factory;
    private final class_2561 name;

    public class_747(Factory factory, class_2561 name) {
        this.factory = factory;
        this.name = name;
    }

    public class_2561 getName() { return name; }

    public class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player) {
        return factory.createMenu(syncId, playerInventory, player);
    }
}
