// Stand-in for Minecraft's SmithingTemplateItem: a smithing template item.
package net.minecraft.world.item;

public class SmithingTemplateItem extends Item {
    public SmithingTemplateItem(Properties properties) { super(properties); }

    /**
     * A bare item, with none of the game's template tooltip lines.
     */
    public static SmithingTemplateItem createArmorTrimTemplate(Properties properties) { return new SmithingTemplateItem(properties); }
}
