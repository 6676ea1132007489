/*
 * Runs a machine block that spends stored energy and one held seed or bone meal item to convert a
 * single nearby surface block. A right-click with an item calls Processor.pulse. It checks config,
 * survival building rights, Terraforming Authority membership and member standing, the reagent, a
 * 20-tick cooldown and the stored energy. It then walks a spiral of columns outward and applies
 * the first conversion that plan accepts. Each success raises a saved pulse counter that widens
 * the search radius, and an empty-hand use reports stored energy and the current radius.
 */
package za.co.weldedor.nerofactions.content.faction.terraformingauthority;

import com.mojang.serialization.MapCodec;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;

import za.co.weldedor.nerofactions.config.NeroFactionsConfig;
import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.content.FactionTier;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.crafting.GatedRecipeCheck;
import za.co.weldedor.nerofactions.membership.FactionMembership;
import za.co.weldedor.nerofactions.platform.BuildPermission;
import za.co.weldedor.nerofactions.platform.Services;
import za.co.weldedor.nerofactions.registry.NeroFactionsBlocks;
import za.co.weldedor.nerolandcore.machine.AbstractMachineBlockEntity;
import za.co.weldedor.nerolandcore.registry.BlockCodecs;
import za.co.weldedor.nerolandcore.reputation.ReputationApi;
import za.co.weldedor.nerolandcore.sideconfig.Channel;
import za.co.weldedor.nerolandcore.sideconfig.SideConfig;
import za.co.weldedor.nerolandcore.sideconfig.SideMode;
import za.co.weldedor.nerolandcore.sideconfig.SidePreset;

/**
 * Owned terraforming assembly. Each activation costs fixed energy and one agricultural reagent,
 * and converts at most one surface block around the processor, subject to the same build
 * permission checks a hand edit would face.
 */
public final class AtmosphereProcessorBlock extends BaseEntityBlock {
    private static final MapCodec<AtmosphereProcessorBlock> CODEC =
            BlockCodecs.simple(AtmosphereProcessorBlock::new);
    /**
     * Energy that must be in the buffer before a search, and that is consumed for each successful
     * conversion.
     */
    private static final int ENERGY_PER_PULSE = 120;
    /**
     * Shared by every processor. It is resolved once through Services when the first block is
     * constructed, and permitted reads it through a local copy.
     */
    private static volatile BuildPermission permission;

    public AtmosphereProcessorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        if (permission == null) {
            permission = Services.load(BuildPermission.class);
        }
    }

    @Override
    protected MapCodec<AtmosphereProcessorBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new Processor(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
            Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer visitor
                && level.getBlockEntity(pos) instanceof Processor machine) {
            // The radius is recomputed from the saved pulse count and the current config on each
            // use, so a config change shows at once.
            message(visitor, "status", machine.getEnergy().getAmount(),
                    radius(machine.pulses, NeroFactionsConfig.ATMOSPHERE_RADIUS.get()));
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
            BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The game calls this with an empty hand too; only useWithoutItem shows the status.
        if (stack.isEmpty()) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        if (player instanceof ServerPlayer visitor
                && level.getBlockEntity(pos) instanceof Processor machine) {
            // Any non-empty item reaches pulse, which rejects unsupported reagents itself.
            machine.pulse(visitor, stack);
        }
        return InteractionResult.SUCCESS;
    }

    private static void message(ServerPlayer player, String key, Object... args) {
        player.sendSystemMessage(Component.translatable(
                "message.nerofactions.atmosphere_processor." + key, args));
    }

    /** Active radius: grows by one every four pulses, capped by the configured maximum (1..8). */
    static int radius(int pulses, int configuredMaximum) {
        // Worked example with a configured maximum of 8: 0 pulses give 1, 7 give 1 + 1 = 2, and 28
        // give 8. A config of 0 or 20 is first clamped to 1 or 8, and a negative pulse count is
        // treated as 0.
        return Math.min(Math.clamp(configuredMaximum, 1, 8), 1 + Math.max(0, pulses) / 4);
    }

    /**
     * Maps a registry id string to its result. fertilised picks grass over podzol for dirt, and
     * grass or podzol need it to get a sapling. Sand and gravel always give moss, and any unlisted
     * id gives null.
     */
    static Output conversion(String substrateId, boolean fertilised) {
        return switch (substrateId) {
            case "minecraft:dirt" -> fertilised ? Output.GRASS_BLOCK : Output.PODZOL;
            case "minecraft:sand", "minecraft:gravel" -> Output.MOSS_BLOCK;
            case "minecraft:grass_block", "minecraft:podzol" -> fertilised
                    ? Output.OAK_SAPLING : null;
            default -> null;
        };
    }

    /**
     * Returns the conversion for the substrate only when the block above is air and the output
     * is both placeable and permitted; otherwise null.
     */
    static Output plan(String substrateId, boolean fertilised, boolean airAbove,
            Predicate<Output> placeable,
            Predicate<Output> permitted) {
        // The && chain short-circuits, so the placement and permission predicates run only when a
        // conversion exists and the space above is air.
        Output wanted = conversion(substrateId, fertilised);
        return wanted != null && airAbove && placeable.test(wanted) && permitted.test(wanted)
                ? wanted : null;
    }

    /**
     * With no BuildPermission service loaded, every edit is refused.
     */
    private static boolean permitted(ServerLevel level, ServerPlayer player, BlockPos pos,
            BlockState current) {
        BuildPermission seam = permission;
        return seam != null && seam.mayModify(level, player, pos, current);
    }

    /**
     * Conversion results. onTop marks an output placed in the air block above the ground instead
     * of replacing the ground.
     */
    enum Output {
        GRASS_BLOCK,
        PODZOL,
        MOSS_BLOCK,
        OAK_SAPLING;

        boolean onTop() {
            return this == OAK_SAPLING;
        }

        Block block() {
            return switch (this) {
                case GRASS_BLOCK -> Blocks.GRASS_BLOCK;
                case PODZOL -> Blocks.PODZOL;
                case MOSS_BLOCK -> Blocks.MOSS_BLOCK;
                case OAK_SAPLING -> Blocks.OAK_SAPLING;
            };
        }
    }

    public static final class Processor extends AbstractMachineBlockEntity {
        /**
         * Count of successful conversions, saved as Pulses. It is capped at 28 because radius
         * reaches its 8-block ceiling at 1 + 28 / 4.
         */
        private int pulses;
        /**
         * Game time before which a new pulse is refused. It is not saved, so it starts at 0 after
         * a reload.
         */
        private long nextPulse;

        public Processor(BlockPos pos, BlockState state) {
            super(NeroFactionsBlocks.ATMOSPHERE_PROCESSOR_ENTITY.get(), pos, state, 12000,
                    ENERGY_PER_PULSE, 0, stack -> null);
            installSideConfig(SideConfig.builder()
                    .channel(Channel.ENERGY)
                    .allow(Channel.ENERGY, SideMode.OUTPUT, false)
                    .allow(Channel.ENERGY, SideMode.IO, false)
                    .defaultPreset(SidePreset.ALL_INPUT)
                    .build());
        }

        private void pulse(ServerPlayer player, ItemStack reagent) {
            // A block entity without a server-side level does nothing.
            if (!(level instanceof ServerLevel world)) {
                return;
            }
            MinecraftServer server = world.getServer();
            Identifier factionId = OutpostFaction.TERRAFORMING_AUTHORITY.factionId();
            // Refuses creative players (instabuild), players who may not build and spectators, as
            // well as non-members and members below MEMBER standing.
            if (!NeroFactionsConfig.ATMOSPHERE_PROCESSOR_ENABLED.get()
                    || player.getAbilities().instabuild
                    || !player.getAbilities().mayBuild
                    || player.isSpectator()
                    || !FactionMembership.membershipOf(server, player.getUUID()).contains(factionId)
                    || !GatedRecipeCheck.standingMet(
                            FactionDefinitions.factionsForServer(server).get(factionId),
                            ReputationApi.getReputation(player.getUUID(), factionId),
                            FactionTier.MEMBER)) {
                message(player, "denied");
                return;
            }
            // Wheat seeds set fertilised, and bone meal is accepted as unfertilised. Any other
            // item is rejected before the cooldown or energy are touched.
            boolean fertilised = reagent.is(Items.WHEAT_SEEDS);
            if (!fertilised && !reagent.is(Items.BONE_MEAL)) {
                message(player, "reagent");
                return;
            }
            if (world.getGameTime() < nextPulse) {
                message(player, "cooldown");
                return;
            }
            // The 20-tick cooldown starts before the energy check and the search, so an unpowered
            // or fruitless attempt also has to wait.
            nextPulse = world.getGameTime() + 20L;
            if (!energyBuffer().has(ENERGY_PER_PULSE)) {
                message(player, "power");
                return;
            }
            int configuredMaximum = NeroFactionsConfig.ATMOSPHERE_RADIUS.get();
            // The radius is fixed for the whole pulse, so a pulse that raises the counter widens
            // only the next search.
            int active = radius(pulses, configuredMaximum);
            // spiralAround visits columns from the processor outward, so the nearest eligible
            // column wins. Only the X and Z of each candidate are used.
            for (BlockPos candidate : BlockPos.spiralAround(
                    worldPosition, active, Direction.EAST,
                    Direction.SOUTH)) {
                // Skips the processor's own column and any column in an unloaded chunk.
                if (candidate.getX() == worldPosition.getX()
                        && candidate.getZ() == worldPosition.getZ()
                        || !world.hasChunkAt(candidate)) {
                    continue;
                }
                // The MOTION_BLOCKING height is one above the topmost blocking block, so
                // subtracting one gives the surface block itself.
                int surface = world.getHeight(Heightmap.Types.MOTION_BLOCKING,
                        candidate.getX(), candidate.getZ()) - 1;
                // Ignores surfaces more than 2 blocks above or below the processor; a processor at
                // y = 64 accepts surfaces from 62 to 66.
                if (Math.abs(surface - worldPosition.getY()) > 2) {
                    continue;
                }
                BlockPos ground = new BlockPos(candidate.getX(), surface, candidate.getZ());
                BlockState oldGround = world.getBlockState(ground);
                // plan gets the substrate id and whether the block above is air. Its second
                // predicate always requires permission for the ground block, and for a sapling it
                // also requires permission for the block above.
                Output choice = plan(BuiltInRegistries.BLOCK.getKey(oldGround.getBlock())
                        .toString(), fertilised, world.getBlockState(ground.above()).isAir(),
                        output -> {
                            // Placement is checked against the block that would actually change.
                            // It must be inside the world border, open to interaction and item use
                            // by the player, free of a block entity, and able to survive there.
                            BlockPos target = output.onTop() ? ground.above() : ground;
                            return world.getWorldBorder().isWithinBounds(target)
                                    && world.mayInteract(player, target)
                                    && player.mayUseItemAt(target, Direction.UP, reagent)
                                    && world.getBlockEntity(target) == null
                                    && output.block().defaultBlockState()
                                            .canSurvive(world, target);
                        },
                        output -> permitted(world, player, ground, oldGround)
                                && (!output.onTop() || permitted(
                                        world, player, ground.above(),
                                        world.getBlockState(ground.above()))));
                if (choice == null) {
                    continue;
                }
                BlockPos target = choice.onTop() ? ground.above() : ground;
                // If placement is refused, the loop moves to the next column without spending
                // anything.
                if (!world.setBlockAndUpdate(target, choice.block().defaultBlockState())) {
                    continue;
                }
                // Reagent and energy are spent only here, and the return ends the pulse after one
                // converted block.
                reagent.shrink(1);
                player.getInventory().setChanged();
                energyBuffer().consume(ENERGY_PER_PULSE);
                pulses = Math.min(28, pulses + 1);
                setChanged();
                message(player, "converted", choice.block().getName(), active);
                return;
            }
            // Reached when no column in the active radius produced a conversion.
            message(player, "no_target");
        }

        @Override
        protected void saveAdditional(ValueOutput output) {
            super.saveAdditional(output);
            output.putInt("Pulses", pulses);
        }

        @Override
        protected void loadAdditional(ValueInput input) {
            super.loadAdditional(input);
            // The stored count is clamped to 0..28, so an out-of-range saved value cannot push the
            // radius past its cap.
            pulses = Math.clamp(input.getIntOr("Pulses", 0), 0, 28);
        }
    }
}
