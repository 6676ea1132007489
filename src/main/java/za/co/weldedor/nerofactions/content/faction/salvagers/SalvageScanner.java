/*
 * Lets salvager-faction members point toward the nearest salvage structure around them with a
 * hand-held item. use hands the server-side call to scan, which checks membership and reputation
 * at member tier and puts the item on a 100-tick cooldown. scan then asks nearestLoaded for the
 * closest target start among loaded chunks. Bearing reduces the offset from the player to one of
 * eight compass words and a distance rounded to 32 blocks, which are sent as action bar text.
 */
package za.co.weldedor.nerofactions.content.faction.salvagers;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.content.FactionTier;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.crafting.GatedRecipeCheck;
import za.co.weldedor.nerofactions.membership.FactionMembership;
import za.co.weldedor.nerolandcore.reputation.ReputationApi;

/**
 * Reports a coarse, rate-limited bearing and rough distance to the nearest salvage target found in
 * currently loaded chunks.
 */
public final class SalvageScanner extends Item {

    private static final int COOLDOWN = 100;
    private static final int CHUNK_RADIUS = 8;
    private static final TagKey<Structure> TARGETS = TagKey.create(Registries.STRUCTURE,
            Identifier.parse("nerofactions:salvage_targets"));

    public SalvageScanner(Item.Properties properties) {
        super(properties.stacksTo(1));
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level instanceof ServerLevel world && player instanceof ServerPlayer salvager) {
            scan(world, salvager, stack);
        }
        return InteractionResult.SUCCESS;
    }

    private void scan(ServerLevel world, ServerPlayer player, ItemStack stack) {
        var server = world.getServer();
        Identifier faction = OutpostFaction.SALVAGERS.factionId();
        // Standing is judged against the faction's definition for this server; players below
        // member tier are turned away before any cooldown is set.
        if (player.isSpectator() || !FactionMembership.membershipOf(server, player.getUUID()).contains(faction)
                || !GatedRecipeCheck.standingMet(FactionDefinitions.factionsForServer(server).get(faction),
                        ReputationApi.getReputation(player.getUUID(), faction), FactionTier.MEMBER)) {
            report(player, "unavailable");
            return;
        }
        if (player.getCooldowns().isOnCooldown(stack)) return;
        // The cooldown is set before the search, so a scan that finds nothing still uses it up.
        player.getCooldowns().addCooldown(stack, COOLDOWN);

        BlockPos origin = player.blockPosition();
        BlockPos target = nearestLoaded(world, origin);
        if (target == null) {
            report(player, "none");
            return;
        }

        int dx = target.getX() - origin.getX();
        int dz = target.getZ() - origin.getZ();
        report(player, "signal", Component.translatable(
                "message.nerofactions.scanner." + Bearing.direction(dx, dz)), Bearing.roughDistance(dx, dz));
    }

    /** Searches only chunks that are already loaded; the scanner never generates terrain. */
    private static BlockPos nearestLoaded(ServerLevel world, BlockPos origin) {
        // Shifting right by 4 turns block coordinates into chunk coordinates; with radius 8 the
        // search covers a 17 by 17 square of chunks around the player.
        int centerX = origin.getX() >> 4;
        int centerZ = origin.getZ() >> 4;
        Registry<Structure> registry = world.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        Set<Structure> targets = registry.get(TARGETS).stream()
                .flatMap(set -> set.stream())
                .map(Holder::value)
                .collect(Collectors.toUnmodifiableSet());
        BlockPos best = null;
        long distance = Long.MAX_VALUE;
        for (int x = centerX - CHUNK_RADIUS; x <= centerX + CHUNK_RADIUS; x++) {
            for (int z = centerZ - CHUNK_RADIUS; z <= centerZ + CHUNK_RADIUS; z++) {
                LevelChunk chunk = world.getChunkSource().getChunkNow(x, z);
                // Chunks that getChunkNow does not return are skipped rather than loaded.
                if (chunk == null) continue;
                for (Map.Entry<Structure, StructureStart> entry : chunk.getAllStarts().entrySet()) {
                    // Only valid starts of structures in the salvage_targets tag count; a missing
                    // or empty tag leaves the set empty and the scan reports none.
                    if (!entry.getValue().isValid() || !targets.contains(entry.getKey())) continue;
                    BlockPos target = entry.getValue().getBoundingBox().getCenter();
                    // Distance is horizontal only and squared in long arithmetic so large
                    // coordinates cannot overflow; on a tie the start found first is kept.
                    long dx = (long) target.getX() - origin.getX();
                    long dz = (long) target.getZ() - origin.getZ();
                    long squared = dx * dx + dz * dz;
                    if (squared < distance) {
                        distance = squared;
                        best = target;
                    }
                }
            }
        }
        return best;
    }

    private static void report(ServerPlayer player, String key, Object... args) {
        player.connection.send(new ClientboundSetActionBarTextPacket(
                Component.translatable("message.nerofactions.scanner." + key, args)));
    }

    /** Eight-point, distance-quantized readout; no target identity or exact coordinates. */
    static final class Bearing {
        private static final String[] DIRECTIONS = {
                "east", "southeast", "south", "southwest", "west", "northwest", "north", "northeast"};

        static String direction(int dx, int dz) {
            if (dx == 0 && dz == 0) return "here";
            // atan2 puts east at 0 and south at positive angles, since z grows southward. Dividing
            // by 45 degrees and rounding picks the nearest octant, and floorMod folds negatives:
            // dx 0, dz -10 gives -π/2, then -2, then index 6, north.
            return DIRECTIONS[Math.floorMod((int) Math.round(Math.atan2(dz, dx) / (Math.PI / 4)), 8)];
        }

        static int roughDistance(int dx, int dz) {
            // Rounds to the nearest multiple of 32: dx 30 and dz 40 give 50 blocks, 50/32 rounds
            // to 2, reported as 64. A target under 16 blocks away reports 0.
            return 32 * (int) Math.round(Math.hypot(dx, dz) / 32.0);
        }
    }
}
