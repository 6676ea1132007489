/*
 * Builds armour-trim items: a standard trim smithing template, and a trim material item whose
 * material key is the faction's id in the trim material registry.
 */
package za.co.weldedor.nerofactions.cosmetics;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SmithingTemplateItem;

import za.co.weldedor.nerofactions.content.faction.OutpostFaction;

/** Armour trim template and trimming material registration factory. **/
public final class FactionTrims {
    private FactionTrims() {}

    public static Item template(Item.Properties properties) {
        return SmithingTemplateItem.createArmorTrimTemplate(properties);
    }

    public static Item material(OutpostFaction faction, Item.Properties properties) {
        // This changes the caller's Properties object itself, so any later item built from the
        // same object also carries this trim material key.
        properties.trimMaterial(ResourceKey.create(Registries.TRIM_MATERIAL, faction.factionId()));
        return new Item(properties);
    }
}
