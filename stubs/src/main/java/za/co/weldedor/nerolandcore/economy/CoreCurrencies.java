// Stand-in for the core library's CoreCurrencies: the ids of the core's currencies.
package za.co.weldedor.nerolandcore.economy;

import net.minecraft.resources.Identifier;

public final class CoreCurrencies {
    public static final Identifier CREDITS = Identifier.fromNamespaceAndPath("nerolandcore", "credits");
}
