/*
 * Redirects the LootTable.fill call inside RandomizableContainer.unpackLootTable. The vanilla fill
 * still runs first, and extra items are added afterwards. SalvagerLoot decides the roll count, the
 * derived seed and which empty slots get which stacks; this method only applies the resulting slot
 * map to the container.
 */
package za.co.weldedor.nerofactions.mixin;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import za.co.weldedor.nerofactions.content.faction.FactionArmor;
import za.co.weldedor.nerofactions.content.faction.GearSetBonuses;
import za.co.weldedor.nerofactions.content.faction.salvagers.SalvagerLoot;

/** Salvager's Patchwork: performs the normal seeded fill, then rolls extra
 *  loot from a derived seed into empty slots when the opener wears the set. */
@Mixin(RandomizableContainer.class)
interface SalvagerLootMixin {
    @Redirect(method = "unpackLootTable", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/storage/loot/LootTable;fill(Lnet/minecraft/world/Container;Lnet/minecraft/world/level/storage/loot/LootParams;J)V"))
    private void nerofactions$salvagerExtraLoot(LootTable table, Container target,
            LootParams params, long seed, Player opener) {
        // Keeps the normal fill with the original seed, so the base contents are unaffected by the
        // bonus.
        table.fill(target, params, seed);
        boolean salvager = opener instanceof ServerPlayer player
                && GearSetBonuses.active(player, FactionArmor.SALVAGER_PATCHWORK);
        // Also passes whether the table is not LootTable.EMPTY; a result of zero skips all extra
        // work.
        int bonusRolls = SalvagerLoot.extraRolls(salvager, table != LootTable.EMPTY);
        if (bonusRolls == 0) return;
        // The seed comes from SalvagerLoot.extraSeed(seed), so the extra roll is tied to the
        // container's own seed.
        ObjectArrayList<ItemStack> extra = table.getRandomItems(params, SalvagerLoot.extraSeed(seed));
        // The slot predicate reads the container after the base fill, so only slots left empty
        // qualify. Map keys are slot indices.
        Map<Integer, ItemStack> placements = SalvagerLoot.placements(target.getContainerSize(),
                slot -> target.getItem(slot).isEmpty(),
                ItemStack::isEmpty, extra);
        placements.forEach(target::setItem);
        // The container is marked changed only if at least one item was placed.
        if (!placements.isEmpty()) target.setChanged();
    }
}
