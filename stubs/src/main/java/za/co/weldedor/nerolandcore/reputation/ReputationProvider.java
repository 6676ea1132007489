// Stand-in for the core library's reputation provider: answers standing reads.
package za.co.weldedor.nerolandcore.reputation;

import java.util.UUID;

import net.minecraft.resources.Identifier;

public interface ReputationProvider {
    int getReputation(UUID player, Identifier faction);
}
