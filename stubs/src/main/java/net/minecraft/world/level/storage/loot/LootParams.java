// Stand-in for Minecraft's LootParams: what a loot table is rolled for.
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public record LootParams(ServerLevel level, Entity thisEntity) {
}
