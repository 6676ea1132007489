/*
 * Registers the mod's items: a block item for each block in NeroFactionsBlocks, the faction tools,
 * a redeemable writ, four armour pieces per FactionArmor set, and three cosmetic items per faction
 * other than NONE. All registration runs in static initializers, in the order the fields are
 * declared. The ARMOR and COSMETICS fields get their entries from helper methods, so the empty
 * init() is enough to register everything. creativeContents later resolves every entry into the
 * fixed order the creative tab displays, which means it may only be called after registration.
 */
package za.co.weldedor.nerofactions.registry;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

import za.co.weldedor.nerofactions.content.faction.FactionArmor;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.content.faction.corporation.CorporateCounter;
import za.co.weldedor.nerofactions.content.faction.corporation.ExecutiveStamp;
import za.co.weldedor.nerofactions.content.faction.freecolonists.SettlerMultitool;
import za.co.weldedor.nerofactions.content.faction.minerunion.UnionBreaker;
import za.co.weldedor.nerofactions.content.faction.salvagers.SalvageScanner;
import za.co.weldedor.nerofactions.content.faction.spaceguild.GuildGrapple;
import za.co.weldedor.nerofactions.content.faction.terraformingauthority.SurveySpade;
import za.co.weldedor.nerofactions.content.faction.voidcult.RiftBlade;
import za.co.weldedor.nerofactions.cosmetics.FactionBanners;
import za.co.weldedor.nerofactions.cosmetics.FactionTrims;
import za.co.weldedor.nerolandcore.registry.RegistrationProvider;

/** Item registration for faction blocks, tools, armour and cosmetics. */
public final class NeroFactionsItems {

    /**
     * Declared first because the initializers below, including those run by registerCosmetics,
     * call register on it in textual order.
     */
    public static final RegistrationProvider<Item> ITEMS =
            RegistrationProvider.get(Registries.ITEM, "nerofactions");

    /**
     * The factory calls the block entry's get(), so the block has to resolve first.
     * useBlockDescriptionPrefix makes the item use the block's translation key instead of an item
     * key.
     */
    public static final RegistrationProvider.RegistryEntry<BlockItem> TRADE_TERMINAL =
            ITEMS.register("trade_terminal", key -> new BlockItem(
                    NeroFactionsBlocks.TRADE_TERMINAL.get(), new Item.Properties()
                    .setId(key)
                    .useBlockDescriptionPrefix()));

    public static final RegistrationProvider.RegistryEntry<BlockItem> FACTION_REGISTRY =
            ITEMS.register("faction_registry", key -> new BlockItem(
                    NeroFactionsBlocks.FACTION_REGISTRY.get(), new Item.Properties()
                    .setId(key)
                    .useBlockDescriptionPrefix()));

    public static final RegistrationProvider.RegistryEntry<BlockItem> CONTRACT_BOARD =
            ITEMS.register("contract_board", key -> new BlockItem(
                    NeroFactionsBlocks.CONTRACT_BOARD.get(), new Item.Properties()
                    .setId(key)
                    .useBlockDescriptionPrefix()));

    /**
     * Adds a lore component with one translatable tooltip line. The later block items follow this
     * pattern, but the first three block items have no lore.
     */
    public static final RegistrationProvider.RegistryEntry<BlockItem> QUOTA_BOARD =
            ITEMS.register("quota_board", key -> new BlockItem(
                    NeroFactionsBlocks.QUOTA_BOARD.get(), new Item.Properties()
                    .setId(key)
                    .useBlockDescriptionPrefix()
                    .component(DataComponents.LORE, new ItemLore(List.of(
                            Component.translatable("tooltip.nerofactions.quota_board"))))));

    /**
     * The tool items get only their id here; everything else about them is set up in their own
     * classes.
     */
    public static final RegistrationProvider.RegistryEntry<UnionBreaker> UNION_BREAKER =
            ITEMS.register("union_breaker", key -> new UnionBreaker(new Item.Properties().setId(key)));

    public static final RegistrationProvider.RegistryEntry<RiftBlade> RIFT_BLADE =
            ITEMS.register("rift_blade", key -> new RiftBlade(new Item.Properties().setId(key)));

    public static final RegistrationProvider.RegistryEntry<GuildGrapple> GUILD_GRAPPLE =
            ITEMS.register("guild_grapple", key -> new GuildGrapple(new Item.Properties().setId(key)));

    public static final RegistrationProvider.RegistryEntry<SalvageScanner> SALVAGE_SCANNER =
            ITEMS.register("salvage_scanner", key -> new SalvageScanner(new Item.Properties().setId(key)));

    public static final RegistrationProvider.RegistryEntry<SurveySpade> SURVEY_SPADE =
            ITEMS.register("survey_spade", key -> new SurveySpade(new Item.Properties().setId(key)));

    public static final RegistrationProvider.RegistryEntry<SettlerMultitool> SETTLER_MULTITOOL =
            ITEMS.register("settler_multitool", key -> new SettlerMultitool(new Item.Properties().setId(key)));

    public static final RegistrationProvider.RegistryEntry<BlockItem> NAVIGATION_BEACON =
            ITEMS.register("navigation_beacon", key -> new BlockItem(NeroFactionsBlocks.NAVIGATION_BEACON.get(),
                    new Item.Properties()
                            .setId(key)
                            .useBlockDescriptionPrefix()
                            .component(DataComponents.LORE, new ItemLore(List.of(
                                    Component.translatable("tooltip.nerofactions.navigation_beacon"))))));

    public static final RegistrationProvider.RegistryEntry<BlockItem> VOID_ALTAR =
            ITEMS.register("void_altar", key -> new BlockItem(NeroFactionsBlocks.VOID_ALTAR.get(),
                    new Item.Properties()
                            .setId(key)
                            .useBlockDescriptionPrefix()
                            .component(DataComponents.LORE, new ItemLore(List.of(
                                    Component.translatable("tooltip.nerofactions.void_altar"))))));

    public static final RegistrationProvider.RegistryEntry<BlockItem> DECONSTRUCTOR =
            ITEMS.register("deconstructor", key -> new BlockItem(NeroFactionsBlocks.DECONSTRUCTOR.get(),
                    new Item.Properties()
                            .setId(key)
                            .useBlockDescriptionPrefix()
                            .component(DataComponents.LORE, new ItemLore(List.of(
                                    Component.translatable("tooltip.nerofactions.deconstructor"))))));

    public static final RegistrationProvider.RegistryEntry<BlockItem> COMMUNITY_WORKBENCH =
            ITEMS.register("community_workbench", key -> new BlockItem(NeroFactionsBlocks.COMMUNITY_WORKBENCH.get(),
                    new Item.Properties()
                            .setId(key)
                            .useBlockDescriptionPrefix()
                            .component(DataComponents.LORE, new ItemLore(List.of(
                                    Component.translatable("tooltip.nerofactions.community_workbench"))))));

    public static final RegistrationProvider.RegistryEntry<BlockItem> ATMOSPHERE_PROCESSOR =
            ITEMS.register("atmosphere_processor", key -> new BlockItem(NeroFactionsBlocks.ATMOSPHERE_PROCESSOR.get(),
                    new Item.Properties()
                            .setId(key)
                            .useBlockDescriptionPrefix()
                            .component(DataComponents.LORE, new ItemLore(List.of(
                                    Component.translatable("tooltip.nerofactions.atmosphere_processor"))))));

    public static final RegistrationProvider.RegistryEntry<BlockItem> CORPORATE_TERMINAL =
            ITEMS.register("corporate_terminal", key -> new BlockItem(NeroFactionsBlocks.CORPORATE_TERMINAL.get(),
                    new Item.Properties()
                            .setId(key)
                            .useBlockDescriptionPrefix()
                            .component(DataComponents.LORE, new ItemLore(List.of(
                                    Component.translatable("tooltip.nerofactions.corporate_terminal"))))));

    public static final RegistrationProvider.RegistryEntry<ExecutiveStamp> EXECUTIVE_STAMP =
            ITEMS.register("executive_stamp", key -> new ExecutiveStamp(new Item.Properties().setId(key)
                    .component(DataComponents.LORE, new ItemLore(List.of(
                            Component.translatable("tooltip.nerofactions.executive_stamp"))))));

    /**
     * An anonymous Item subclass, so the writ needs no class of its own; its lore line is set the
     * same way as the block items'.
     */
    public static final RegistrationProvider.RegistryEntry<Item> CORPORATE_WRIT =
            ITEMS.register("corporate_writ", key -> new Item(new Item.Properties().setId(key)
                    .component(DataComponents.LORE, new ItemLore(List.of(
                            Component.translatable("tooltip.nerofactions.corporate_writ"))))) {
                // Using a writ redeems it; the server decides and sends the messages.
                @Override
                public InteractionResult use(Level level, Player player, InteractionHand hand) {
                    // On the client the player is not a ServerPlayer, so redemption runs only on
                    // the server. The stack in the used hand is handed over so that redeem can act
                    // on it.
                    if (player instanceof ServerPlayer customer) CorporateCounter.redeem(customer, player.getItemInHand(hand));
                    // Returns SUCCESS on both sides, whatever redeem did or did not do.
                    return InteractionResult.SUCCESS;
                }
            });

    /**
     * Filled during class initialization, after ITEMS and the single entries above. Each
     * FactionArmor constant's own register method supplies the entries.
     */
    private static final Map<FactionArmor, List<RegistrationProvider.RegistryEntry<Item>>> ARMOR = registerArmor();

    private static Map<FactionArmor, List<RegistrationProvider.RegistryEntry<Item>>> registerArmor() {
        EnumMap<FactionArmor, List<RegistrationProvider.RegistryEntry<Item>>> armor = new EnumMap<>(FactionArmor.class);
        for (FactionArmor set : FactionArmor.values()) {
            // The pieces are stored in the order helmet, chestplate, leggings, boots, so index 0
            // is the head and index 3 the feet, as armorPieces promises.
            armor.put(set, List.of(set.register("helmet"), set.register("chestplate"),
                    set.register("leggings"), set.register("boots")));
        }
        // Map.copyOf gives an unmodifiable map that does not keep EnumMap's enum-ordered
        // iteration. That is why creativeContents walks FactionArmor.values() rather than this
        // map.
        return Map.copyOf(armor);
    }

    /** The four deferred armour-piece entries belonging to a faction set, head→toe. */
    public static List<RegistrationProvider.RegistryEntry<Item>> armorPieces(FactionArmor set) {
        // registerArmor puts a list for every FactionArmor constant, so any constant finds its
        // four entries.
        return ARMOR.get(set);
    }

    // Faction cosmetic tokens: a banner-pattern item, an armour-trim smithing template and a
    // trim material for every faction except NONE.
    private static final List<RegistrationProvider.RegistryEntry<Item>> COSMETICS = registerCosmetics();

    /**
     * Each faction gets three items, in the order banner pattern, trim template, trim material.
     * With seven factions besides NONE, this gives 21 entries.
     */
    private static List<RegistrationProvider.RegistryEntry<Item>> registerCosmetics() {
        List<RegistrationProvider.RegistryEntry<Item>> cosmetics = new ArrayList<>();
        // Walks every faction constant and skips only NONE.
        for (OutpostFaction faction : OutpostFaction.values()) {
            if (faction == OutpostFaction.NONE) {
                continue;
            }
            // The serialized name becomes the id prefix. For example, a faction serialized as "x"
            // yields x_banner_pattern, x_armor_trim_smithing_template and x_trim_material.
            String name = faction.getSerializedName();
            // Each lambda captures its own iteration's faction, so each factory builds for the
            // right faction even if it runs after the loop. Banner patterns stack to 1.
            cosmetics.add(ITEMS.register(name + "_banner_pattern",
                    key -> FactionBanners.patternItem(faction, new Item.Properties().setId(key).stacksTo(1))));
            // Unlike the other two, the template factory receives only the properties, so
            // templates differ only in their id.
            cosmetics.add(ITEMS.register(name + "_armor_trim_smithing_template",
                    key -> FactionTrims.template(new Item.Properties().setId(key))));
            cosmetics.add(ITEMS.register(name + "_trim_material",
                    key -> FactionTrims.material(faction, new Item.Properties().setId(key))));
        }
        // The copy is unmodifiable, so the fixed registration order that creativeContents relies
        // on cannot change.
        return List.copyOf(cosmetics);
    }

    private NeroFactionsItems() {}

    /** Touch the deferred registries so every item registers. */
    public static void init() {}

    /** Immutable snapshot of everything shown in the creative tab, in display order. */
    public static List<ItemLike> creativeContents() {
        // Seeds a mutable list, because List.of alone would reject the appends below. The 18
        // single entries follow display order, which groups content by faction rather than by
        // declaration order. Each get() resolves an entry, so this must run after registration, as
        // it does from the creative tab's callback. A new item shows in the tab only if it is
        // added here.
        List<ItemLike> contents = new ArrayList<>(List.of(
                TRADE_TERMINAL.get(),
                FACTION_REGISTRY.get(),
                CONTRACT_BOARD.get(),
                QUOTA_BOARD.get(),
                UNION_BREAKER.get(),
                VOID_ALTAR.get(),
                RIFT_BLADE.get(),
                NAVIGATION_BEACON.get(),
                GUILD_GRAPPLE.get(),
                DECONSTRUCTOR.get(),
                COMMUNITY_WORKBENCH.get(),
                ATMOSPHERE_PROCESSOR.get(),
                CORPORATE_TERMINAL.get(),
                EXECUTIVE_STAMP.get(),
                CORPORATE_WRIT.get(),
                SALVAGE_SCANNER.get(),
                SURVEY_SPADE.get(),
                SETTLER_MULTITOOL.get()));
        // Appends four pieces per set, head to feet, with sets in enum order.
        for (FactionArmor set : FactionArmor.values()) {
            armorPieces(set).forEach(piece -> contents.add(piece.get()));
        }
        // Appends the cosmetics in registration order: for each faction, its banner pattern,
        // template and material.
        COSMETICS.forEach(item -> contents.add(item.get()));
        // Builds a new list on every call and returns an unmodifiable copy, so callers cannot
        // change it.
        return List.copyOf(contents);
    }
}
