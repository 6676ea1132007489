/*
 * Registers a single creative-mode tab in the "nerofactions" namespace, taking its icon and its
 * contents from NeroFactionsItems. The empty init() forces the static initializer to run.
 */
package za.co.weldedor.nerofactions.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

import za.co.weldedor.nerolandcore.registry.RegistrationProvider;

/** The single "NeroFactions" creative tab that collects every faction item/block. */
public final class NeroFactionsCreativeTab {

    public static final RegistrationProvider<CreativeModeTab> TABS =
            RegistrationProvider.get(Registries.CREATIVE_MODE_TAB, "nerofactions");

    /**
     * The tab sits at column 0 of the top row. The icon is a supplier and displayItems is a
     * callback, so no item entry is resolved while the tab is built. Items appear in exactly the
     * order creativeContents returns.
     */
    public static final RegistrationProvider.RegistryEntry<CreativeModeTab> NEROFACTIONS =
            TABS.register("nerofactions", key -> CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0)
                    .title(Component.translatable("itemGroup.nerofactions"))
                    .icon(() -> new ItemStack(NeroFactionsItems.TRADE_TERMINAL.get()))
                    .displayItems((params, output) -> NeroFactionsItems.creativeContents().forEach(output::accept))
                    .build());

    private NeroFactionsCreativeTab() {}

    /** Touch the deferred registry so the creative tab registers. */
    public static void init() {}
}
