// Stand-in for a real currency provider: in-memory balances; overdrawing is refused.
package za.co.weldedor.nerolandcore.economy;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

public final class InMemoryCurrencyProvider implements CurrencyProvider {
    private final Map<UUID, Map<Identifier, Long>> balances = new ConcurrentHashMap<>();

    @Override public synchronized boolean deposit(UUID player, Identifier currency, long amount, String source, String reason) {
        if (amount < 0) return false;
        balances.computeIfAbsent(player, key -> new ConcurrentHashMap<>()).merge(currency, amount, Math::addExact);
        return true;
    }

    @Override public synchronized boolean withdraw(UUID player, Identifier currency, long amount) {
        long held = balance(player, currency);
        if (amount < 0 || amount > held) return false;
        balances.computeIfAbsent(player, key -> new ConcurrentHashMap<>()).put(currency, held - amount);
        return true;
    }

    @Override public long balance(UUID player, Identifier currency) { return balances.getOrDefault(player, Map.of()).getOrDefault(currency, 0L); }
}
