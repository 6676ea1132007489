// Stand-in for Brigadier's CommandDispatcher: holds the registered tree, parses input along it and runs the command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command"));
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT =
            new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    private static final SimpleCommandExceptionType EXPECTED_SEPARATOR = new SimpleCommandExceptionType(
            new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parse(root, new StringReader(input), source, new HashMap<>());
        StringReader reader = parse.reader();
        if (reader.canRead()) {
            if (parse.error() != null) {
                throw parse.error();
            }
            throw (parse.node() == root ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT).createWithContext(reader);
        }
        if (parse.node().getCommand() == null) {
            throw UNKNOWN_COMMAND.createWithContext(reader);
        }
        return parse.node().getCommand().run(new CommandContext<>(source, parse.arguments()));
    }

    private record Parse<S>(CommandNode<S> node, StringReader reader, Map<String, Object> arguments,
            CommandSyntaxException error) {
    }

    // Tries the usable children in order: the first that reads the whole input up to a command wins,
    // otherwise the one that got furthest (with the error that stopped it).
    private Parse<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        Parse<S> best = null;
        CommandSyntaxException error = null;
        for (CommandNode<S> child : node.getRelevantNodes(reader, source)) {
            StringReader childReader = new StringReader(reader);
            Map<String, Object> childArguments = new HashMap<>(arguments);
            try {
                child.parse(childReader, source, childArguments);
                if (childReader.canRead() && childReader.peek() != ' ') {
                    throw EXPECTED_SEPARATOR.createWithContext(childReader);
                }
            } catch (CommandSyntaxException e) {
                error = e;
                continue;
            }
            Parse<S> found;
            if (childReader.canRead(2)) {
                childReader.skip();
                found = parse(child, childReader, source, childArguments);
            } else {
                found = new Parse<>(child, childReader, childArguments, null);
            }
            if (!found.reader().canRead() && found.node().getCommand() != null) {
                return found;
            }
            if (best == null || found.reader().getCursor() > best.reader().getCursor()) {
                best = found;
            }
        }
        return best != null ? best : new Parse<>(node, reader, arguments, error);
    }
}
