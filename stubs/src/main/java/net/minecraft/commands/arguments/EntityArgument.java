// Stand-in for Minecraft's EntityArgument: one online player, named on the command line.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class EntityArgument implements ArgumentType<String> {
    private static final SimpleCommandExceptionType NO_PLAYER =
            new SimpleCommandExceptionType(Component.translatable("argument.entity.notfound.player"));

    public static EntityArgument player() { return new EntityArgument(); }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getServer().getPlayerList().getPlayerByName(context.getArgument(name, String.class));
        if (player == null) throw NO_PLAYER.create();
        return player;
    }

    @Override public String parse(StringReader reader) { return reader.readUnquotedString(); }
}
