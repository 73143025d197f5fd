// Stand-in for Minecraft's Commands (net.minecraft.commands.Commands): the server's Brigadier dispatcher. The
// stand-in has no vanilla commands: a line whose first word no registered command owns is printed on the console
// as the server running it ("[server] /say hi", "(Name) " before it for a player), and counts as run.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    /** Runs a typed command line (leading '/' optional); parse errors and failures go back to the source. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        String root = line.split(" ", 2)[0];
        if (dispatcher.getRoot().getChild(root) == null) {
            ServerPlayer player = source.getPlayer();
            source.getServer().print("server", (player != null ? "(" + player.getGameProfile().getName() + ") " : "") + "/" + line);
            return;
        }
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
        }
    }

    /** Sends the player the command tree; the stand-in client reads the dispatcher directly, so nothing is sent. */
    public void sendCommands(ServerPlayer player) {}
}
