// Stand-in for Minecraft's MenuType (net.minecraft.world.inventory.MenuType): the chest screen sizes used.
package net.minecraft.world.inventory;

public final class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x3 = new MenuType<>();
    public static final MenuType<ChestMenu> GENERIC_9x6 = new MenuType<>();

    private MenuType() {}
}
