// Stand-in for Minecraft's CommandManager (net.minecraft.class_2170): the server's Brigadier dispatcher. A line whose
// first word the dispatcher does not know (the stand-in has no vanilla commands) is printed as the server running
// it and counts as run; a line that fails to parse sends the parse error to the source.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2170 {
    /** RegistrationEnvironment. */
    public enum class_5364 { DEDICATED }

    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public CommandDispatcher<class_2168> getDispatcher() { return dispatcher; }

    /** literal(name). */
    public static LiteralArgumentBuilder<class_2168> method_9247(String name) { return LiteralArgumentBuilder.literal(name); }

    /** argument(name, type). */
    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** executeWithPrefix(source, command). */
    public void method_44252(class_2168 source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        String root = line.split(" ", 2)[0];
        if (dispatcher.getRoot().getChild(root) == null) {
            class_3222 player = source.method_44023();
            source.method_9211().print("server", (player != null ? "(" + player.name() + ") " : "") + "/" + line);
            return;
        }
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
        }
    }

    /** sendCommandTree(player): the stand-in client needs no tree. */
    public void method_9241(class_3222 player) {}
}
