// Stand-in for Minecraft's BuiltInRegistries: the static item, block and entity-type registries, filled with the vanilla entries the stand-ins know.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE);

    static {
        // Touching the holders of vanilla constants registers them before anyone looks an id up.
        Items.bootstrap();
        EntityType.bootstrap();
    }

    private BuiltInRegistries() {}
}
