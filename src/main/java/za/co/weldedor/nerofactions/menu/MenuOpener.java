/*
 * Hands the provider to `ServerPlayer.openMenu` and returns its container id result unchanged,
 * keeping menu opening behind one call.
 */
package za.co.weldedor.nerofactions.menu;

import java.util.OptionalInt;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;

/**
 * Opens a server-side menu the same way on every loader. The player's current menu is closed
 * first, so one menu can hand over to another (registry to contract board).
 */
public final class MenuOpener {
    private MenuOpener() {
    }

    /** The new menu's container id, or empty when the provider made no menu. */
    public static OptionalInt open(ServerPlayer player, MenuProvider provider) {
        return player.openMenu(provider);
    }
}
