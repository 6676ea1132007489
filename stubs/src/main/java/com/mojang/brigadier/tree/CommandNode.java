// Stand-in for Brigadier's CommandNode: a fixed word or a typed argument in the command tree, with its children, requirement and command.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private Command<S> command;

    // Without a type the node is a literal: it matches its name as one word.
    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement;
    }

    public Command<S> getCommand() {
        return command;
    }

    // A second child of the same name merges into the first, as Brigadier does.
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.putIfAbsent(node.name, node);
        if (existing != null) {
            if (node.command != null) {
                existing.command = node.command;
            }
            node.children.values().forEach(existing::addChild);
        }
    }

    // A usable literal named by the next word wins over the arguments.
    public List<CommandNode<S>> getRelevantNodes(StringReader reader, S source) {
        // Brigadier returns a literal named by the next word even when its requirement fails, and
        // checks requirements later, so the arguments are then not tried; here they are.
        CommandNode<S> literal = children.get(reader.getRemaining().split(" ", -1)[0]);
        if (literal != null && literal.type == null && literal.requirement.test(source)) {
            return List.of(literal);
        }
        return children.values().stream().filter(child -> child.type != null && child.requirement.test(source)).toList();
    }

    public void parse(StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        if (type == null) {
            reader.setCursor(reader.getCursor() + name.length());
        } else {
            arguments.put(name, type.parse(reader, source));
        }
    }
}
