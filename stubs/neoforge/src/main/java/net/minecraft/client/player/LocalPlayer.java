// Stand-in for Minecraft's LocalPlayer (net.minecraft.client.player.LocalPlayer): the player as its own client sees
// it; what the client shows it is printed as "[Name] ...".
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(Level level, GameProfile profile) { super(level, profile); }

    @Override public void displayClientMessage(Component message, boolean actionBar) {
        level().getServer().print(getGameProfile().getName(), (actionBar ? "(actionbar) " : "") + message.getString());
    }

    @Override public void sendSystemMessage(Component message) { displayClientMessage(message, false); }
}
