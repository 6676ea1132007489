/*
 * Adds a beacon block that binds compasses to its own position and marks an area around itself.
 * Using a compass on it sends the stack through bind, which writes a lodestone target for this
 * block into a single compass; using anything else only prints a hint. Binding and the protects
 * area query are both gated by enabledFor, which needs the config switch and Space Guild
 * membership. protects finds beacons by scanning the block entities of loaded chunks near the
 * player.
 */
package za.co.weldedor.nerofactions.content.faction.spaceguild;

import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.BlockHitResult;

import za.co.weldedor.nerofactions.config.NeroFactionsConfig;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.membership.FactionMembership;
import za.co.weldedor.nerofactions.registry.NeroFactionsBlocks;
import za.co.weldedor.nerolandcore.registry.BlockCodecs;

/**
 * Guild-controlled beacon for compass-based recovery. It grants no teleport, summon or transfer
 * primitive: binding stores only an ordinary lodestone target in a compass.
 */
public final class NavigationBeaconBlock extends BaseEntityBlock {
    private static final MapCodec<NavigationBeaconBlock> CODEC =
            BlockCodecs.simple(NavigationBeaconBlock::new);

    public NavigationBeaconBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<NavigationBeaconBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BeaconEntity(pos, state);
    }

    /**
     * Holds no data; it exists so protects can pick out beacons among a chunk's block entities.
     */
    public static final class BeaconEntity extends BlockEntity {
        public BeaconEntity(BlockPos pos, BlockState state) {
            super(NeroFactionsBlocks.NAVIGATION_BEACON_ENTITY.get(), pos, state);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
            Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer visitor) {
            visitor.sendSystemMessage(Component.translatable(
                    "message.nerofactions.navigation_beacon.use_compass"));
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
            BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Returning TRY_WITH_EMPTY_HAND for any other item lets the game fall back to
        // useWithoutItem, which shows the hint.
        if (!stack.is(Items.COMPASS)) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        if (player instanceof ServerPlayer visitor) {
            bind(visitor, pos, hand, stack);
        }
        return InteractionResult.SUCCESS;
    }

    private static void bind(ServerPlayer player, BlockPos pos, InteractionHand hand, ItemStack source) {
        if (!enabledFor(player)) {
            player.sendSystemMessage(Component.translatable(
                    "message.nerofactions.navigation_beacon.unavailable"));
            return;
        }
        // A one-item copy leaves the rest of a stacked source unbound.
        ItemStack bound = source.copyWithCount(1);
        // The tracked flag is false, so the compass keeps this target even with no lodestone at
        // pos.
        bound.set(DataComponents.LODESTONE_TRACKER, new LodestoneTracker(
                Optional.of(GlobalPos.of(player.level().dimension(), pos)), false));
        // A single compass is swapped in the hand. From a larger stack, the bound copy goes into
        // the inventory, and the source shrinks by one only after that insert succeeds; when the
        // inventory is full, both stay unchanged.
        if (source.getCount() == 1) {
            player.setItemInHand(hand, bound);
        } else if (player.getInventory().add(bound)) {
            source.shrink(1);
        } else {
            player.sendSystemMessage(Component.translatable(
                    "message.nerofactions.navigation_beacon.no_space"));
            return;
        }
        player.sendSystemMessage(Component.translatable(
                "message.nerofactions.navigation_beacon.bound"));
    }

    /**
     * All three conditions must hold; a missing server returns false before the config or
     * membership is read.
     */
    private static boolean enabledFor(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        return server != null
                && NeroFactionsConfig.NAVIGATION_BEACON_ENABLED.get()
                && FactionMembership.membershipOf(server, player.getUUID())
                        .contains(OutpostFaction.SPACE_GUILD.factionId());
    }

    /** True only for Guild members within 24 blocks of a beacon in a loaded chunk. */
    public static boolean protects(ServerPlayer player) {
        if (!enabledFor(player)) {
            return false;
        }
        MinecraftServer server = player.level().getServer();
        ServerLevel level = server.getLevel(player.level().dimension());
        if (level == null) {
            return false;
        }
        BlockPos center = player.blockPosition();
        // Scans the chunk columns covering a 24-block square around the player. For x = 100 the
        // range is (76 >> 4) = 4 to (124 >> 4) = 7, four columns. The arithmetic shift floors
        // negatives too, e.g. -24 >> 4 = -2.
        for (int x = (center.getX() - 24) >> 4; x <= (center.getX() + 24) >> 4; x++) {
            for (int z = (center.getZ() - 24) >> 4; z <= (center.getZ() + 24) >> 4; z++) {
                // getChunkNow returns null rather than loading the chunk, so unloaded chunks are
                // skipped and this query never loads one.
                LevelChunk chunk = level.getChunkSource().getChunkNow(x, z);
                if (chunk == null) {
                    continue;
                }
                for (BlockEntity entity : chunk.getBlockEntities().values()) {
                    // Block entities already marked removed do not count.
                    if (entity instanceof BeaconEntity && !entity.isRemoved()
                            && withinRange(entity.getBlockPos().distSqr(center))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Compares squared distances, which avoids a square root: 24 * 24 = 576. A beacon 20 blocks
     * east and 14 north (400 + 196 = 596) is out of range. distSqr measures between block
     * positions in three dimensions, so the covered area is a sphere inside the scanned square.
     */
    static boolean withinRange(double distanceSquared) {
        return distanceSquared <= 24.0 * 24.0;
    }
}
