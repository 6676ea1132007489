// Stand-in for the core library's currency provider: the ledger behind CurrencyApi.
package za.co.weldedor.nerolandcore.economy;

import java.util.UUID;

import net.minecraft.resources.Identifier;

public interface CurrencyProvider {
    boolean deposit(UUID player, Identifier currency, long amount, String source, String reason);

    boolean withdraw(UUID player, Identifier currency, long amount);

    long balance(UUID player, Identifier currency);
}
