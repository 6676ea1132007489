/*
 * Registers the faction registry and contract board menu types under the "nerofactions" namespace;
 * the entries are created during static initialisation, which calling init() triggers.
 */
package za.co.weldedor.nerofactions.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;

import za.co.weldedor.nerofactions.menu.ContractBoardMenu;
import za.co.weldedor.nerofactions.menu.RegistryMenu;
import za.co.weldedor.nerolandcore.registry.RegistrationProvider;

/**
 * Registered menu types: the faction registry and the contract board.
 */
public final class NeroFactionsMenus {

    /**
     * Must stay declared before the entries below, because static fields initialise in textual
     * order and the registrations would otherwise see a null provider.
     */
    public static final RegistrationProvider<MenuType<?>> MENUS =
            RegistrationProvider.get(Registries.MENU, "nerofactions");

    /**
     * The factory ignores its key and builds each menu through the menu class's constructor
     * reference, enabled under the vanilla feature flag set.
     */
    public static final RegistrationProvider.RegistryEntry<MenuType<RegistryMenu>> REGISTRY =
            MENUS.register("faction_registry", key -> new MenuType<>(RegistryMenu::new, FeatureFlags.VANILLA_SET));

    public static final RegistrationProvider.RegistryEntry<MenuType<ContractBoardMenu>> CONTRACT_BOARD =
            MENUS.register("contract_board", key -> new MenuType<>(ContractBoardMenu::new, FeatureFlags.VANILLA_SET));

    private NeroFactionsMenus() {
    }

    /** Referencing this forces class init, which registers the menu types. */
    public static void init() {
    }
}
