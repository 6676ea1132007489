/*
 * Gathers the calls whose form differs between game versions: a command permission requirement and
 * a system chat message.
 */
package za.co.weldedor.nerofactions.platform;

import java.util.function.Predicate;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/** Calls whose form differs between game versions, kept in one place. */
public final class VersionCompat {
	/** Vanilla permission level of gamemasters (ops level 2). */
	private static final int GAMEMASTERS = 2;

	private VersionCompat() {
	}

	/** Command requirement: the source has gamemaster permission. */
	public static Predicate<CommandSourceStack> gamemasters() {
		// `hasPermission` passes for the given level or above, so sources at level 2, 3 or 4 all
		// qualify.
		return source -> source.hasPermission(GAMEMASTERS);
	}

	/** Sends a system chat line; only server players receive one, other players are ignored. */
	public static void systemMessage(Player player, Component message) {
		// A `Player` that is not a `ServerPlayer` receives nothing.
		if (player instanceof ServerPlayer serverPlayer) {
			serverPlayer.sendSystemMessage(message);
		}
	}
}
