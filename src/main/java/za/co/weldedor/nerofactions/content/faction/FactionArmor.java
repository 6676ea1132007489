/*
 * Defines each faction's armor set as a constant that pairs the making faction with a stat block,
 * builds a vanilla ArmorMaterial from those stats at construction, and registers the four wearable
 * items on demand. The item registry holds the registered pieces, and pieces() fetches them back
 * from it in helmet, chest, legs, feet order. Both includes() and equipped() rely on that order,
 * so register must have run for every part before either is called.
 */
package za.co.weldedor.nerofactions.content.faction;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAssets;

import za.co.weldedor.nerofactions.registry.NeroFactionsItems;
import za.co.weldedor.nerolandcore.registry.RegistrationProvider;

/**
 * One faction's bespoke armor set: its material, its four pieces and the
 * faction that makes it.
 */
public enum FactionArmor {

    /**
     * Each constant's name string becomes the material's asset id, the repair tag suffix and the
     * item-name prefix, so changing it renames all three. It also matches a key of Stats.ALL.
     */
    UNION_EXOSUIT(OutpostFaction.MINER_UNION, "union_exosuit", Stats.UNION_EXOSUIT),
    GUILD_FLIGHT_SUIT(OutpostFaction.SPACE_GUILD, "guild_flight_suit", Stats.GUILD_FLIGHT_SUIT),
    VOID_VESTMENTS(OutpostFaction.VOID_CULT, "void_vestments", Stats.VOID_VESTMENTS),
    CORPORATE_POWER_SUIT(OutpostFaction.NERO_CORPORATION, "corporate_power_suit", Stats.CORPORATE_POWER_SUIT),
    AUTHORITY_ENVIRONMENT_SUIT(OutpostFaction.TERRAFORMING_AUTHORITY, "authority_environment_suit", Stats.AUTHORITY_ENVIRONMENT_SUIT),
    COLONIST_FIELD_GEAR(OutpostFaction.FREE_COLONISTS, "colonist_field_gear", Stats.COLONIST_FIELD_GEAR),
    SALVAGER_PATCHWORK(OutpostFaction.SALVAGERS, "salvager_patchwork", Stats.SALVAGER_PATCHWORK);

    private final OutpostFaction faction;
    private final ArmorMaterial material;
    private final String name;

    /**
     * Builds the material once per constant. For UNION_EXOSUIT the asset key is
     * nerofactions:union_exosuit, and repair items come from the item tag
     * nerofactions:repairs_union_exosuit.
     */
    FactionArmor(OutpostFaction faction, String name, Stats stats) {
        this.faction = faction;
        this.name = name;
        var id = Identifier.fromNamespaceAndPath("nerofactions", name);
        var repair = TagKey.create(Registries.ITEM,
                Identifier.fromNamespaceAndPath("nerofactions", "repairs_" + name));
        // The arguments follow the ArmorMaterial record in order: base durability that the game
        // scales by piece type, defense per piece, an enchantability of 12, the iron equip sound,
        // per-piece toughness, zero knockback resistance, the repair tag and the equipment asset
        // key.
        this.material = new ArmorMaterial(
                stats.durability(),
                Map.of(
                        ArmorType.HELMET, stats.helmet(),
                        ArmorType.CHESTPLATE, stats.chestplate(),
                        ArmorType.LEGGINGS, stats.leggings(),
                        ArmorType.BOOTS, stats.boots()),
                12,
                SoundEvents.ARMOR_EQUIP_IRON,
                stats.toughness(),
                0.0F,
                repair,
                ResourceKey.create(EquipmentAssets.ROOT_ID, id));
    }

    /** Identifier-safe lowercase name. */
    public String id() {
        return name;
    }

    /** The identifier of the faction that makes this set. */
    public Identifier factionId() {
        return faction.factionId();
    }

    public OutpostFaction faction() {
        return faction;
    }

    /** Helmet, chest, legs, feet — the four worn pieces. */
    public List<RegistrationProvider.RegistryEntry<Item>> pieces() {
        return NeroFactionsItems.armorPieces(this);
    }

    /** Whether the stack is one of this set's pieces. */
    public boolean includes(ItemStack stack) {
        return pieces().stream().anyMatch(piece -> stack.is(piece.get()));
    }

    /** How many of this set's four pieces the player currently wears. */
    public int equipped(Player player) {
        // Slots are matched by index, so this assumes pieces() lists helmet, chest, legs, feet. A
        // piece worn in a slot other than its own is not counted, and a full set gives 4.
        var pieces = pieces();
        int count = 0;
        if (player.getItemBySlot(EquipmentSlot.HEAD).is(pieces.get(0).get())) {
            count++;
        }
        if (player.getItemBySlot(EquipmentSlot.CHEST).is(pieces.get(1).get())) {
            count++;
        }
        if (player.getItemBySlot(EquipmentSlot.LEGS).is(pieces.get(2).get())) {
            count++;
        }
        if (player.getItemBySlot(EquipmentSlot.FEET).is(pieces.get(3).get())) {
            count++;
        }
        return count;
    }

    /** Registers one piece of this set. */
    public RegistrationProvider.RegistryEntry<Item> register(String part) {
        // Only the four part names below are accepted; anything else throws
        // IllegalArgumentException before anything is registered. A valid part registers under the
        // set name plus the part, for example union_exosuit_helmet.
        var type = switch (part) {
            case "helmet" -> ArmorType.HELMET;
            case "chestplate" -> ArmorType.CHESTPLATE;
            case "leggings" -> ArmorType.LEGGINGS;
            case "boots" -> ArmorType.BOOTS;
            default -> throw new IllegalArgumentException(part);
        };
        return NeroFactionsItems.ITEMS.register(name + "_" + part,
                key -> new Item(new Item.Properties()
                        .setId(key)
                        .humanoidArmor(material, type)));
    }

    /** Durability, per-piece defense and toughness of each set. */
    record Stats(int durability, int helmet, int chestplate, int leggings, int boots,
                 float toughness) {

        static final Stats UNION_EXOSUIT = new Stats(18, 2, 6, 5, 2, 1.0F);
        static final Stats GUILD_FLIGHT_SUIT = new Stats(15, 2, 5, 4, 2, 0.5F);
        static final Stats VOID_VESTMENTS = new Stats(16, 2, 5, 4, 2, 0.25F);
        static final Stats CORPORATE_POWER_SUIT = new Stats(22, 2, 6, 5, 2, 0.5F);
        static final Stats AUTHORITY_ENVIRONMENT_SUIT = new Stats(17, 2, 5, 4, 2, 0.5F);
        static final Stats COLONIST_FIELD_GEAR = new Stats(12, 1, 3, 2, 1, 0.0F);
        static final Stats SALVAGER_PATCHWORK = new Stats(20, 2, 6, 5, 2, 0.75F);

        /**
         * Looks up stats by set name. Map.of rejects duplicate keys when the class is initialised,
         * so each name may appear only once.
         */
        static final Map<String, Stats> ALL = Map.of(
                "union_exosuit", UNION_EXOSUIT,
                "guild_flight_suit", GUILD_FLIGHT_SUIT,
                "void_vestments", VOID_VESTMENTS,
                "corporate_power_suit", CORPORATE_POWER_SUIT,
                "authority_environment_suit", AUTHORITY_ENVIRONMENT_SUIT,
                "colonist_field_gear", COLONIST_FIELD_GEAR,
                "salvager_patchwork", SALVAGER_PATCHWORK);

        /**
         * Total defense of a full set. For example, UNION_EXOSUIT gives 2 + 6 + 5 + 2 = 15 and
         * COLONIST_FIELD_GEAR gives 1 + 3 + 2 + 1 = 7.
         */
        int armorTotal() {
            return helmet + chestplate + leggings + boots;
        }

        /**
         * Toughness is stored per piece, so a full set has four times it: 4.0 for UNION_EXOSUIT's
         * 1.0 and 0.0 for COLONIST_FIELD_GEAR.
         */
        float toughnessTotal() {
            return toughness * 4;
        }
    }
}
