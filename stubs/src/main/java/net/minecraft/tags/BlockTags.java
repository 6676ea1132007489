// Stand-in for Minecraft's BlockTags: the vanilla block tags the mod tests.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public interface BlockTags {
    TagKey<Block> MINEABLE_WITH_AXE = create("mineable/axe");
    TagKey<Block> MINEABLE_WITH_HOE = create("mineable/hoe");
    TagKey<Block> MINEABLE_WITH_PICKAXE = create("mineable/pickaxe");
    TagKey<Block> MINEABLE_WITH_SHOVEL = create("mineable/shovel");

    private static TagKey<Block> create(String name) { return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name)); }
}
