/*
 * Builds and removes an operator-only showcase of faction content through a "gallery" subcommand,
 * which has a build form and a "clear" form that both take an origin block. Building first checks
 * that the world can hold the layout, then lays a smooth stone floor with a lodestone and an
 * invisible marker stand at the origin. It then fills 6-block-wide booths along x with faction
 * blocks, a patterned banner, two residents and armour stands. Clearing only runs when the
 * lodestone and marker are still there. It discards tagged entities and removes only the floor and
 * booth block types that building places. Both paths share the two entity tags and the WIDTH and
 * DEPTH geometry.
 */
package za.co.weldedor.nerofactions.command;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import za.co.weldedor.nerofactions.content.FactionDefinition;
import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.content.faction.FactionArmor;
import za.co.weldedor.nerofactions.content.faction.FactionEnvoy;
import za.co.weldedor.nerofactions.content.faction.FactionGuard;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.content.faction.OutpostResident;
import za.co.weldedor.nerofactions.cosmetics.FactionBanners;
import za.co.weldedor.nerofactions.platform.VersionCompat;
import za.co.weldedor.nerofactions.registry.NeroFactionsBlocks;
import za.co.weldedor.nerofactions.registry.NeroFactionsEntities;

final class FactionGallery {
    /**
     * Added to every entity the gallery spawns, the marker included; clear discards exactly the
     * entities inside its bounds that carry this tag.
     */
    private static final String DISPLAY = "nerofactions.gallery";
    /**
     * Carried only by the marker stand above the origin, so clear can tell a real gallery origin
     * from any lodestone.
     */
    private static final String MARKER = "nerofactions.gallery.origin";
    /**
     * Length along x; booths start every 6 blocks, so booth indexes 0 to 6 fit, the last spanning
     * x offsets 36 to 41.
     */
    private static final int WIDTH = 42;
    /**
     * Depth along z; booth blocks sit at z offset 3 and the armour stand at z offset 2.
     */
    private static final int DEPTH = 5;

    private FactionGallery() {
    }

    /**
     * The clear branch needs the literal "clear" before the position. Both branches share the
     * VersionCompat.gamemasters() permission check.
     */
    static LiteralArgumentBuilder<CommandSourceStack> command() {
        return Commands.literal("gallery").requires(VersionCompat.gamemasters())
                .then(Commands.argument("origin", BlockPosArgument.blockPos()).executes(ctx -> build(
                        ctx.getSource(), BlockPosArgument.getBlockPos(ctx, "origin"))))
                .then(Commands.literal("clear").then(Commands.argument("origin", BlockPosArgument.blockPos())
                        .executes(ctx -> clear(ctx.getSource(), BlockPosArgument.getBlockPos(ctx, "origin")))));
    }

    /**
     * Returns 1 on success and 0 after a failure message; both checks run before any block is set,
     * so a refused build changes nothing.
     */
    private static int build(CommandSourceStack source, BlockPos origin) {
        ServerLevel level = source.getLevel();
        if (!loaded(level, origin)) {
            source.sendFailure(Component.translatable("command.nerofactions.gallery.unavailable"));
            return 0;
        }
        // The volume includes the floor layer itself, so the floor must also be air; one non-air
        // block in the 42x4x5 box aborts the build.
        for (BlockPos pos : volume(origin)) {
            if (!level.getBlockState(pos).isAir()) {
                source.sendFailure(Component.translatable("command.nerofactions.gallery.occupied"));
                return 0;
            }
        }
        for (int x = 0; x < WIDTH; x++) {
            for (int z = 0; z < DEPTH; z++) {
                level.setBlockAndUpdate(origin.offset(x, 0, z), Blocks.SMOOTH_STONE.defaultBlockState());
            }
        }
        // Overwrites the floor stone at the origin; clear requires this lodestone before it
        // removes anything.
        level.setBlockAndUpdate(origin, Blocks.LODESTONE.defaultBlockState());
        // Placed at the centre of the block above the origin, which is the box clear searches for
        // the marker tag.
        ArmorStand marker = new ArmorStand(level, origin.getX() + .5, origin.getY() + 1, origin.getZ() + .5);
        marker.setInvisible(true);
        protect(marker);
        marker.setNoGravity(true);
        marker.addTag(DISPLAY);
        marker.addTag(MARKER);
        level.addFreshEntity(marker);
        Map<Identifier, FactionDefinition> definitions = FactionDefinitions.factionsForServer(level.getServer());
        int index = 0;
        for (OutpostFaction faction : OutpostFaction.values()) {
            if (faction == OutpostFaction.NONE) {
                continue;
            }
            // The index advances before the definition check, so a faction without a definition
            // leaves an empty booth rather than shifting later ones; for example, the third
            // faction after NONE gets x offset 12, one block above the floor.
            BlockPos booth = origin.offset(index++ * 6, 1, 0);
            FactionDefinition definition = definitions.get(faction.factionId());
            if (definition == null) {
                continue;
            }
            // The counter row at z offset 3 uses x offsets 0 to 4: registry, contract board, trade
            // terminal, banner, machine, which are the positions displayBlocks lists above the
            // floor.
            level.setBlockAndUpdate(booth.offset(0, 0, 3), NeroFactionsBlocks.FACTION_REGISTRY.get().defaultBlockState());
            level.setBlockAndUpdate(booth.offset(1, 0, 3), NeroFactionsBlocks.CONTRACT_BOARD.get().defaultBlockState());
            level.setBlockAndUpdate(booth.offset(2, 0, 3), NeroFactionsBlocks.TRADE_TERMINAL.get().defaultBlockState());
            // Setting only the block's default state would give a plain banner. The item's
            // components are copied into the block entity, and the block update pushes the
            // patterned banner to clients.
            ItemStack banner = FactionBanners.build(level.registryAccess(), definition);
            // If the built stack is not a block item, the booth gets no banner.
            if (banner.getItem() instanceof BlockItem bannerItem) {
                BlockPos bannerPos = booth.offset(3, 0, 3);
                level.setBlockAndUpdate(bannerPos, bannerItem.getBlock().defaultBlockState());
                BlockEntity bannerEntity = level.getBlockEntity(bannerPos);
                if (bannerEntity != null) {
                    bannerEntity.applyComponentsFromItemStack(banner);
                    bannerEntity.setChanged();
                    level.sendBlockUpdated(bannerPos, level.getBlockState(bannerPos),
                            level.getBlockState(bannerPos), Block.UPDATE_ALL);
                }
            }
            // A faction not listed here gets no machine at x offset 4.
            Block machine = switch (faction) {
                case MINER_UNION -> NeroFactionsBlocks.QUOTA_BOARD.get();
                case SPACE_GUILD -> NeroFactionsBlocks.NAVIGATION_BEACON.get();
                case VOID_CULT -> NeroFactionsBlocks.VOID_ALTAR.get();
                case SALVAGERS -> NeroFactionsBlocks.DECONSTRUCTOR.get();
                case FREE_COLONISTS -> NeroFactionsBlocks.COMMUNITY_WORKBENCH.get();
                case TERRAFORMING_AUTHORITY -> NeroFactionsBlocks.ATMOSPHERE_PROCESSOR.get();
                case NERO_CORPORATION -> NeroFactionsBlocks.CORPORATE_TERMINAL.get();
                default -> null;
            };
            if (machine != null) {
                level.setBlockAndUpdate(booth.offset(4, 0, 3), machine.defaultBlockState());
            }
            // The envoy stands at x offset 1 and the guard at x offset 3, both at z offset 1 on
            // top of the floor.
            addResident(level, booth.offset(1, 0, 1), faction, true);
            addResident(level, booth.offset(3, 0, 1), faction, false);
            // Every armour set whose faction id matches gets a stand, and all of them use the same
            // position at x offset 5.
            for (FactionArmor set : FactionArmor.values())
                if (set.factionId().equals(faction.factionId())) {
                    addArmorStand(level, booth.offset(5, 0, 2), set);
                }
        }
        source.sendSuccess(() -> Component.translatable("command.nerofactions.gallery.built"), false);
        return 1;
    }

    /**
     * The envoy flag picks the entity type. Each resident is centred on its block, turned to yaw
     * 180, made invulnerable and given the display tag so clear can find it.
     */
    private static void addResident(ServerLevel level, BlockPos pos, OutpostFaction faction, boolean envoy) {
        OutpostResident resident = envoy
                ? new FactionEnvoy(NeroFactionsEntities.ENVOY.get(), level)
                : new FactionGuard(NeroFactionsEntities.GUARD.get(), level);
        resident.setPos(pos.getX() + .5, pos.getY(), pos.getZ() + .5);
        resident.setYRot(180F);
        resident.displayInGallery(faction);
        protect(resident);
        resident.addTag(DISPLAY);
        level.addFreshEntity(resident);
    }

    private static void addArmorStand(ServerLevel level, BlockPos pos, FactionArmor set) {
        ArmorStand stand = new ArmorStand(level, pos.getX() + .5, pos.getY(), pos.getZ() + .5);
        stand.setYRot(180F);
        protect(stand);
        stand.addTag(DISPLAY);
        List<EquipmentSlot> slots = List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS,
                EquipmentSlot.FEET);
        for (int i = 0; i < slots.size(); i++) {
            // Pairs slot i with piece i, so pieces() must hold at least four items in head, chest,
            // legs, feet order.
            stand.setItemSlot(slots.get(i), new ItemStack(set.pieces().get(i).get()));
        }
        level.addFreshEntity(stand);
    }

    /**
     * Refuses when chunks are unloaded, the origin is not a lodestone, or no marker-tagged stand
     * is in the block above. This stops the command from clearing ordinary terrain.
     */
    private static int clear(CommandSourceStack source, BlockPos origin) {
        ServerLevel level = source.getLevel();
        if (!loaded(level, origin) || !level.getBlockState(origin).is(Blocks.LODESTONE)
                || level.getEntitiesOfClass(ArmorStand.class, new AABB(origin.above()),
                        entity -> tagged(entity, MARKER)).isEmpty()) {
            source.sendFailure(Component.translatable("command.nerofactions.gallery.unavailable"));
            return 0;
        }
        // Four blocks tall from the floor, the same height as the volume checked when building, so
        // residents and stands on the floor lie inside.
        AABB bounds = new AABB(origin.getX(), origin.getY(), origin.getZ(), origin.getX() + WIDTH,
                origin.getY() + 4, origin.getZ() + DEPTH);
        // Only tagged entities go; untagged mobs or players standing in the gallery stay.
        level.getEntities((Entity) null, bounds, entity -> tagged(entity, DISPLAY)).forEach(Entity::discard);
        for (BlockPos pos : displayBlocks(origin)) {
            BlockState state = level.getBlockState(pos);
            // On the floor layer only smooth stone, or the lodestone at the origin itself, turns
            // to air. Above it, any banner and the gallery block types do, so other blocks are
            // left in place.
            boolean floor = pos.getY() == origin.getY();
            if ((floor && (state.is(Blocks.SMOOTH_STONE) || pos.equals(origin) && state.is(Blocks.LODESTONE)))
                    || (!floor && (state.getBlock() instanceof BannerBlock
                            || state.is(NeroFactionsBlocks.FACTION_REGISTRY.get())
                            || state.is(NeroFactionsBlocks.CONTRACT_BOARD.get())
                            || state.is(NeroFactionsBlocks.TRADE_TERMINAL.get())
                            || state.is(NeroFactionsBlocks.QUOTA_BOARD.get())
                            || state.is(NeroFactionsBlocks.NAVIGATION_BEACON.get())
                            || state.is(NeroFactionsBlocks.VOID_ALTAR.get())
                            || state.is(NeroFactionsBlocks.DECONSTRUCTOR.get())
                            || state.is(NeroFactionsBlocks.COMMUNITY_WORKBENCH.get())
                            || state.is(NeroFactionsBlocks.ATMOSPHERE_PROCESSOR.get())
                            || state.is(NeroFactionsBlocks.CORPORATE_TERMINAL.get())))) {
                level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
            }
        }
        source.sendSuccess(() -> Component.translatable("command.nerofactions.gallery.cleared"), false);
        return 1;
    }

    private static boolean tagged(Entity entity, String tag) {
        return entity.entityTags().contains(tag);
    }

    private static void protect(Entity entity) {
        entity.setPermanentlyInvulnerable(true);
    }

    /**
     * Returns the whole floor layer plus the counter row one block up; betweenClosed yields a
     * reused mutable position, so each one is made immutable before being kept.
     */
    private static List<BlockPos> displayBlocks(BlockPos origin) {
        List<BlockPos> positions = new ArrayList<>();
        BlockPos.betweenClosed(origin, origin.offset(WIDTH - 1, 0, DEPTH - 1))
                .forEach(pos -> positions.add(pos.immutable()));
        for (int x = 0; x < WIDTH; x++) {
            // x % 6 below 5 keeps booth offsets 0 to 4 and skips offset 5, the armour stand
            // column; for example x = 11 gives 5 and is skipped.
            if (x % 6 < 5) {
                positions.add(origin.offset(x, 1, 3));
            }
        }
        return positions;
    }

    /**
     * Both corners are inclusive, so this covers 42 × 4 × 5 = 840 positions from the floor up.
     */
    private static Iterable<BlockPos> volume(BlockPos origin) {
        return BlockPos.betweenClosed(origin, origin.offset(WIDTH - 1, 3, DEPTH - 1));
    }

    private static boolean loaded(ServerLevel level, BlockPos origin) {
        // Checks the floor and the top layer, three blocks up, against build height.
        if (level.isOutsideBuildHeight(origin) || level.isOutsideBuildHeight(origin.above(3))) {
            return false;
        }
        // Every chunk covered by the gallery footprint must already be loaded.
        int maxX = origin.getX() + WIDTH - 1 >> 4;
        // Addition binds tighter than the shift, so this is the chunk of the last block; an origin
        // x of -5 gives chunks -1 to 2 along x.
        int maxZ = origin.getZ() + DEPTH - 1 >> 4;
        for (int x = origin.getX() >> 4; x <= maxX; x++) {
            for (int z = origin.getZ() >> 4; z <= maxZ; z++) {
                if (level.getChunkSource().getChunkNow(x, z) == null) {
                    return false;
                }
            }
        }
        return true;
    }
}
