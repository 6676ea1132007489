// Stand-in for Minecraft's RandomizableContainer: a container that rolls its loot table when first opened.
package net.minecraft.world;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;

public interface RandomizableContainer extends Container {
    ResourceKey<LootTable> getLootTable();

    void setLootTable(ResourceKey<LootTable> table);

    long getLootTableSeed();

    void setLootTableSeed(long seed);

    Level getLevel();

    default void setLootTable(ResourceKey<LootTable> table, long seed) {
        setLootTable(table);
        setLootTableSeed(seed);
    }

    default void unpackLootTable(Player player) {
        Level level = getLevel();
        ResourceKey<LootTable> key = getLootTable();
        if (key == null || level == null || level.getServer() == null) return;
        LootTable table = LootTable.load(level.getServer().getResourceManager(), key.identifier());
        setLootTable(null);
        // The roll gets only the level and the player here, while Minecraft also passes the
        // container's position and the player's luck.
        table.fill(this, new LootParams((ServerLevel) level, player), getLootTableSeed());
    }
}
