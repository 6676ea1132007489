// Stand-in for the core library's ReputationApi: standing reads through the installed provider.
package za.co.weldedor.nerolandcore.reputation;

import java.util.UUID;

import net.minecraft.resources.Identifier;

public final class ReputationApi {
    private static volatile ReputationProvider provider;

    public static void setProvider(ReputationProvider provider) { ReputationApi.provider = provider; }

    public static int getReputation(UUID player, Identifier faction) {
        ReputationProvider current = provider;
        return current == null ? 0 : current.getReputation(player, faction);
    }
}
