// Stand-in for Minecraft's CommandSourceStack (net.minecraft.commands.CommandSourceStack): who runs a command (the
// console or a player), at which permission level, and where its feedback goes.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;
    private final String textName;
    private final int permissionLevel;
    private final boolean silent;

    public CommandSourceStack(MinecraftServer server, Entity entity, String textName, int permissionLevel, boolean silent) {
        this.server = server;
        this.entity = entity;
        this.textName = textName;
        this.permissionLevel = permissionLevel;
        this.silent = silent;
    }

    public MinecraftServer getServer() { return server; }

    /** The player running the command, or null for the console. */
    public ServerPlayer getPlayer() { return entity instanceof ServerPlayer p ? p : null; }

    public boolean hasPermission(int level) { return permissionLevel >= level; }

    public CommandSourceStack withPermission(int level) {
        return new CommandSourceStack(server, entity, textName, level, silent);
    }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(server, entity, textName, permissionLevel, true);
    }

    /** Feedback to the source (operators other than the source are not told in the stand-in). */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        if (!silent) tell(message.get());
    }

    public void sendFailure(Component message) {
        if (!silent) tell(message);
    }

    private void tell(Component message) {
        if (entity != null) entity.sendSystemMessage(message);
        else server.sendSystemMessage(message);
    }
}
