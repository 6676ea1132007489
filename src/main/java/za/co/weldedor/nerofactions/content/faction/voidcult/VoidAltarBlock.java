package za.co.weldedor.nerofactions.content.faction.voidcult;

import com.mojang.serialization.MapCodec;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import za.co.weldedor.nerofactions.config.NeroFactionsConfig;
import za.co.weldedor.nerofactions.content.FactionDefinition;
import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.content.FactionTier;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.crafting.GatedRecipeCheck;
import za.co.weldedor.nerofactions.membership.FactionMembership;
import za.co.weldedor.nerofactions.registry.NeroFactionsBlocks;
import za.co.weldedor.nerolandcore.registry.BlockCodecs;
import za.co.weldedor.nerolandcore.reputation.ReputationApi;

/**
 * The Void Cult's altar. A cult member at or above Member standing offers three
 * experience levels and four amethyst shards for a timed boon: extra block and
 * entity reach, protection from Wither and, unless they already have it, night
 * vision.
 *
 * <p>The price is charged up front. On a bad roll (a configurable percentage) the
 * altar answers with blindness and weakness instead of the boon. A new rite cannot
 * be started while a boon is running or while the player is blinded.</p>
 */
public final class VoidAltarBlock extends BaseEntityBlock {
    private static final MapCodec<VoidAltarBlock> CODEC = BlockCodecs.simple(VoidAltarBlock::new);

    @Override
    protected MapCodec<VoidAltarBlock> codec() {
        return CODEC;
    }

    /** One entry per altered player: when the boon ends, and the vision it granted. */
    private record Boon(int expiresAt, MobEffectInstance vision) {
    }

    /** Boon timers, keyed by player. Session memory only. */
    private static final Map<UUID, Boon> BOONS = new HashMap<>();

    /** The Reach boon's transient attribute modifier, removed once the boon fades. */
    private static final Identifier REACH_ID = Identifier.parse("nerofactions:void_rite_reach");
    /**
     * Adds a flat 0.75 to both reach attributes. Because the id is fixed, addOrUpdate replaces the
     * modifier instead of stacking it on every sweep.
     */
    private static final AttributeModifier REACH = new AttributeModifier(REACH_ID, 0.75D,
            AttributeModifier.Operation.ADD_VALUE);

    public VoidAltarBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AltarEntity(pos, state);
    }

    /** The altar's block entity; it holds no state of its own. */
    public static final class AltarEntity extends BlockEntity {
        public AltarEntity(BlockPos pos, BlockState state) {
            super(NeroFactionsBlocks.VOID_ALTAR_ENTITY.get(), pos, state);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (player instanceof ServerPlayer member) {
            message(member, "instructions");
        }
        // Succeeds on both sides, but only the server side sends the message.
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // The game calls this with an empty hand too; only useWithoutItem shows the instructions.
        if (stack.isEmpty()) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        if (player instanceof ServerPlayer member) {
            perform(member, stack);
        }
        // Any item in hand is treated as an offering attempt, so the click never falls through to
        // the item's own use.
        return InteractionResult.SUCCESS;
    }

    private static void perform(ServerPlayer player, ItemStack stack) {
        // Creative and spectator players are refused even when they are eligible members.
        if (!eligible(player) || player.getAbilities().instabuild || player.isSpectator()) {
            message(player, "unavailable");
            return;
        }
        // The cost is checked before the active-boon check, so a player short on levels or shards
        // sees the instructions even while a boon runs.
        if (!Rite.hasCost(player.experienceLevel, stack.is(Items.AMETHYST_SHARD), stack.getCount())) {
            message(player, "instructions");
            return;
        }
        // The backlash's 120 ticks of blindness (6 s) also block a retry until it wears off.
        if (hasBoon(player) || player.hasEffect(MobEffects.BLINDNESS)) {
            message(player, "already_active");
            return;
        }
        // Charge the price up front, before the roll.
        player.giveExperienceLevels(-Rite.LEVELS);
        stack.shrink(Rite.SHARDS);
        // nextInt(100) yields 0..99. With a percent of 25, rolls 0..24 backfire, which is 25 in
        // 100. A percent of 0 never backfires and 100 always does.
        if (Rite.backlash(player.getRandom().nextInt(100), NeroFactionsConfig.VOID_BACKLASH_PERCENT.get())) {
            // 120 ticks of blindness and 160 of weakness, that is 6 s and 8 s.
            player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 120));
            player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 160));
            message(player, "backlash");
            return;
        }
        // Seconds to ticks at 20 per second; for example 300 s gives 6000 ticks.
        int duration = NeroFactionsConfig.VOID_RITE_SECONDS.get() * 20;
        MobEffectInstance vision = null;
        // Night vision the player already has is left alone. vision stays null, so clearVision
        // never removes it.
        if (!player.hasEffect(MobEffects.NIGHT_VISION)) {
            // The altar's own light: ambient, particleless, and gone clean when the boon fades.
            vision = new MobEffectInstance(MobEffects.NIGHT_VISION, duration, 0, true, false, true);
            player.addEffect(vision);
        }
        // The expiry is an absolute server tick. getServer() is non-null here because eligible()
        // already required it.
        BOONS.put(player.getUUID(), new Boon(player.level().getServer().getTickCount() + duration, vision));
        // Applied at once rather than waiting for the next tenth-tick sweep.
        applyBoon(player);
        message(player, "boon");
    }

    /**
     * Whether the player's boon is still running and the player is still eligible
     * for the altar.
     */
    public static boolean hasBoon(ServerPlayer player) {
        Boon boon = BOONS.get(player.getUUID());
        MinecraftServer server = player.level().getServer();
        // A boon also stops counting once the player loses eligibility, even before its expiry
        // tick.
        return boon != null && server != null
                && boon.expiresAt() - server.getTickCount() > 0
                && eligible(player);
    }

    /** Remaining boon ticks, 0 when inactive. */
    public static int remaining(MinecraftServer server, UUID player) {
        ServerPlayer online = server.getPlayerList().getPlayer(player);
        // hasBoon succeeded, so the entry exists and the difference is positive.
        return online != null && hasBoon(online) ? BOONS.get(player).expiresAt() - server.getTickCount() : 0;
    }

    /**
     * Expires spent boons, pins Reach/Wither to whoever still holds one. Runs every
     * tenth tick; a boon rolling off clears only its own ambient light and the reach
     * it owns.
     */
    public static void tick(MinecraftServer server) {
        // The sweep runs twice a second, so expiry, Wither removal and reach stripping can lag by
        // up to 9 ticks.
        if (server.getTickCount() % 10 != 0) {
            return;
        }
        // An offline holder fails the check and is dropped. clearVision ignores a null player.
        BOONS.entrySet().removeIf(entry -> {
            ServerPlayer boonHolder = server.getPlayerList().getPlayer(entry.getKey());
            // Death also ends the boon.
            if (boonHolder != null && boonHolder.isAlive() && hasBoon(boonHolder)) {
                return false;
            }
            clearVision(boonHolder, entry.getValue());
            return true;
        });
        // Reapply the boon to its holders; strip the reach modifier from everyone else.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (BOONS.containsKey(player.getUUID())) {
                applyBoon(player);
            } else {
                // Runs for every online player without an entry, so reach left by a forgotten or
                // cleared boon is gone within 10 ticks.
                player.getAttribute(Attributes.BLOCK_INTERACTION_RANGE).removeModifier(REACH.id());
                player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE).removeModifier(REACH.id());
            }
        }
    }

    /** Drops one player's boon and the night vision it granted, if the player is online. */
    public static void forget(MinecraftServer server, UUID player) {
        // Works with a null server; the entry is still removed.
        Boon boon = BOONS.remove(player);
        if (boon != null) {
            clearVision(server == null ? null : server.getPlayerList().getPlayer(player), boon);
        }
    }

    /**
     * Drops the boon when its holder logs off, so neither the boon nor its ambient
     * night vision carries into the next session.
     */
    public static void onLogout(ServerPlayer player) {
        Boon boon = BOONS.remove(player.getUUID());
        if (boon != null) {
            clearVision(player, boon);
        }
    }

    /** Forgets every boon. */
    public static void clear() {
        // Effects and modifiers stay on players. The next sweep strips reach from anyone without
        // an entry.
        BOONS.clear();
    }

    private static void applyBoon(ServerPlayer player) {
        player.getAttribute(Attributes.BLOCK_INTERACTION_RANGE).addOrUpdateTransientModifier(REACH);
        player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE).addOrUpdateTransientModifier(REACH);
        // Wither protection works by repeated removal; Wither can act for up to 10 ticks between
        // sweeps.
        player.removeEffect(MobEffects.WITHER);
    }

    /** Takes the boon's light back only if it is still the altar's own — a potion drunk meanwhile stays. */
    private static void clearVision(ServerPlayer player, Boon boon) {
        // Identity comparison: a night-vision instance that has replaced the altar's own is a
        // different object and is kept.
        if (player != null && boon.vision() != null
                && player.getEffect(MobEffects.NIGHT_VISION) == boon.vision()
                && boon.vision().isAmbient()) {
            player.removeEffect(MobEffects.NIGHT_VISION);
        }
    }

    private static boolean eligible(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        Identifier faction = OutpostFaction.VOID_CULT.factionId();
        // The config switch is checked before any membership or reputation lookup.
        return server != null
                && NeroFactionsConfig.VOID_ALTAR_ENABLED.get()
                && FactionMembership.membershipOf(server, player.getUUID()).contains(faction)
                && GatedRecipeCheck.standingMet(FactionDefinitions.factionsForServer(server).get(faction),
                        ReputationApi.getReputation(player.getUUID(), faction), FactionTier.MEMBER);
    }

    private static void message(ServerPlayer player, String key) {
        // For example, the key "boon" becomes "message.nerofactions.void_altar.boon".
        player.sendSystemMessage(Component.translatable("message.nerofactions.void_altar." + key));
    }

    /** The rite's numbers, isolated so the charge and the backlash are reviewable bare. */
    static final class Rite {
        static final int LEVELS = 3;
        static final int SHARDS = 4;

        private Rite() {
        }

        /** Whether the player has the levels and the amethyst shards the rite costs. */
        static boolean hasCost(int levels, boolean reagent, int count) {
            // For example, 3 levels and 4 amethyst shards pass. 4 shards of another item, or 2
            // levels, fail.
            return levels >= LEVELS && reagent && count >= SHARDS;
        }

        /** A roll below the backlash percentage means the rite backfires. */
        static boolean backlash(int roll, int percent) {
            // Strictly less than, so a roll equal to the percent succeeds.
            return roll < percent;
        }
    }
}
