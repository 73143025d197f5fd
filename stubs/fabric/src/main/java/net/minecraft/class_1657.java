// Stand-in for Minecraft's PlayerEntity (net.minecraft.class_1657): a profile (name, UUID), an inventory whose
// selected slot is the main hand, an open menu, messages and sounds printed as "[Name] ...", and the last death.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.Optional;

public class class_1657 extends class_1309 {
    private final GameProfile profile;
    protected final class_1661 inventory;
    public class_1703 currentScreenHandler;
    private class_4208 lastDeath;

    protected class_1657(class_1937 world, GameProfile profile, class_1661 sharedInventory) {
        super(class_1299.PLAYER, world);
        this.profile = profile;
        this.uuid = profile.getId();
        this.inventory = sharedInventory != null ? sharedInventory : new class_1661(this);
    }

    /** getGameProfile(). */
    public GameProfile method_7334() { return profile; }
    /** getInventory(). */
    public class_1661 method_31548() { return inventory; }

    @Override public class_1799 method_6047() { return inventory.mainHand(); }
    @Override public class_1799 method_6079() { return inventory.offHand(); }

    /** Prints a line this player gets. */
    public void show(String text) { method_5682().print(profile.getName(), text); }

    /** sendMessage(text, overlay): overlay = action bar. */
    public void method_7353(class_2561 text, boolean overlay) { show((overlay ? "(actionbar) " : "") + text.getString()); }

    /** playSoundToPlayer(sound, category, volume, pitch). */
    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) { show("(sound) " + sound.id()); }

    /** dropItem(stack, retainOwnership). */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) { return method_7329(stack, false, retainOwnership); }

    /** dropItem(stack, throwRandomly, retainOwnership): an item entity at the player's feet. */
    public class_1542 method_7329(class_1799 stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.method_7960()) return null;
        class_243 pos = method_19538();
        return new class_1542(world, pos.field_1352, pos.field_1351, pos.field_1350, stack);
    }

    /** closeHandledScreen(). */
    public void method_7346() { currentScreenHandler = null; }

    /** getLastDeathPos(). */
    public Optional<class_4208> method_43122() { return Optional.ofNullable(lastDeath); }
    public void setLastDeath(class_4208 pos) { lastDeath = pos; }
}
