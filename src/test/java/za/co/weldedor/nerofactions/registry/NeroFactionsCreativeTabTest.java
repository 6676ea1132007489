/*
 * Builds the expected item ids in order: eighteen fixed items, then four armour pieces for each
 * FactionArmor set, then a banner pattern, a trim template and a trim material for each
 * OutpostFaction except NONE. It then compares them with what the tab lists once its contents are
 * built with the vanilla feature flags. Comparing whole lists checks the order and that no item is
 * missing or shown twice. The tab's icon must be the trade terminal.
 */
package za.co.weldedor.nerofactions.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.CreativeModeTab;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerofactions.content.faction.FactionArmor;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;

/** The creative tab lists every item once, grouped by faction, then armour and cosmetics. */
class NeroFactionsCreativeTabTest {
    @Test
    void theTabListsEveryItemInItsOrder() {
        List<String> expected = new ArrayList<>(List.of("trade_terminal", "faction_registry", "contract_board",
                "quota_board", "union_breaker", "void_altar", "rift_blade", "navigation_beacon", "guild_grapple",
                "deconstructor", "community_workbench", "atmosphere_processor", "corporate_terminal",
                "executive_stamp", "corporate_writ", "salvage_scanner", "survey_spade", "settler_multitool"));
        for (FactionArmor set : FactionArmor.values()) {
            for (String piece : List.of("helmet", "chestplate", "leggings", "boots")) {
                expected.add(set.id() + "_" + piece);
            }
        }
        for (OutpostFaction faction : OutpostFaction.values()) {
            // NONE has no cosmetics of its own, so it adds nothing to the list.
            if (faction != OutpostFaction.NONE) {
                String name = faction.getSerializedName();
                expected.addAll(List.of(name + "_banner_pattern", name + "_armor_trim_smithing_template",
                        name + "_trim_material"));
            }
        }

        CreativeModeTab tab = NeroFactionsCreativeTab.NEROFACTIONS.get();
        // getDisplayItems is empty until the contents are built; false builds them without
        // operator permissions.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlags.VANILLA_SET, false));
        List<String> shown = tab.getDisplayItems().stream()
                .map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()).toList();

        assertEquals(expected.stream().map(name -> "nerofactions:" + name).toList(), shown);
        assertEquals(NeroFactionsItems.TRADE_TERMINAL.get(), tab.getIconItem().getItem());
    }
}
