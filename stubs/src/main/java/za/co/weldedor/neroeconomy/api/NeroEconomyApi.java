// Stand-in for the economy sibling's API: in-memory balances; overdrawing fails.
package za.co.weldedor.neroeconomy.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class NeroEconomyApi {
    public static final String PLAYER = "player";

    public record Account(String kind, String value) {
        public static Account player(UUID id) { return new Account(PLAYER, id.toString()); }
    }

    public enum Result { OK, INSUFFICIENT_FUNDS, INVALID_AMOUNT }

    private static final Map<Account, Long> BALANCES = new ConcurrentHashMap<>();

    public static long balance(Account account) { return BALANCES.getOrDefault(account, 0L); }

    public static synchronized Result deposit(Account account, long amount) {
        if (amount < 0) return Result.INVALID_AMOUNT;
        BALANCES.merge(account, amount, Math::addExact);
        return Result.OK;
    }

    public static synchronized Result withdraw(Account account, long amount) {
        if (amount < 0) return Result.INVALID_AMOUNT;
        if (balance(account) < amount) return Result.INSUFFICIENT_FUNDS;
        BALANCES.merge(account, -amount, Long::sum);
        return Result.OK;
    }

    public static synchronized Result transfer(Account from, Account to, long amount) {
        Result taken = withdraw(from, amount);
        return taken == Result.OK ? deposit(to, amount) : taken;
    }
}
