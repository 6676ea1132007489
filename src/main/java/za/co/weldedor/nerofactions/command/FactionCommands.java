/*
 * Adds the mod's two command roots to a dispatcher: the gamemaster gallery under nerofactions, and
 * the community workbench's own root. Both command trees are built elsewhere and are only
 * registered here.
 */
package za.co.weldedor.nerofactions.command;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

import za.co.weldedor.nerofactions.content.faction.freecolonists.CommunityWorkbenchBlock;

/**
 * Registers the mod's commands with a dispatcher: {@code /nerofactions gallery ...} for
 * gamemasters, and the community workbench's own {@code /workbench ...}.
 */
public final class FactionCommands {
    /**
     * Static entry point only; never instantiated.
     */
    private FactionCommands() {
    }

    /** Called by each loader whenever the game builds a command dispatcher. */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The root stays open; each subcommand carries its own permission check.
        dispatcher.register(Commands.literal("nerofactions").then(FactionGallery.command()));
        // The workbench command is its own root: its Javadoc and players know it as /workbench.
        dispatcher.register(CommunityWorkbenchBlock.command());
    }
}
