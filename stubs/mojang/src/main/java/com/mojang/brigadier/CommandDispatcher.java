// Stand-in for Brigadier's CommandDispatcher (com.mojang.brigadier.CommandDispatcher): holds the command tree,
// parses a typed line (without its leading '/') against it for a source, and runs the command it ends on.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** A line read to its end on a node with a command, or the failure that got furthest. */
    private record Match<S>(Command<S> command, Map<String, Object> arguments, CommandSyntaxException error) {}

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Parses {@code input} and runs the command it ends on, returning that command's result. Throws for an unknown
     * command, a line that stops on a node without a command, trailing text, or a value its argument type refuses.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Match<S> match = parse(root, new StringReader(input), source, new HashMap<>());
        if (match.error() != null) throw match.error();
        return match.command().run(new CommandContext<>(source, input, match.arguments()));
    }

    private Match<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        String line = reader.getString();
        int start = reader.getCursor();
        if (!reader.canRead()) {
            return node.getCommand() != null ? new Match<>(node.getCommand(), arguments, null)
                    : new Match<>(null, null, new CommandSyntaxException("Unknown or incomplete command", line, start));
        }
        Match<S> best = null;
        for (CommandNode<S> child : candidates(node, line, start)) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> childArgs = new HashMap<>(arguments);
            Match<S> match;
            try {
                child.parse(reader, childArgs);
                if (reader.canRead()) {
                    if (reader.peek() != ' ') {
                        throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", line, reader.getCursor());
                    }
                    reader.skip();
                }
                match = parse(child, reader, source, childArgs);
            } catch (CommandSyntaxException e) {
                match = new Match<>(null, null, e);
            }
            if (match.error() == null) return match;
            if (best == null || match.error().getCursor() > best.error().getCursor()) best = match;
        }
        if (best != null) return best;
        String message = node == root ? "Unknown command" : "Incorrect argument for command";
        return new Match<>(null, null, new CommandSyntaxException(message, line, start));
    }

    /** A literal child spelling the next word wins alone; otherwise every argument child is tried in order. */
    private List<CommandNode<S>> candidates(CommandNode<S> node, String line, int start) {
        int end = line.indexOf(' ', start);
        String word = line.substring(start, end < 0 ? line.length() : end);
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal && literal.getLiteral().equals(word)) return List.of(child);
            if (child instanceof ArgumentCommandNode) arguments.add(child);
        }
        return arguments;
    }
}
