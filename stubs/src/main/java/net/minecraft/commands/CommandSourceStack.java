// Stand-in for Minecraft's CommandSourceStack: who runs a command, with what permission; keeps replies.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType NOT_PLAYER =
            new SimpleCommandExceptionType(Component.translatable("permissions.requires.player"));
    private final ServerLevel level;
    private final ServerPlayer player;
    private final int permission;
    private final List<Component> feedback = new ArrayList<>();

    public CommandSourceStack(ServerLevel level, ServerPlayer player, int permission) {
        this.level = level;
        this.player = player;
        this.permission = permission;
    }

    public boolean hasPermission(int level) { return permission >= level; }

    public ServerLevel getLevel() { return level; }

    public MinecraftServer getServer() { return level.getServer(); }

    public ServerPlayer getPlayer() { return player; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw NOT_PLAYER.create();
        return player;
    }

    /**
     * The broadcast flag is ignored and the message is only recorded for feedback(); Minecraft
     * sends it to the source and, when broadcasting, also to operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) { feedback.add(message.get()); }

    public void sendFailure(Component message) { feedback.add(message); }

    public List<Component> feedback() { return feedback; }
}
