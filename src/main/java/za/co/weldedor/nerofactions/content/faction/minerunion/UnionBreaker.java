package za.co.weldedor.nerofactions.content.faction.minerunion;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.nerofactions.content.FactionDefinition;
import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.content.FactionTier;
import za.co.weldedor.nerofactions.content.FactionTiers;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.membership.FactionMembership;
import za.co.weldedor.nerolandcore.reputation.ReputationApi;

/**
 * The union pick. When a union member breaks an excavatable block, the break widens on the next
 * tick to a 3x3 face around it; Trusted members and above also clear a second layer behind it.
 *
 * <p>The extra blocks are broken through the player's game mode, the same path a hand break takes,
 * and each is checked for reach, world border, interaction rights and harvestability first. Members
 * pay one durability per extra block.
 */
public final class UnionBreaker extends Item {

    private static final Identifier FACTION = OutpostFaction.MINER_UNION.factionId();
    /** Blocks the pick may widen into. */
    private static final TagKey<Block> EXCAVATABLE =
            TagKey.create(Registries.BLOCK, Identifier.parse("nerofactions:union_excavatable"));
    /** Guards the re-entrant break: the extra blocks must not trigger further widening of themselves. */
    private static final ThreadLocal<Boolean> EXCAVATING = new ThreadLocal<>();

    public UnionBreaker(Item.Properties properties) {
        super(properties.pickaxe(ToolMaterial.DIAMOND, 1.0F, -2.8F));
    }

    @Override
    public boolean mineBlock(
            ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity entity) {
        // The origin break is handled by the parent first, so its result and tool handling apply
        // even when no face follows.
        boolean broke = super.mineBlock(stack, level, state, pos, entity);
        if (!(level instanceof ServerLevel serverLevel) || !(entity instanceof ServerPlayer player)) {
            return broke;
        }
        // Sneaking opts out of widening. Creative players and a pick that broke on the origin
        // block get no face.
        if (stack.isEmpty()
                || player.isShiftKeyDown()
                || player.getAbilities().instabuild
                || Boolean.TRUE.equals(EXCAVATING.get())
                || !state.is(EXCAVATABLE)) {
            return broke;
        }
        MinecraftServer server = serverLevel.getServer();
        // Scheduling and faction lookups are only done from the server thread.
        if (server == null || !server.isSameThread()) {
            return broke;
        }

        // The face is cleared on a scheduled task, after the origin break has finished. The tool and
        // facing are captured now; reputation is read when the task runs.
        Direction into = MiningShape.inward(player.getViewVector(1.0F));
        BlockPos origin = pos.immutable();
        TickTask tick = new TickTask(
                server.getTickCount(), () -> excavate(serverLevel, player, stack, state, origin, into));
        server.schedule(tick);
        return broke;
    }

    /** Re-breaks the layers the pick sweeps, within the player's current tier. */
    private static void excavate(
            ServerLevel level, ServerPlayer player, ItemStack stack, BlockState originState, BlockPos pos, Direction into) {
        // If the origin block is still there, the break did not happen and no face forms.
        if (player.level() != level || !player.isAlive() || stack.isEmpty()
                || player.getMainHandItem() != stack || !level.hasChunkAt(pos) || level.getBlockState(pos) == originState) {
            return;
        }

        MinecraftServer server = level.getServer();
        UUID id = player.getUUID();
        FactionDefinition faction = FactionDefinitions.factionsForServer(server).get(FACTION);
        if (faction == null || !FactionMembership.membershipOf(server, id).contains(FACTION)) {
            return;
        }
        // Tier is read when the task runs, so a reputation change in between applies to this face.
        FactionTier tier = FactionTiers.tierOf(faction, ReputationApi.getReputation(id, FACTION));

        EXCAVATING.set(true);
        try {
            for (BlockPos target : MiningShape.positions(pos, into, tier)) {
                // Stops part-way if the pick breaks or leaves the main hand mid-sweep.
                if (stack.isEmpty() || player.getMainHandItem() != stack) {
                    break;
                }
                if (canExcavate(level, player, stack, target)) {
                    // The extra durability charge falls only on MEMBER tier and only when the
                    // break succeeded; higher tiers are not charged it.
                    if (player.gameMode.destroyBlock(target) && tier == FactionTier.MEMBER && !stack.isEmpty()) {
                        stack.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
                    }
                }
            }
        } finally {
            // Cleared in finally so an exception cannot leave widening switched off for this
            // thread.
            EXCAVATING.remove();
        }
    }

    /**
     * Where the extra blocks of a face sit: a 3x3 plane across the mining direction around the broken
     * block, and for Trusted and above a second 3x3 plane one block further in. Below Member there
     * are none.
     */
    static final class MiningShape {

        static Direction inward(Vec3 look) {
            double x = Math.abs(look.x);
            double y = Math.abs(look.y);
            double z = Math.abs(look.z);
            // Ties favour vertical, then east-west over north-south: a look of (0.6, 0.6, 0.5)
            // mines UP.
            if (y >= x && y >= z) {
                return look.y >= 0.0 ? Direction.UP : Direction.DOWN;
            }
            if (x >= z) {
                return look.x >= 0.0 ? Direction.EAST : Direction.WEST;
            }
            return look.z >= 0.0 ? Direction.SOUTH : Direction.NORTH;
        }

        static List<BlockPos> positions(BlockPos origin, Direction into, FactionTier tier) {
            if (tier.ordinal() < FactionTier.MEMBER.ordinal()) {
                return List.of();
            }
            int depth = tier.ordinal() >= FactionTier.TRUSTED.ordinal() ? 2 : 1;
            // Eight blocks for one layer, seventeen for two.
            var result = new ArrayList<BlockPos>(depth * 9 - 1);
            for (int forward = 0; forward < depth; forward++) {
                BlockPos center = origin.relative(into, forward);
                for (int a = -1; a <= 1; a++) {
                    for (int b = -1; b <= 1; b++) {
                        // Only the broken block itself is skipped; the second layer's centre is
                        // included.
                        if (forward == 0 && a == 0 && b == 0) {
                            continue;
                        }
                        BlockPos target =
                                switch (into.getAxis()) {
                                    case X -> center.offset(0, a, b);
                                    case Y -> center.offset(a, 0, b);
                                    case Z -> center.offset(a, b, 0);
                                };
                        result.add(target);
                    }
                }
            }
            return result;
        }
    }

    private static boolean canExcavate(ServerLevel level, ServerPlayer player, ItemStack stack, BlockPos pos) {
        // Reach, loaded chunk, world border, interaction rights, no block entity, and a block this
        // pick can harvest.
        if (!player.isWithinBlockInteractionRange(pos, 0.0)) {
            return false;
        }
        if (!level.hasChunkAt(pos)
                || !level.getWorldBorder().isWithinBounds(pos)
                || !level.mayInteract(player, pos)
                || level.getBlockEntity(pos) != null) {
            return false;
        }
        BlockState neighbor = level.getBlockState(pos);
        // A negative destroy speed marks an unbreakable block such as bedrock.
        return neighbor.is(EXCAVATABLE) && stack.isCorrectToolForDrops(neighbor) && neighbor.getDestroySpeed(level, pos) >= 0.0F;
    }
}
