// Stand-in for Minecraft's BlockPosArgument: x y z, absolute or ~relative to the player.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;

public final class BlockPosArgument implements ArgumentType<BlockPos> {
    private CommandSourceStack source;

    public static BlockPosArgument blockPos() { return new BlockPosArgument(); }

    public static BlockPos getBlockPos(CommandContext<CommandSourceStack> context, String name) { return context.getArgument(name, BlockPos.class); }

    @Override public <S> BlockPos parse(StringReader reader, S source) throws CommandSyntaxException {
        this.source = source instanceof CommandSourceStack stack ? stack : null;
        return parse(reader);
    }

    @Override public BlockPos parse(StringReader reader) throws CommandSyntaxException {
        // Any ~ is resolved while parsing, from the player's block position or from 0 0 0 when
        // there is no player; Minecraft resolves it later against the source's own position and
        // also accepts ^ local coordinates.
        BlockPos origin = source != null && source.getPlayer() != null ? source.getPlayer().blockPosition() : BlockPos.ZERO;
        int x = coordinate(reader, origin.getX());
        reader.skipWhitespace();
        int y = coordinate(reader, origin.getY());
        reader.skipWhitespace();
        return new BlockPos(x, y, coordinate(reader, origin.getZ()));
    }

    private static int coordinate(StringReader reader, int origin) throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == '~') {
            reader.skip();
            return origin + (reader.canRead() && reader.peek() != ' ' ? reader.readInt() : 0);
        }
        return reader.readInt();
    }
}
