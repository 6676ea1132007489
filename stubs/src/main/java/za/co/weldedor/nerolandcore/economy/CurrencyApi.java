// Stand-in for the core library's CurrencyApi: payments through the installed provider, if any.
package za.co.weldedor.nerolandcore.economy;

import java.util.UUID;

import net.minecraft.resources.Identifier;

public final class CurrencyApi {
    private static volatile CurrencyProvider provider;

    // null removes the provider.
    public static void install(CurrencyProvider provider) { CurrencyApi.provider = provider; }

    public static boolean hasRealProvider() { return provider != null; }

    public static boolean deposit(UUID player, Identifier currency, long amount, String source, String reason) {
        CurrencyProvider current = provider;
        return current != null && current.deposit(player, currency, amount, source, reason);
    }

    public static boolean withdraw(UUID player, Identifier currency, long amount) {
        CurrencyProvider current = provider;
        return current != null && current.withdraw(player, currency, amount);
    }

    public static long balance(UUID player, Identifier currency) {
        CurrencyProvider current = provider;
        return current == null ? 0L : current.balance(player, currency);
    }
}
