/*
 * Runs the contract service end to end on a fresh server for each test, with seed 1234 and the
 * clock at day DAY, for a player in all seven factions. ContractService.current rolls each
 * faction's three daily entries into ContractState. Delivery, kill triggers, crafting and
 * structure visits advance their progress, claim pays them out, and rerolls and the day rollover
 * replace them. Helpers read entries back from the state by faction and slot, so assertions see
 * what was stored. tick sets a game time on a 40-tick boundary before calling the service.
 */
package za.co.weldedor.nerofactions.contracts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.data.ContractState;
import za.co.weldedor.nerofactions.data.FactionMembershipState;
import za.co.weldedor.nerofactions.data.FactionReputationState;
import za.co.weldedor.nerofactions.trigger.InternalTriggers;
import za.co.weldedor.nerolandcore.economy.CoreCurrencies;
import za.co.weldedor.nerolandcore.economy.CurrencyApi;

/** Contracts end to end on a stand-in server, with the shipped pool and factions, a member of all seven. */
class ContractServiceTest {
    /**
     * A fixed id, so this player's roll can be repeated on a second server.
     */
    private static final UUID ALEX = UUID.fromString("00000000-0000-0000-0000-00000000a1e7");
    /**
     * The day index; the day time is this value times 24000.
     */
    private static final long DAY = 5;
    private static final List<Identifier> FACTIONS = List.of("free_colonists", "miner_union", "nero_corporation",
            "salvagers", "space_guild", "terraforming_authority", "void_cult").stream()
            .map(name -> Identifier.fromNamespaceAndPath("nerofactions", name)).toList();

    private MinecraftServer server;
    private ServerPlayer player;

    @BeforeEach
    void start() {
        // The same seed is used again for the second server in the rolling test.
        server = new MinecraftServer(null, 1234L, List.of());
        server.overworld().setDayTime(DAY * 24_000L);
        player = join(server, ALEX);
    }

    private static ServerPlayer join(MinecraftServer server, UUID id) {
        ServerPlayer joined = FactionsTestServer.online(server, id);
        // Joining all seven factions makes current offer entries for every faction.
        FACTIONS.forEach(faction -> FactionMembershipState.get(server).join(id, faction));
        return joined;
    }

    private ContractState state() {
        return ContractState.get(server);
    }

    /** The first offered contract of a type; with seven factions offering three of four types each, every type shows up. */
    private ContractState.Entry offered(String type) {
        return ContractService.current(player).stream()
                .filter(entry -> entry.contract().type().equals(type)).findFirst().orElseThrow();
    }

    private ContractState.Entry now(ContractState.Entry entry) {
        // Looks the entry up again by faction and slot, so progress made since it was taken shows.
        return state().entry(ALEX, entry.contract().faction(), entry.slot());
    }

    private static Item item(String id) {
        return BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
    }

    private LivingEntity mob(EntityType<?> type) {
        // The anonymous subclass gives a plain living entity of any type in the overworld.
        return new LivingEntity(type, server.overworld(), UUID.randomUUID()) {
        };
    }

    private static List<Identifier> ids(List<ContractState.Entry> entries) {
        return entries.stream().map(entry -> entry.contract().id()).toList();
    }

    /** A server tick on a 40-tick boundary, when expiry and structure visits are checked. */
    private void tick() {
        // 4000 is a multiple of 40, so the service runs its boundary checks. The time is set
        // rather than advanced, so repeated calls land on the same boundary.
        server.overworld().setGameTime(4_000L);
        ContractService.tick(server);
    }

    /** Hands over exactly the outstanding amount of a deliver contract. */
    private ContractState.Entry delivered(ContractState.Entry entry) {
        // Slot 0 gets exactly count items of the target, so a single delivery fills the contract.
        player.getInventory().setItem(0, new ItemStack(item(entry.contract().target()), entry.contract().count()));
        ContractService.deliver(player, entry.contract().faction(), entry.slot());
        return now(entry);
    }

    @Nested
    class Rolling {
        @Test
        void theShippedPoolLoadsWhole() {
            Map<Identifier, ContractDefinition> pool = ContractDefinitions.forServer(server);
            // An empty issue list means every shipped definition loaded.
            assertTrue(ContractDefinitions.issuesForServer(server).isEmpty());
            assertEquals(Set.of("deliver", "kill", "craft", "visit_structure"),
                    pool.values().stream().map(ContractDefinition::type).collect(Collectors.toSet()));
            // Three daily picks plus at least one left for a reroll, at every tier of every faction.
            for (Identifier faction : FACTIONS) {
                for (int tier = 0; tier <= 4; tier++) {
                    // tier is copied into an effectively final local for the lambda.
                    int t = tier;
                    assertTrue(pool.values().stream().filter(c -> c.faction().equals(faction)
                            && c.minTier() <= t && t <= c.maxTier()).count() >= 4, faction + " tier " + tier);
                }
            }
        }

        @Test
        void threePerFactionAndTheSameRollForTheSameSeedDayAndPlayer() {
            List<ContractState.Entry> first = ContractService.current(player);
            for (Identifier faction : FACTIONS) {
                // Each faction shows slots 0, 1 and 2, in that order.
                assertEquals(List.of(0, 1, 2), first.stream()
                        .filter(entry -> entry.contract().faction().equals(faction)).map(ContractState.Entry::slot).toList());
            }
            assertEquals(ids(first), ids(ContractService.current(player)));
            // A second server with the same seed, 500 ticks later in the same day and with the
            // player rejoined, rolls the same ids. The roll depends on seed, day and player, not
            // on the server instance or the time of day.
            MinecraftServer again = new MinecraftServer(null, 1234L, List.of());
            again.overworld().setDayTime(DAY * 24_000L + 500);
            assertEquals(ids(first), ids(ContractService.current(join(again, ALEX))));
        }
    }

    @Nested
    class Progress {
        @Test
        void deliverTakesOnlyPristineMatchingItemsUpToTheCount() {
            ContractState.Entry deliver = offered("deliver");
            Item wanted = item(deliver.contract().target());
            int count = deliver.contract().count();
            Inventory inventory = player.getInventory();
            ItemStack renamed = new ItemStack(wanted, count);
            // The added component makes this full stack not pristine, so it is skipped.
            renamed.set(new DataComponentType<String>() {
            }, "Renamed");
            inventory.setItem(0, renamed);
            inventory.setItem(1, new ItemStack(Items.DIRT, 64));
            // Slots 2 and 3 together supply count: count − 1 from slot 2 and one from slot 3,
            // leaving 4 there and the off-hand stack whole. Dirt never matches.
            inventory.setItem(2, new ItemStack(wanted, count - 1));
            inventory.setItem(3, new ItemStack(wanted, 5));
            inventory.setItem(Inventory.SLOT_OFFHAND, new ItemStack(wanted, count));

            assertEquals(count, ContractService.deliver(player, deliver.contract().faction(), deliver.slot()));
            assertEquals(count, inventory.getItem(0).getCount());
            assertEquals(64, inventory.getItem(1).getCount());
            assertTrue(inventory.getItem(2).isEmpty());
            assertEquals(4, inventory.getItem(3).getCount());
            assertEquals(count, inventory.getItem(Inventory.SLOT_OFFHAND).getCount());
            assertTrue(now(deliver).ready());
            // A ready contract takes nothing more.
            assertEquals(0, ContractService.deliver(player, deliver.contract().faction(), deliver.slot()));
        }

        @Test
        void itemTagTargetsMatchTheirMembers() {
            // A target starting with # names an item tag and matches any of its members.
            assertTrue(ContractService.itemMatches(new ItemStack(Items.SPRUCE_LOG), "#minecraft:logs"));
            assertFalse(ContractService.itemMatches(new ItemStack(Items.WHEAT), "#minecraft:logs"));
        }

        @Test
        void aKillByAPlayerCountsAndAKillByAMobDoesNot() {
            ContractState.Entry kill = offered("kill");
            // The victim has the contract's target type, so only the killer differs between the
            // two calls.
            LivingEntity victim = mob(BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(kill.contract().target())));
            LivingEntity killer = mob(EntityType.WITCH);
            InternalTriggers.entityKilled(victim, new DamageSource(killer, killer));
            assertEquals(0, now(kill).progress());
            InternalTriggers.entityKilled(victim, new DamageSource(player, player));
            assertEquals(1, now(kill).progress());
        }

        @Test
        void standingInsideATaggedStructureCompletesAVisit() {
            ContractState.Entry visit = offered("visit_structure");
            StructureManager structures = server.overworld().structureManager();
            Structure outpost = Registry.register(structures.registry(),
                    Identifier.parse("nerofactions:space_guild_outpost"), new Structure(new Structure.StructureSettings()) {
                    });
            Structure village = Registry.register(structures.registry(),
                    Identifier.parse("minecraft:village_plains"), new Structure(new Structure.StructureSettings()) {
                    });
            // The village spans the origin, and the outpost covers 100 to 110 in x and z. The
            // expectations rely on the offered visit target covering the outpost and not the
            // village.
            structures.addStart(new StructureStart(village, List.of(new StructurePiece(new BoundingBox(-8, 60, -8, 8, 70, 8)))));
            structures.addStart(new StructureStart(outpost, List.of(new StructurePiece(new BoundingBox(100, 60, 100, 110, 70, 110)))));

            // At the origin the player stands only in the village, so nothing counts.
            player.setPos(0.5, 64, 0.5);
            tick();
            assertEquals(0, now(visit).progress());
            // This point lies inside the outpost's box.
            player.setPos(105.5, 64, 100.5);
            tick();
            assertTrue(now(visit).ready());
        }
    }

    @Nested
    class Claim {
        @Test
        void withoutACurrencyProviderCreditsCountAsPaid() {
            ContractState.Entry deliver = delivered(offered("deliver"));
            ContractDefinition contract = deliver.contract();
            // Reputation rises by the contract's amount and no credits appear without a currency
            // provider, yet the claim completes and is counted once.
            assertEquals(ContractService.COMPLETED, ContractService.claim(player, contract.faction(), deliver.slot()));
            assertEquals(contract.reputation(), FactionReputationState.get(server).getReputation(ALEX, contract.faction()));
            assertEquals(0L, CurrencyApi.balance(ALEX, CoreCurrencies.CREDITS));
            assertEquals(1, state().completed(ALEX));
        }

        @Test
        void theRewardItemIsGivenOnce() {
            ContractState.Entry craft = offered("craft");
            ContractDefinition contract = craft.contract();
            // Crafting the full count in one call makes the entry ready.
            ContractService.crafted(player, new ItemStack(item(contract.target())), contract.count());
            assertEquals(ContractService.COMPLETED, ContractService.claim(player, contract.faction(), craft.slot()));
            // A second claim of the same entry reports not ready, and the reward item count shows
            // a single payout.
            assertEquals(ContractService.NOT_READY, ContractService.claim(player, contract.faction(), craft.slot()));
            assertEquals(contract.itemCount(), FactionsTestServer.count(player,
                    BuiltInRegistries.ITEM.getValue(contract.item().orElseThrow())));
        }
    }

    @Nested
    class Daily {
        @Test
        void rerollWorksOnceADayAndOnlyOnAnUntouchedEntry() {
            ContractState.Entry touched = delivered(offered("deliver"));
            // A delivered entry has progress, so it can't be rerolled.
            assertFalse(ContractService.reroll(player, touched.contract().faction(), touched.slot()));

            ContractState.Entry visit = offered("visit_structure");
            assertTrue(ContractService.reroll(player, visit.contract().faction(), visit.slot()));
            // The slot now holds a different contract, and all 21 entries remain distinct ids, so
            // the reroll did not repeat an offer.
            assertNotEquals(visit.contract().id(), now(visit).contract().id());
            assertEquals(21, Set.copyOf(ids(state().entries(ALEX))).size());
            ContractState.Entry craft = offered("craft");
            // The day's one reroll is spent, so another entry's reroll is refused.
            assertFalse(ContractService.reroll(player, craft.contract().faction(), craft.slot()));

            // On the next day a reroll is allowed again.
            server.overworld().setDayTime((DAY + 1) * 24_000L);
            ContractState.Entry tomorrow = ContractService.current(player).getFirst();
            assertTrue(ContractService.reroll(player, tomorrow.contract().faction(), tomorrow.slot()));
        }

        @Test
        void dayRolloverEmptiesOldEntries() {
            delivered(offered("deliver"));
            // With the player taken off the list, the tick's rollover still clears their stored
            // entries and records day DAY + 1.
            server.getPlayerList().remove(player);
            server.overworld().setDayTime((DAY + 1) * 24_000L);
            tick();
            assertTrue(state().entries(ALEX).isEmpty());
            assertEquals(DAY + 1, state().day(ALEX));
            // After rejoining, the freshly offered entries start with no progress.
            server.getPlayerList().placeNewPlayer(player);
            assertTrue(ContractService.current(player).stream().allMatch(entry -> entry.progress() == 0));
        }
    }
}
