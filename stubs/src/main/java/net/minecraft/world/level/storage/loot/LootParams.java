// Stand-in for Minecraft's LootParams: the level a loot table is rolled in and the entity it is rolled for.
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public record LootParams(ServerLevel level, Entity thisEntity) {
}
