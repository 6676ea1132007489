/*
 * Handles a player using the Miner Union quota board. Both use handlers act only for a server
 * player and pass the held stack to transact, where an empty hand means a status query. transact
 * checks, in order, the config switch, the server thread and union membership. It then derives the
 * current epoch week and the tier-scaled weekly limit. For a deposit it validates the item, lets
 * QuotaState.accept decide how many items fit, and shrinks the stack by that count. Reputation is
 * awarded and credits are paid on the resulting tonnage.
 */
package za.co.weldedor.nerofactions.content.faction.minerunion;

import com.mojang.serialization.MapCodec;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import za.co.weldedor.nerofactions.config.NeroFactionsConfig;
import za.co.weldedor.nerofactions.content.FactionDefinition;
import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.content.FactionTier;
import za.co.weldedor.nerofactions.content.FactionTiers;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.membership.FactionMembership;
import za.co.weldedor.nerofactions.registry.NeroFactionsBlocks;
import za.co.weldedor.nerofactions.reputation.ReputationSources;
import za.co.weldedor.nerolandcore.economy.CoreCurrencies;
import za.co.weldedor.nerolandcore.economy.CurrencyApi;
import za.co.weldedor.nerolandcore.registry.BlockCodecs;
import za.co.weldedor.nerolandcore.reputation.ReputationApi;

/**
 * The union foreman's quota board.
 *
 * <p>Using it empty-handed shows this week's tally. Using it with quota ores or ingots (one tonne
 * each) or raw blocks (nine tonnes each) deposits up to a handful of items toward the weekly quota.
 *
 * <p>Every deposit awards reputation, and when a real currency provider is present it also pays two
 * credits per tonne.
 */
public final class QuotaBoardBlock extends BaseEntityBlock {

    /**
     * The codec rebuilds the block from its properties alone, since the block holds no extra
     * fields.
     */
    private static final MapCodec<QuotaBoardBlock> CODEC = BlockCodecs.simple(QuotaBoardBlock::new);

    private static final Identifier FACTION = OutpostFaction.MINER_UNION.factionId();
    private static final TagKey<Item> ORES =
            TagKey.create(Registries.ITEM, Identifier.parse("nerofactions:quota_ores"));
    private static final TagKey<Item> INGOTS =
            TagKey.create(Registries.ITEM, Identifier.parse("nerofactions:quota_ingots"));
    private static final TagKey<Item> RAW_BLOCKS =
            TagKey.create(Registries.ITEM, Identifier.parse("nerofactions:quota_raw_blocks"));

    /** Items taken per use: never the whole stack. */
    private static final int MAX_ITEMS_PER_USE = 16;

    public QuotaBoardBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<QuotaBoardBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BoardEntity(pos, state);
    }

    /** Carries no state itself. */
    public static final class BoardEntity extends BlockEntity {
        public BoardEntity(BlockPos pos, BlockState state) {
            super(NeroFactionsBlocks.QUOTA_BOARD_ENTITY.get(), pos, state);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer online) {
            // ItemStack.EMPTY routes to the status branch of transact instead of a deposit.
            transact(online, ItemStack.EMPTY);
        }
        // SUCCESS is returned on both sides even when nothing happens, so the interaction is
        // consumed here.
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useItemOn(
            ItemStack stack,
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            InteractionHand hand,
            BlockHitResult hit) {
        if (player instanceof ServerPlayer online) {
            transact(online, stack);
        }
        return InteractionResult.SUCCESS;
    }

    private static void transact(ServerPlayer player, ItemStack stack) {
        // The config switch is read first, so a disabled board refuses even a status query.
        if (!NeroFactionsConfig.QUOTA_BOARD_ENABLED.get()) {
            message(player, "disabled");
            return;
        }
        MinecraftServer server = player.level().getServer();
        // Calls off the server thread return without any message, leaving QuotaState untouched.
        if (server == null || !server.isSameThread()) {
            return;
        }

        UUID id = player.getUUID();
        FactionDefinition faction = FactionDefinitions.factionsForServer(server).get(FACTION);
        // A missing faction definition gets the same not_member reply as a non-member.
        if (faction == null || !FactionMembership.membershipOf(server, id).contains(FACTION)) {
            message(player, "not_member");
            return;
        }

        // The week comes from wall-clock time, not game time, so the tally turns over on real
        // weeks.
        long week = QuotaState.week(System.currentTimeMillis());
        FactionTier tier = FactionTiers.tierOf(faction, ReputationApi.getReputation(id, FACTION));
        // The limit is the base times (tier ordinal + 1), capped at 4096; a base of 64 at ordinal
        // 2 gives 192.
        int limit = QuotaState.limit(NeroFactionsConfig.QUOTA_BASE_TONNES.get(), tier);
        QuotaState quota = QuotaState.get(server);

        if (stack.isEmpty()) {
            // contributed reports 0 once the stored week is older than the current one.
            message(player, "status", quota.contributed(id, week), limit);
            return;
        }

        int weight = metalWeight(stack);
        // Damaged stacks are refused alongside items in none of the three tags.
        if (weight == 0 || stack.isDamaged()) {
            message(player, "wrong_item");
            return;
        }
        // Creative players are refused only after the item check, so a wrong item still reports
        // wrong_item.
        if (player.getAbilities().instabuild) {
            message(player, "survival");
            return;
        }

        // With 40 raw blocks held, 16 are offered. At a limit of 192 with 180 delivered, room is
        // 12 and 12 / 9 gives 1 item accepted.
        int count = quota.accept(id, week, limit, weight, Math.min(stack.getCount(), MAX_ITEMS_PER_USE));
        if (count == 0) {
            message(player, "full");
            return;
        }
        // Only the accepted count leaves the stack; the remainder stays in the player's hand.
        stack.shrink(count);
        player.getInventory().setChanged();
        int tonnes = count * weight;

        // The reputation amount is the tonnage, and the returned standing is shown in the deposit
        // message.
        int standing = ReputationSources.award(server, id, FACTION, ReputationSources.Source.TRADE, tonnes);
        // Two credits per tonne, only when a real currency provider is present.
        boolean hasCredits = CurrencyApi.hasRealProvider();
        long credits = (long) tonnes * 2L;
        // Because of short-circuiting, no deposit is attempted when there is no real provider.
        boolean creditPaid = hasCredits
                && CurrencyApi.deposit(id, CoreCurrencies.CREDITS, credits, "nerofactions", "miner_union_quota");

        // contributed is read again after accept so the message shows the updated total. Unpaid
        // credits are reported as 0.
        message(player, "deposited", tonnes, quota.contributed(id, week), limit, standing,
                creditPaid ? credits : 0L);
        // A refused credit deposit does not roll back the quota tally or the reputation already
        // awarded.
        if (hasCredits && !creditPaid) {
            message(player, "credit_refused");
        }
    }

    /** Tonnes per item; zero for anything the board does not take. */
    private static int metalWeight(ItemStack stack) {
        // Raw blocks are tested first, so an item tagged both as raw block and ingot weighs 9.
        if (stack.is(RAW_BLOCKS)) {
            return 9;
        }
        if (stack.is(INGOTS) || stack.is(ORES)) {
            return 1;
        }
        return 0;
    }

    private static void message(ServerPlayer player, String key, Object... args) {
        // Each key gets the quota message prefix, and args fill the translation's placeholders in
        // order.
        player.sendSystemMessage(Component.translatable("message.nerofactions.quota." + key, args));
    }
}
