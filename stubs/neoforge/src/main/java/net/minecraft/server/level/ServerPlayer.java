// Stand-in for Minecraft's ServerPlayer (net.minecraft.server.level.ServerPlayer): a connected player on the server.
// Everything the player is shown (chat, action bar, title, sound) is printed as "[Name] ...".
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }
    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    /** Prints a line the player is shown. */
    public void show(String text) { server.print(getGameProfile().getName(), text); }

    @Override public void sendSystemMessage(Component message) { show(message.getString()); }

    @Override public void displayClientMessage(Component message, boolean actionBar) {
        show(actionBar ? "(actionbar) " + message.getString() : message.getString());
    }

    @Override public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        show("(sound) " + sound.getLocation());
    }

    /** Closes the open menu, then opens the provider's menu under a new container id. */
    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        menu.setSynchronizer(this, provider.getDisplayName());
        menu.broadcastChanges();
        return OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        if (containerMenu == null) return;
        AbstractContainerMenu menu = containerMenu;
        containerMenu = null;
        menu.removed(this);
    }

    /** A source for commands the player types, at the player's permission level. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, getGameProfile().getName(), server.getProfilePermissions(getGameProfile()), false);
    }

    /** Moves the player, into another dimension when the level differs. */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        setLevel(level);
        setPos(x, y, z);
    }
}
