// Stand-in for Minecraft's ToolMaterial: the tier values tools are built from.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/**
 * Lacks the game's attack bonus, enchantment value and repair items.
 */
public record ToolMaterial(TagKey<Block> incorrectBlocksForDrops, int durability, float speed) {
    public static final ToolMaterial IRON = of("iron", 250, 6.0F);
    public static final ToolMaterial DIAMOND = of("diamond", 1561, 8.0F);

    private static ToolMaterial of(String name, int durability, float speed) {
        return new ToolMaterial(TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("incorrect_for_" + name + "_tool")), durability, speed);
    }
}
