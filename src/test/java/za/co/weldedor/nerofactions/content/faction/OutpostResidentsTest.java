/*
 * Places outpost residents in a hand-built outpost and checks how they behave over real server
 * ticks. outpost() parses an OutpostStructure from JSON, registers it, and adds a StructureStart
 * whose pieces are the given boxes. resident() then sets each entity's faction through saved data
 * and spawns it. tick() drives the whole server, so binding, goals and damage run as they would in
 * play. Every test builds the outpost before spawning residents. Tests that check targeting bind
 * the reputation provider first. Each test gets its own server, level and online player.
 */
package za.co.weldedor.nerofactions.content.faction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.UUID;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.NeroFactionsCommon;
import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.data.FactionReputationState;
import za.co.weldedor.nerofactions.registry.NeroFactionsEntities;
import za.co.weldedor.nerofactions.reputation.ReputationSources;

/** Guards and envoys in a placed outpost: binding, leash, targeting, combat style and guard kills. */
@ExtendWith(FactionsTestServer.class)
class OutpostResidentsTest {
    /**
     * YARD spans x 0 to 20 and ANNEX x 21 to 30, so the boxes touch without overlapping. A
     * resident at x 25 stands only in ANNEX.
     */
    private static final BoundingBox YARD = new BoundingBox(0, 60, 0, 20, 70, 20);
    private static final BoundingBox ANNEX = new BoundingBox(21, 60, 0, 30, 70, 20);
    /**
     * Covers both pieces with room above and below, so arrows in flight anywhere near the outpost
     * are counted.
     */
    private static final AABB AREA = new AABB(0, 50, 0, 30, 80, 30);
    private final MinecraftServer server = FactionsTestServer.create();
    private final ServerLevel level = server.overworld();
    private final UUID id = UUID.randomUUID();
    /**
     * The fixed id lets a test change this player's standing directly through
     * FactionReputationState.
     */
    private final ServerPlayer player = FactionsTestServer.online(server, id);

    @BeforeAll
    static void setUp() {
        // Entity types must be registered before GUARD.get() or ENVOY.get() can build a resident.
        NeroFactionsEntities.init();
    }

    @Test
    void residentBindsToTheFactionsPieceItStandsInOrIsDiscarded() {
        outpost(OutpostFaction.MINER_UNION, YARD, ANNEX);
        FactionGuard bound = guard(OutpostFaction.MINER_UNION, 25, 64, 5);
        FactionGuard wrongFaction = guard(OutpostFaction.VOID_CULT, 5, 64, 5);
        FactionGuard outside = guard(OutpostFaction.MINER_UNION, 50, 64, 5);
        // Binding happens on a resident's twentieth tick. After 19 ticks the bound guard still has
        // no bounds, and one more tick gives it ANNEX.
        tick(19);
        assertNull(bound.bounds());
        tick(1);
        assertEquals(ANNEX, bound.bounds());
        // Within the next 80 ticks, residents that found no piece of their own faction are
        // discarded. The VOID_CULT guard stands in a MINER_UNION piece, and the other guard at x
        // 50 lies outside both boxes.
        tick(80);
        assertTrue(wrongFaction.isRemoved() && outside.isRemoved() && !bound.isRemoved());

        // Reloaded, it binds from its saved post, not from where it stands.
        ValueOutput saved = new ValueOutput();
        bound.saveWithoutId(saved);
        // This guard is created as NONE at 5,64,5, which lies inside YARD. Ending up bound to
        // ANNEX therefore shows the loaded data decides the post.
        FactionGuard reloaded = guard(OutpostFaction.NONE, 5, 64, 5);
        reloaded.load(new ValueInput(saved.json()));
        tick(20);
        assertEquals(ANNEX, reloaded.bounds());
    }

    @Test
    void boundResidentIsLeashedHomeAndIgnoresFriendlyFire() {
        outpost(OutpostFaction.MINER_UNION, YARD);
        FactionGuard guard = guard(OutpostFaction.MINER_UNION, 5, 64, 5);
        FactionGuard friend = guard(OutpostFaction.MINER_UNION, 6, 64, 5);
        tick(20);
        // Once bound after 20 ticks, the guard is moved out of the outpost, given velocity and set
        // riding its friend, to see what one tick undoes.
        guard.setPos(40, 64, 40);
        guard.setDeltaMovement(1, 0, 1);
        guard.startRiding(friend);
        tick(1);
        // It returns to 5.5,64,5.5, the centre of the block where it was spawned at 5,64,5. Its
        // velocity is cleared and it is dismounted.
        assertEquals(new Vec3(5.5, 64, 5.5), guard.position());
        assertEquals(Vec3.ZERO, guard.getDeltaMovement());
        assertFalse(guard.isPassenger());
        // A same-faction mob attack is refused outright: hurtServer returns false, and health
        // stays at the 30 the guard started with.
        assertFalse(guard.hurtServer(level, level.damageSources().mobAttack(friend), 5));
        assertEquals(30, guard.getHealth());
    }

    @Test
    void rangedGuardShootsRefusedPlayersOnlyInsideTheOutpost() {
        outpost(OutpostFaction.NERO_CORPORATION, YARD);
        NeroFactionsCommon.REPUTATION_PROVIDER.bind(server);
        FactionGuard guard = guard(OutpostFaction.NERO_CORPORATION, 10, 64, 10);
        player.setPos(15, 64, 10);
        tick(20);
        // At default standing the player is served, so the guard has no target even though the
        // player stands inside YARD.
        assertNull(guard.getTarget(), "served, and no attack");

        // Dropping standing by 150 makes the host refuse the player, and within 10 ticks the guard
        // takes the player as its target.
        FactionReputationState.get(server).add(id, OutpostFaction.NERO_CORPORATION.factionId(), -150, 0L);
        tick(10);
        assertSame(player, guard.getTarget());
        // The ranged goal starts on the next tick and shoots 28 ticks later; the arrow lands within 3 ticks.
        tick(29);
        assertEquals(1, level.getEntitiesOfClass(Arrow.class, AREA).size());
        tick(5);
        assertTrue(player.getHealth() < player.getMaxHealth());

        // x 25 lies in ANNEX's range, but this outpost has only YARD, so the player is off the
        // property. The guard drops its target and its aggressive flag.
        player.setPos(25, 64, 10);
        tick(10);
        assertNull(guard.getTarget(), "left the property");
        assertFalse(guard.isAggressive());
    }

    @Test
    void meleeGuardDefendsItsEnvoysButNeverTargetsCreativePlayers() {
        outpost(OutpostFaction.MINER_UNION, YARD);
        NeroFactionsCommon.REPUTATION_PROVIDER.bind(server);
        FactionGuard guard = guard(OutpostFaction.MINER_UNION, 10, 64, 10);
        // The envoy stands at 4,64,4 inside YARD, so it belongs to the same outpost as the guard.
        FactionEnvoy envoy = resident(new FactionEnvoy(NeroFactionsEntities.ENVOY.get(), level), OutpostFaction.MINER_UNION, 4, 64, 4);
        player.setPos(11, 64, 10);
        tick(20);
        // A single point of player damage to the envoy is enough to make the guard target the
        // player within 10 ticks, and two ticks later land one 4-point strike.
        envoy.hurtServer(level, level.damageSources().playerAttack(player), 1);
        tick(10);
        assertSame(player, guard.getTarget());
        tick(2);
        assertEquals(player.getMaxHealth() - 4, player.getHealth(), "one strike of 4");

        // Switching to creative clears the target within 10 ticks, even though the player had
        // attacked.
        player.setGameMode(GameType.CREATIVE);
        tick(10);
        assertNull(guard.getTarget());
    }

    @Test
    void hostsOpposingTheCultSpotVestmentsFromFurtherAway() {
        var factions = FactionDefinitions.factionsForServer(server);
        // Whether a host opposes the cult is read from the faction definitions loaded for this
        // server: the Miner Union does, the Nero Corporation does not.
        assertTrue(FactionGuard.Targeting.opposesCult(factions.get(OutpostFaction.MINER_UNION.factionId())));
        assertFalse(FactionGuard.Targeting.opposesCult(factions.get(OutpostFaction.NERO_CORPORATION.factionId())));
        // detects accepts up to 144 inclusive when the flag is false. With the flag true the
        // inclusive limit rises to 400.
        assertTrue(FactionGuard.Targeting.detects(144, false) && !FactionGuard.Targeting.detects(145, false));
        assertTrue(FactionGuard.Targeting.detects(400, true) && !FactionGuard.Targeting.detects(401, true));
        // REFUSE_RIVAL access leads to targeting, while SURCHARGE only adds a cost and does not.
        assertTrue(FactionGuard.Targeting.shouldTarget(FactionAccess.REFUSE_RIVAL, false));
        assertFalse(FactionGuard.Targeting.shouldTarget(FactionAccess.SURCHARGE, false));
    }

    @Test
    void killingABoundGuardCostsStandingWithTheHostOnce() {
        outpost(OutpostFaction.MINER_UNION, YARD);
        ServerPlayer killer = new ServerPlayer(level, UUID.randomUUID(), "killer");
        // This guard is killed before any tick, at x 50 outside the outpost, so it never binds and
        // its death must cost nothing.
        guard(OutpostFaction.MINER_UNION, 50, 64, 50).hurtServer(level, level.damageSources().playerAttack(killer), 100);
        FactionGuard guard = guard(OutpostFaction.MINER_UNION, 10, 64, 10);
        tick(20);
        // The bound guard takes both a lethal hurtServer and an explicit die. The penalty must
        // still land exactly once, so standing equals the negated GUARD_KILL_PENALTY.
        guard.hurtServer(level, level.damageSources().playerAttack(killer), 100);
        guard.die(level.damageSources().playerAttack(killer));
        assertEquals(-ReputationSources.GUARD_KILL_PENALTY,
                FactionReputationState.get(server).getReputation(killer.getUUID(), OutpostFaction.MINER_UNION.factionId()));
    }

    /**
     * Each step is a full server tick, so tick counts in the tests are game ticks for every entity
     * and goal.
     */
    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    private FactionGuard guard(OutpostFaction faction, double x, double y, double z) {
        return resident(new FactionGuard(NeroFactionsEntities.GUARD.get(), level), faction, x, y, z);
    }

    /** Structure templates give a resident its faction through its saved data. */
    private <R extends OutpostResident> R resident(R resident, OutpostFaction faction, double x, double y, double z) {
        JsonObject data = new JsonObject();
        // The faction is set through the "OutpostFaction" key, as a structure template would
        // supply it. This is why load runs before setPos and the spawn.
        data.addProperty("OutpostFaction", faction.getSerializedName());
        resident.load(new ValueInput(data));
        resident.setPos(x, y, z);
        level.addFreshEntity(resident);
        return resident;
    }

    /** An outpost start of the faction with these pieces, as world generation places it. */
    private void outpost(OutpostFaction faction, BoundingBox... pieces) {
        // The JSON carries the faction's serialized name plus a minimal layout, enough for the
        // codec to build the structure.
        JsonObject json = JsonParser.parseString("{\"faction\":\"" + faction.getSerializedName()
                + "\",\"layout\":{\"start_pool\":\"nerofactions:test\"}}").getAsJsonObject();
        OutpostStructure structure = OutpostStructure.CODEC.codec().parse(JsonOps.INSTANCE, json).getOrThrow();
        // Registered as nerofactions:<faction>_outpost in the level's structure registry, which
        // lets the start below be tied to a known structure.
        Registry.register(level.structureManager().registry(),
                Identifier.fromNamespaceAndPath("nerofactions", faction.getSerializedName() + "_outpost"), structure);
        // Each bounding box becomes one StructurePiece, so residents bind per piece, not to the
        // start's overall extent.
        level.structureManager().addStart(new StructureStart(structure, Arrays.stream(pieces).map(StructurePiece::new).toList()));
    }
}
