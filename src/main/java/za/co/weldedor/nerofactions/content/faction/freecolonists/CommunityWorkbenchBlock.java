/*
 * Provides a shared crafting grid and a 27-slot store that only Free Colonists members may use,
 * with per-bench access records kept in WorkbenchAccess under the bench's UUID. Placing the block
 * gives the bench a fresh UUID and, if the placer is a colonist, claims it for them.
 * Right-clicking runs canUse and then opens the crafting grid, or the store when sneaking. The
 * workbench command grants or revokes guest access through the same records, and a gamemaster-only
 * recover wipes a bench's records and reclaims it for a target colonist. Removing the block drops
 * the stored items and removes its records.
 */
package za.co.weldedor.nerofactions.content.faction.freecolonists;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.nerofactions.config.NeroFactionsConfig;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.data.WorkbenchAccess;
import za.co.weldedor.nerofactions.membership.FactionMembership;
import za.co.weldedor.nerofactions.menu.MenuOpener;
import za.co.weldedor.nerofactions.platform.VersionCompat;
import za.co.weldedor.nerofactions.registry.NeroFactionsBlocks;
import za.co.weldedor.nerolandcore.registry.BlockCodecs;

/** The settlement's shared workbench. */
public final class CommunityWorkbenchBlock extends BaseEntityBlock {
    /**
     * The codec rebuilds the block from its properties alone, since the block class holds no other
     * state.
     */
    private static final MapCodec<CommunityWorkbenchBlock> CODEC = BlockCodecs.simple(CommunityWorkbenchBlock::new);

    public CommunityWorkbenchBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<CommunityWorkbenchBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new Bench(pos, state);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // Runs only on the server; on the client the level is not a ServerLevel, so no id or claim
        // is made there.
        if (level instanceof ServerLevel serverLevel
                && level.getBlockEntity(pos) instanceof Bench bench) {
            // Replaces the id the constructor assigned, so each placement starts a new set of
            // access records; a non-colonist placer leaves the bench with no claim made here.
            bench.id = UUID.randomUUID();
            if (placer instanceof ServerPlayer colonist && colonist(colonist)) {
                WorkbenchAccess.get(serverLevel.getServer()).claim(bench.id, colonist.getUUID());
            }
            // Marks the entity dirty so the new id is written to saved data.
            bench.setChanged();
        }
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client skips every check. SUCCESS is returned on both sides, even on denial, so the
        // click is consumed rather than passed on.
        if (player instanceof ServerPlayer colonist
                && level.getBlockEntity(pos) instanceof Bench bench) {
            if (bench.canUse(colonist)) {
                bench.open(colonist);
            } else {
                colonist.sendSystemMessage(
                        Component.translatable("message.nerofactions.workbench.denied"));
            }
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * True only when a server exists, the player is not a spectator and their memberships include
     * the Free Colonists faction id.
     */
    private static boolean colonist(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        return server != null && !player.isSpectator()
                && FactionMembership.membershipOf(server, player.getUUID())
                        .contains(OutpostFaction.FREE_COLONISTS.factionId());
    }

    /**
     * Builds workbench <grant|revoke|recover> <bench position> <player>, with one executes lambda
     * per operation that captures the operation name. Only recover carries the gamemaster
     * requirement.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> command() {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("workbench");
        for (String operation : List.of("grant", "revoke", "recover")) {
            var action = Commands.literal(operation);
            if (operation.equals("recover")) {
                action.requires(VersionCompat.gamemasters());
            }
            root.then(action.then(Commands.argument("bench", BlockPosArgument.blockPos())
                    .then(Commands.argument("colonist", EntityArgument.player())
                            .executes(context -> {
                                CommandSourceStack source = context.getSource();
                                BlockPos position = BlockPosArgument.getBlockPos(context, "bench");
                                ServerLevel level = source.getLevel();
                                ServerPlayer target = EntityArgument.getPlayer(context, "colonist");
                                // The chunk is checked before the block entity is read. A missing
                                // bench, an unloaded chunk or a disabled feature falls through to
                                // the denied message.
                                if (level.hasChunkAt(position)
                                        && level.getBlockEntity(position) instanceof Bench bench
                                        && NeroFactionsConfig.COMMUNITY_WORKBENCH_ENABLED.get()) {
                                    WorkbenchAccess access =
                                            WorkbenchAccess.get(level.getServer());
                                    boolean changed;
                                    if (operation.equals("recover")) {
                                        // When the target is a colonist, all records for the bench
                                        // are removed and then the bench is claimed for the
                                        // target. When the target is not a colonist, nothing is
                                        // removed and the result is a failure.
                                        if (colonist(target)) {
                                            WorkbenchAccess.removeBench(level.getServer(), bench.id);
                                        }
                                        changed = colonist(target)
                                                && access.claim(bench.id, target.getUUID());
                                    } else {
                                        // Throws a command error when the source is not a player,
                                        // so grant and revoke cannot be run from the console.
                                        ServerPlayer actor = source.getPlayerOrException();
                                        boolean grant = operation.equals("grant");
                                        // The actor must pass the full canUse check themselves, so
                                        // for example an actor 10 blocks away (squared distance
                                        // 100, over 64) is refused. Granting also needs a colonist
                                        // target, while revoking does not. The setGuest result
                                        // then decides success.
                                        changed = bench.canUse(actor)
                                                && (!grant || colonist(target))
                                                && access.setGuest(bench.id, actor.getUUID(),
                                                        target.getUUID(), grant);
                                    }
                                    // Success returns 1 and sends the updated message; every other
                                    // path returns 0 with the denied message.
                                    if (changed) {
                                        source.sendSuccess(() -> Component.translatable(
                                                "message.nerofactions.workbench.updated"), false);
                                        return 1;
                                    }
                                }
                                source.sendFailure(Component.translatable(
                                        "message.nerofactions.workbench.denied"));
                                return 0;
                            }))));
        }
        return root;
    }

    public static final class Bench extends BlockEntity {
        /**
         * This random default stands for benches that never went through setPlacedBy;
         * loadAdditional replaces it with the saved id.
         */
        private UUID id = UUID.randomUUID();
        /**
         * 27 slots fill the 9x3 chest menu opened in storage mode. The setChanged override
         * forwards to the block entity, so item changes mark it for saving.
         */
        private final SimpleContainer storage = new SimpleContainer(27) {
            @Override
            public void setChanged() {
                super.setChanged();
                Bench.this.setChanged();
            }
        };

        public Bench(BlockPos pos, BlockState state) {
            super(NeroFactionsBlocks.COMMUNITY_WORKBENCH_ENTITY.get(), pos, state);
        }

        /**
         * All conditions must hold. The bench must still be the live entity at its position in the
         * player's own loaded level, and the player must be a colonist. Their squared distance to
         * the block centre must be at most 64, i.e. within 8 blocks: an offset of (6, 0, 6) gives
         * 72 and is refused. The feature must be enabled and the access records must permit the
         * player.
         */
        private boolean canUse(Player player) {
            return player instanceof ServerPlayer colonist
                    && level instanceof ServerLevel serverLevel
                    && colonist.level() == serverLevel
                    && !isRemoved()
                    && serverLevel.hasChunkAt(worldPosition)
                    && serverLevel.getBlockEntity(worldPosition) == this
                    && CommunityWorkbenchBlock.colonist(colonist)
                    && colonist.distanceToSqr(Vec3.atCenterOf(worldPosition)) <= 64.0
                    && NeroFactionsConfig.COMMUNITY_WORKBENCH_ENABLED.get()
                    && WorkbenchAccess.get(serverLevel.getServer()).permits(id, colonist.getUUID());
        }

        private void open(ServerPlayer player) {
            // Sneak state is read once at open time, so the menu kind is fixed for that menu.
            boolean storageMode = player.isShiftKeyDown();
            MenuOpener.open(player, new SimpleMenuProvider((menuId, inventory, opener) -> {
                // Access is checked again when the menu is built; on failure the provider returns
                // null instead of a menu.
                if (!canUse(opener)) {
                    return null;
                }
                if (storageMode) {
                    // stillValid re-runs canUse while the menu is open, so moving out of range or
                    // losing membership, access or the config flag closes it.
                    return new ChestMenu(MenuType.GENERIC_9x3, menuId, inventory, storage, 3) {
                        @Override
                        public boolean stillValid(Player user) {
                            return Bench.this.canUse(user);
                        }
                    };
                }
                // stillValid is overridden because the inherited CraftingMenu check expects a
                // vanilla crafting table at this position, which would close the menu at once.
                return new CraftingMenu(menuId, inventory,
                        ContainerLevelAccess.create(level, worldPosition)) {
                    @Override
                    public boolean stillValid(Player user) {
                        return Bench.this.canUse(user);
                    }
                };
            }, storageMode
                    ? Component.translatable("container.nerofactions.workbench.storage")
                    : Component.translatable("block.nerofactions.community_workbench")));
        }

        @Override
        public void preRemoveSideEffects(BlockPos pos, BlockState state) {
            super.preRemoveSideEffects(pos, state);
            // Before removal the stored items are dropped and the bench's access records are
            // deleted.
            dropContents();
        }

        private void dropContents() {
            if (level instanceof ServerLevel serverLevel) {
                WorkbenchAccess.removeBench(serverLevel.getServer(), id);
                Containers.dropContents(serverLevel, worldPosition, storage);
            }
        }

        @Override
        protected void saveAdditional(ValueOutput output) {
            super.saveAdditional(output);
            // The id is stored under the "Bench" key next to the item list.
            output.store("Bench", UUIDUtil.CODEC, id);
            ContainerHelper.saveAllItems(output, storage.getItems());
        }

        @Override
        protected void loadAdditional(ValueInput input) {
            super.loadAdditional(input);
            // A missing key keeps the current id rather than failing.
            id = input.read("Bench", UUIDUtil.CODEC).orElse(id);
            // Slots are cleared first because loading only fills the slots present in saved data;
            // without the clear, stale stacks would survive.
            storage.getItems().clear();
            ContainerHelper.loadAllItems(input, storage.getItems());
        }
    }
}
