/*
 * Defines the outpost structure: a jigsaw structure that can be turned off per faction, plus a
 * periodic scan that records which players stand inside any outpost. The codec reads the base
 * structure settings, an outpost faction and a nested jigsaw layout. At placement time,
 * findGenerationPoint asks the config whether that faction's outposts are enabled, and only then
 * hands the work to the layout. At runtime, trackVisits finds each player's containing structure
 * through the outposts tag. It updates the visit store, fires the found channel, and passes a new
 * outpost on to the progression gates.
 */
package za.co.weldedor.nerofactions.content.faction;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.structures.JigsawStructure;

import za.co.weldedor.nerofactions.config.NeroFactionsConfig;
import za.co.weldedor.nerofactions.data.OutpostVisits;
import za.co.weldedor.nerofactions.progression.RecordGates;
import za.co.weldedor.nerofactions.registry.NeroFactionsWorldgen;
import za.co.weldedor.nerolandcore.event.ThresholdEvents;

/**
 * Faction outposts are jigsaw structures whose generation can be switched off
 * per faction by config. Players standing inside an outpost are recorded as its
 * visitors by the server-tick hook.
 */
public final class OutpostStructure extends Structure {

    /** Structure tag covering every outpost. */
    private static final TagKey<Structure> OUTPOSTS =
        TagKey.create(Registries.STRUCTURE, Identifier.parse("nerofactions:outposts"));

    /** Threshold channel fired when a player first records an outpost. */
    public static final Identifier FOUND_CHANNEL =
        Identifier.parse("nerofactions:outpost_found");

    /**
     * The "layout" field reuses the vanilla jigsaw codec, so an outpost definition holds a full
     * jigsaw entry nested under that key.
     */
    public static final MapCodec<OutpostStructure> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            settingsCodec(instance),
            OutpostFaction.CODEC.fieldOf("faction").forGetter(structure -> structure.faction),
            JigsawStructure.CODEC.codec().fieldOf("layout").forGetter(structure -> structure.layout))
        .apply(instance, OutpostStructure::new));

    /**
     * Faction read from the "faction" codec field; it selects the config toggle at placement and
     * keys the visit records.
     */
    private final OutpostFaction faction;
    /** Jigsaw layout that places the outpost's pieces. */
    private final JigsawStructure layout;

    private OutpostStructure(StructureSettings settings, OutpostFaction faction, JigsawStructure layout) {
        super(settings);
        this.faction = faction;
        this.layout = layout;
    }

    @Override
    public Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        // With the faction disabled, an empty result places nothing, so new chunks simply lack
        // that faction's outposts.
        return NeroFactionsConfig.outpostEnabled(this.faction)
            ? this.layout.findGenerationPoint(context)
            : Optional.empty();
    }

    @Override
    public StructureType<?> type() {
        return NeroFactionsWorldgen.OUTPOST.get();
    }

    /** The outpost a position stands inside, vanilla's authoritative containing-structure lookup. */
    public static StructureStart at(ServerLevel level, BlockPos pos) {
        // Only structures in the outposts tag are matched, and the position must fall inside a
        // piece, not just the overall bounds.
        return level.structureManager().getStructureWithPieceAt(pos, OUTPOSTS);
    }

    /** The faction this outpost belongs to. */
    public OutpostFaction faction() {
        return this.faction;
    }

    /** Server-tick hook: every 40 ticks, checks each non-spectator player for an outpost visit. */
    public static void trackVisits(MinecraftServer server) {
        // The config toggle is checked first. The scan then runs only on overworld ticks divisible
        // by 40: tick 80 runs, and ticks 81 to 119 return at once.
        if (!NeroFactionsConfig.OUTPOST_VISITS_ENABLED.get() || server.overworld().getGameTime() % 40 != 0) {
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.isSpectator()) {
                continue;
            }
            ServerLevel level = server.getLevel(player.level().dimension());
            // A player whose chunk is not loaded is skipped for this pass and checked again 40
            // ticks later.
            if (level == null || !level.hasChunkAt(player.blockPosition())) {
                continue;
            }
            StructureStart start = at(level, player.blockPosition());
            // The instanceof check keeps other structure types out even if the tag ever matches
            // them, and it binds the outpost to reach its faction.
            if (start.isValid() && start.getStructure() instanceof OutpostStructure outpost) {
                OutpostVisits visits = OutpostVisits.get(server);
                Identifier dimension = level.dimension().identifier();
                BoundingBox box = start.getBoundingBox();
                // Both discover and record are called on every pass while the player stays inside.
                // Either one returning true marks the outpost as new, and only record's true also
                // fires the found channel.
                boolean newOutpost = visits.discover(player.getUUID(), outpost.faction, dimension,
                    box, box.getCenter().getY());
                if (visits.record(player.getUUID(), outpost.faction, dimension)) {
                    ThresholdEvents.fire("nerofactions", new ThresholdEvents.ThresholdCrossing(
                        FOUND_CHANNEL, outpost.faction.factionId().toString(), 1L, 1L, true));
                    newOutpost = true;
                }
                // Even when discover and record both return true, the gates are notified once per
                // player per pass.
                if (newOutpost) {
                    RecordGates.onOutpostFound(server, player.getUUID());
                }
            }
        }
    }
}
