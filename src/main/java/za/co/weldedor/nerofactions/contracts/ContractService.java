/*
 * Keeps each player's daily faction contracts in the server's ContractState and is the only route
 * by which they change. current() expires the old day, generates missing contracts for every
 * defined faction the player belongs to, and returns the entries still visible. The public
 * deliver, claim and reroll entry points first rebuild that visible list and look up the requested
 * faction and slot. They then hand off to package-level overloads that take ports (DeliverySlots,
 * RewardSink, a choice function) in place of live Minecraft objects. Crafting, kills and periodic
 * structure checks feed progress through advanceMatching, while tick() drives expiry on fixed tick
 * intervals.
 */
package za.co.weldedor.nerofactions.contracts;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import za.co.weldedor.nerofactions.NeroFactionsCommon;
import za.co.weldedor.nerofactions.config.NeroFactionsConfig;
import za.co.weldedor.nerofactions.content.FactionDefinition;
import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.content.FactionTiers;
import za.co.weldedor.nerofactions.content.faction.corporation.CorporateMarketNudge;
import za.co.weldedor.nerofactions.data.ContractState;
import za.co.weldedor.nerofactions.data.CorporateLedger;
import za.co.weldedor.nerofactions.data.FactionMembershipState;
import za.co.weldedor.nerofactions.data.FactionReputationState;
import za.co.weldedor.nerofactions.link.FactionsLinkEvents;
import za.co.weldedor.nerofactions.progression.RecordGates;
import za.co.weldedor.nerofactions.reputation.ReputationSources;
import za.co.weldedor.nerolandcore.economy.CoreCurrencies;
import za.co.weldedor.nerolandcore.economy.CurrencyApi;
import za.co.weldedor.nerolandcore.event.ThresholdEvents;

/**
 * Facade for player-visible contracts. Generation, progress, expiry, and server-side gates live here;
 * menus never mutate contract state directly.
 */
public final class ContractService {
    /**
     * Localisation keys that claim returns for the GUI to display; NOT_READY also covers an
     * unauthorised slot and a reward that could not be reserved.
     */
    static final String NOT_READY = "gui.nerofactions.contract.not_ready";
    static final String COMPLETED = "gui.nerofactions.contract.completed";
    static final String CREDIT_REFUSED = "gui.nerofactions.contract.credit_refused";
    static final String REWARD_FAILED = "gui.nerofactions.contract.reward_failed";

    private ContractService() {}

    /** Ensures this player's daily contracts exist for each membership, then returns only still-eligible entries. */
    public static List<ContractState.Entry> current(ServerPlayer player) {
        // Returns an empty list when there is no server, when called off the server thread, or
        // when contracts are disabled in config, so deliver, claim and reroll then find no entry
        // and do nothing.
        MinecraftServer server = player.level().getServer();
        if (server == null || !server.isSameThread() || !NeroFactionsConfig.CONTRACTS_ENABLED.get()) {
            return List.of();
        }
        ContractState state = ContractState.get(server);
        Set<Identifier> memberships = FactionMembershipState.get(server).membershipsOf(player.getUUID());
        long day = worldDay(server);
        // Entries from earlier days are expired before generation runs for the current day.
        state.expireDay(player.getUUID(), day);
        Map<Identifier, FactionDefinition> definitions = FactionDefinitions.factionsForServer(server);
        // The pool is copied once and shared by every membership; ensure receives the whole pool,
        // with the faction passed separately.
        List<ContractDefinition> pool =
                List.copyOf(ContractDefinitions.forServer(server).values());
        for (Identifier faction : memberships) {
            FactionDefinition definition = definitions.get(faction);
            // A membership whose faction has no loaded definition gets no contracts, and visible
            // also hides any entries it already has.
            if (definition == null) {
                continue;
            }
            // The contract tier is the ordinal of the faction tier for the player's reputation at
            // this moment; the world seed and day are passed along for seeding.
            int standing = FactionReputationState.get(server).getReputation(player.getUUID(), faction);
            state.ensure(
                    player.getUUID(),
                    faction,
                    FactionTiers.tierOf(definition, standing).ordinal(),
                    server.overworld().getSeed(),
                    day,
                    pool);
        }
        return visible(state, player.getUUID(), memberships, definitions.keySet(), day);
    }

    /**
     * Expires again for the given day and keeps only entries whose faction is both a current
     * membership and a defined faction, so contracts of a faction the player has left stay stored
     * but are not reachable through the public entry points.
     */
    static List<ContractState.Entry> visible(
            ContractState state, UUID player, Collection<Identifier> memberships, Set<Identifier> factions, long day) {
        state.expireDay(player, day);
        return state.entries(player).stream()
                .filter(e -> memberships.contains(e.contract().faction())
                        && factions.contains(e.contract().faction()))
                .toList();
    }

    /**
     * Returns the first visible entry for the faction and slot, or null when none matches; callers
     * treat null as not authorised.
     */
    static ContractState.Entry find(List<ContractState.Entry> visible, Identifier faction, int slot) {
        return visible.stream()
                .filter(e -> e.contract().faction().equals(faction) && e.slot() == slot)
                .findFirst()
                .orElse(null);
    }

    /**
     * A target starting with '#' is parsed as a tag id and checked with inTag, and anything else
     * must equal id exactly. For example, '#minecraft:logs' asks inTag, 'minecraft:oak_log'
     * compares ids, and a string that Identifier.tryParse rejects matches nothing.
     */
    static boolean targetMatches(String target, Identifier id, Predicate<Identifier> inTag) {
        if (target == null || id == null) {
            return false;
        }
        boolean tag = target.startsWith("#");
        Identifier parsed = Identifier.tryParse(tag ? target.substring(1) : target);
        return parsed != null && (tag ? inTag.test(parsed) : id.equals(parsed));
    }

    /** True for a concrete item id or the narrow item-tag predicate understood by contract targets. */
    public static boolean itemMatches(ItemStack stack, String target) {
        if (stack.isEmpty()) {
            return false;
        }
        return targetMatches(
                target,
                BuiltInRegistries.ITEM.getKey(stack.getItem()),
                tag -> stack.is(TagKey.create(Registries.ITEM, tag)));
    }

    /**
     * Rebuilds the visible list from server state on every call, so a faction and slot sent from a
     * menu only resolve when the player currently holds that entry.
     */
    private static ContractState.Entry authorised(ServerPlayer player, Identifier faction, int slot) {
        return find(current(player), faction, slot);
    }

    /** Removes exactly the outstanding amount, counting only unpatched normal item stacks. */
    public static int deliver(ServerPlayer player, Identifier faction, int slot) {
        ContractState.Entry entry = authorised(player, faction, slot);
        if (entry == null) {
            return 0;
        }
        Inventory inventory = player.getInventory();
        // Works on the shared ContractState; the inventory is marked changed only when something
        // was actually taken.
        int removed = deliver(
                ContractState.get(player.level().getServer()),
                player.getUUID(),
                entry,
                new InventorySlots(inventory));
        if (removed > 0) {
            inventory.setChanged();
        }
        return removed;
    }

    static int deliver(ContractState state, UUID player, ContractState.Entry entry, DeliverySlots slots) {
        // Only unclaimed 'deliver' contracts accept items; other types advance through
        // advanceMatching instead.
        if (entry == null
                || entry.claimed()
                || !entry.contract().type().equals("deliver")) {
            return 0;
        }
        // Only the outstanding amount is collected: with count 16 and progress 10, at most 6 items
        // are taken, and nothing is taken once progress reaches the count.
        int remaining = entry.contract().count() - entry.progress();
        if (remaining <= 0) {
            return 0;
        }
        int removed = collect(slots, entry.contract().target(), remaining);
        // Progress grows by what was really removed, which may be less than remaining if the slots
        // ran short.
        if (removed > 0) {
            state.advance(player, entry.contract().faction(), entry.slot(), removed);
        }
        return removed;
    }

    /**
     * Walks slots in index order and stops once remaining is reached; for example, remaining 10
     * with matching stacks of 6 and 8 takes all 6 from the first and 4 from the second.
     */
    static int collect(DeliverySlots slots, String target, int remaining) {
        int removed = 0;
        for (int i = 0; i < slots.size() && removed < remaining; i++) {
            int count = slots.count(i);
            // Stacks carrying any data component changes are skipped, so only plain items count
            // toward delivery.
            if (count > 0
                    && slots.pristine(i)
                    && slots.matches(i, target)) {
                int take = Math.min(count, remaining - removed);
                // The amount the slot reports is clamped to between 0 and take, so the running
                // total can neither drop nor pass remaining.
                removed += Math.max(0, Math.min(take, slots.remove(i, take)));
            }
        }
        return removed;
    }

    /** Minimal inventory port keeping this counter independent of Minecraft classes. */
    interface DeliverySlots {
        int size();

        int count(int slot);

        boolean pristine(int slot);

        boolean matches(int slot, String target);

        int remove(int slot, int amount);
    }

    /**
     * Reward port used by the claim overload; credits returning false turns into CREDIT_REFUSED
     * rather than an error.
     */
    interface RewardSink {
        void reputation(Identifier faction, int amount);

        boolean credits(long amount);

        void item(Identifier item, int count);

        void completed(Identifier faction, Identifier contract);
    }

    private record InventorySlots(Inventory inventory) implements DeliverySlots {
        public int size() {
            // Only the first 36 slots are scanned, which in the player inventory leaves out the
            // armour and offhand slots that follow them.
            return Math.min(36, inventory.getContainerSize());
        }

        public int count(int slot) {
            return inventory.getItem(slot).getCount();
        }

        public boolean pristine(int slot) {
            // A slot counts as pristine only when its stack has no data component patch relative
            // to the item's defaults.
            return inventory.getItem(slot).getComponentsPatch().isEmpty();
        }

        public boolean matches(int slot, String target) {
            return itemMatches(inventory.getItem(slot), target);
        }

        public int remove(int slot, int amount) {
            // Reports the size of the stack that removeItem split off, which is what actually left
            // the slot.
            return inventory.removeItem(slot, amount).getCount();
        }
    }

    /** Pays each server-side reward at most once and returns a localisation key for the GUI. */
    public static String claim(ServerPlayer player, Identifier faction, int slot) {
        ContractState.Entry entry = authorised(player, faction, slot);
        if (entry == null) {
            return NOT_READY;
        }
        MinecraftServer server = player.level().getServer();
        return claim(
                ContractState.get(server),
                player.getUUID(),
                entry,
                new PlayerRewards(server, player));
    }

    static String claim(ContractState state, UUID player, ContractState.Entry entry, RewardSink rewards) {
        // Only entries marked ready can be claimed.
        if (entry == null || !entry.ready()) {
            return NOT_READY;
        }
        // Reservation happens before any payment, so if a later step throws, the reward stays
        // reserved and is not applied again; a null reservation pays nothing.
        ContractDefinition contract = state.reserveReward(player, entry.contract().faction(), entry.slot());
        if (contract == null) {
            return NOT_READY;
        }
        try {
            // Rewards are applied in a fixed order: reputation, credits, the optional item, then
            // completion events; a refused credit payment still lets the item and the events go
            // through.
            rewards.reputation(contract.faction(), contract.reputation());
            boolean paid = rewards.credits(contract.credits());
            if (contract.item().isPresent()) {
                rewards.item(contract.item().get(), contract.itemCount());
            }
            rewards.completed(contract.faction(), contract.id());
            return paid ? COMPLETED : CREDIT_REFUSED;
        } catch (RuntimeException | LinkageError failure) {
            NeroFactionsCommon.LOGGER.error(
                    "[NeroFactions] Contract reward application failed ({}).",
                    failure.getClass().getSimpleName());
            return REWARD_FAILED;
        }
    }

    private record PlayerRewards(MinecraftServer server, ServerPlayer player) implements RewardSink {
        public void reputation(Identifier faction, int amount) {
            ReputationSources.award(
                    server, player.getUUID(), faction, ReputationSources.Source.QUEST, amount);
        }

        public boolean credits(long amount) {
            // Zero credits, or no real currency provider, counts as paid; only a deposit that a
            // real provider refuses yields false.
            return amount == 0L
                    || !CurrencyApi.hasRealProvider()
                    || CurrencyApi.deposit(
                            player.getUUID(),
                            CoreCurrencies.CREDITS,
                            amount,
                            "nerofactions",
                            "contract_reward");
        }

        public void item(Identifier item, int count) {
            // The item id is looked up in the item registry, and the stack is placed into the
            // player's inventory on the server side only.
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(item), count);
            player.getInventory().placeItemBackInInventory(stack, Prediction.SERVER_ONLY);
        }

        public void completed(Identifier faction, Identifier contract) {
            // Completion fires the threshold event, passes the player's completed count from
            // ContractState to RecordGates, then notifies link listeners.
            ThresholdEvents.fire(
                    "nerofactions", completionEvent(faction));
            RecordGates.onContractCompleted(
                    server, player.getUUID(), ContractState.get(server).completed(player.getUUID()));
            FactionsLinkEvents.onContractCompleted(
                    player.getUUID(), faction, contract);
        }
    }

    /**
     * Every contract completion is the same event: one completion of the publishing faction.
     */
    static ThresholdEvents.ThresholdCrossing completionEvent(Identifier faction) {
        return new ThresholdEvents.ThresholdCrossing(
                COMPLETED_CHANNEL,
                faction.toString(),
                1L,
                1L,
                true);
    }

    /** Channel on which contract completions are published. */
    public static final Identifier COMPLETED_CHANNEL =
            Identifier.parse("nerofactions:contract_completed");


    /** Rerolls an untouched contract when the player still has a reroll available. */
    public static boolean reroll(ServerPlayer player, Identifier faction, int slot) {
        // Only entries the player can currently see may be rerolled.
        ContractState.Entry entry = authorised(player, faction, slot);
        if (entry == null) {
            return false;
        }
        MinecraftServer server = player.level().getServer();
        ContractState state = ContractState.get(server);
        // The choice function builds a fresh roll that excludes every contract id the player
        // already holds.
        return reroll(state, player.getUUID(), entry, used -> {
            FactionDefinition definition = FactionDefinitions.factionsForServer(server).get(faction);
            if (definition == null) {
                return List.of();
            }
            // The tier is recomputed from current reputation, in the same way current() does it.
            int tier = FactionTiers.tierOf(
                            definition,
                            FactionReputationState.get(server).getReputation(player.getUUID(), faction))
                    .ordinal();
            List<ContractDefinition> pool = ContractDefinitions.forServer(server).values().stream()
                    .filter(c -> !used.contains(c.id()))
                    .toList();
            // The seed is the world seed XORed with the constant plus the slot (addition binds
            // tighter than XOR), so each slot rolls apart from the daily draw. The day comes from
            // the player's stored state rather than the clock, and only the first result is used.
            return DailyContracts.roll(
                    pool,
                    server.overworld().getSeed() ^ 0x4F1B_BCDCL + slot,
                    state.day(player.getUUID()),
                    player.getUUID(),
                    faction,
                    tier);
        });
    }

    static boolean reroll(
            ContractState state,
            UUID player,
            ContractState.Entry entry,
            Function<Set<Identifier>, List<ContractDefinition>> choices) {
        // A reroll needs an unclaimed entry with no progress and a reroll still available in
        // state; these checks run before any pool is built.
        if (entry == null
                || entry.claimed()
                || entry.progress() != 0
                || !state.rerollAvailable(player)) {
            return false;
        }
        // Ids of all the player's entries, across factions, are collected so the replacement
        // cannot duplicate any contract already held.
        Set<Identifier> used = state.entries(player).stream()
                .map(e -> e.contract().id())
                .collect(Collectors.toSet());
        List<ContractDefinition> options = choices.apply(used);
        // Fails when the choice function yields null or nothing; otherwise state.reroll decides
        // whether the first option replaces the entry.
        return options != null
                && !options.isEmpty()
                && state.reroll(player, entry.contract().faction(), entry.slot(), options.get(0));
    }

    static int advanceMatching(
            ContractState state,
            UUID player,
            List<ContractState.Entry> visible,
            String type,
            Predicate<String> target,
            int amount) {
        // Non-positive amounts advance nothing.
        if (amount <= 0) {
            return 0;
        }
        int advanced = 0;
        // Each matching entry advances on its own, so one event can progress several contracts;
        // claimed and ready entries are skipped, and the result is the sum that state.advance
        // reports.
        for (ContractState.Entry entry : visible) {
            if (!entry.claimed()
                    && !entry.ready()
                    && entry.contract().type().equals(type)
                    && target.test(entry.contract().target())) {
                advanced += state.advance(player, entry.contract().faction(), entry.slot(), amount);
            }
        }
        return advanced;
    }

    /**
     * Advances 'craft' contracts whose target matches the crafted stack, by the number of items
     * made.
     */
    public static void crafted(ServerPlayer player, ItemStack stack, int count) {
        if (count <= 0) {
            return;
        }
        List<ContractState.Entry> visible = current(player);
        if (visible.isEmpty()) {
            return;
        }
        advanceMatching(
                ContractState.get(player.level().getServer()),
                player.getUUID(),
                visible,
                "craft",
                target -> itemMatches(stack, target),
                count);
    }

    /**
     * Each kill advances matching 'kill' contracts by one; targets match the victim's entity type
     * id, or an entity-type tag checked through its registry holder.
     */
    public static void killed(ServerPlayer player, LivingEntity victim) {
        List<ContractState.Entry> visible = current(player);
        if (visible.isEmpty()) {
            return;
        }
        EntityType<?> type = victim.getType();
        advanceMatching(
                ContractState.get(player.level().getServer()),
                player.getUUID(),
                visible,
                "kill",
                target -> targetMatches(
                        target,
                        BuiltInRegistries.ENTITY_TYPE.getKey(type),
                        tag -> type.builtInRegistryHolder().is(TagKey.create(Registries.ENTITY_TYPE, tag))),
                1);
    }

    /** Completed Minecraft days derived from the overworld clock time. */
    public static long worldDay(MinecraftServer server) {
        // floorDiv rounds toward negative infinity, so clock time 50,000 gives day 2 and a
        // negative time gives a negative day rather than 0.
        return Math.floorDiv(server.overworld().getDefaultClockTime(), 24_000L);
    }

    /**
     * Expires stale work and verifies structure contracts from authoritative world state.
     */
    public static void tick(MinecraftServer server) {
        // Every 100 server ticks the corporate ledger is expired for the current day and the
        // market audit runs with wall-clock milliseconds, whether or not contracts are enabled.
        if (server.getTickCount() % 100 == 0) {
            CorporateLedger.get(server).expire(worldDay(server));
            CorporateMarketNudge.audit(System.currentTimeMillis());
        }
        // The contract work below runs only when overworld game time is a multiple of 40, which is
        // a separate clock from the server tick count above.
        if (server.overworld().getGameTime() % 40L != 0L) {
            return;
        }
        long day = worldDay(server);
        // expireAll runs before the enabled check, so expiry continues while contracts are
        // disabled.
        ContractState.get(server).expireAll(day);
        if (!NeroFactionsConfig.CONTRACTS_ENABLED.get()) {
            return;
        }
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // current() is called for each online player, which also ensures that player's
            // contracts exist for the day.
            List<ContractState.Entry> visible = current(player);
            if (visible.isEmpty()) {
                continue;
            }
            ServerLevel level = server.getLevel(player.level().dimension());
            if (level == null) {
                continue;
            }
            BlockPos pos = player.blockPosition();
            // Only '#' tag targets can match structure contracts, and the player's block position
            // must lie in a piece of a structure in that tag; Integer.MAX_VALUE lets one hit
            // advance as far as state.advance allows.
            advanceMatching(
                    ContractState.get(server),
                    player.getUUID(),
                    visible,
                    "visit_structure",
                    target -> {
                        Identifier tag = target.startsWith("#") ? Identifier.tryParse(target.substring(1)) : null;
                        return tag != null
                                && level.structureManager()
                                        .getStructureWithPieceAt(pos, TagKey.create(Registries.STRUCTURE, tag))
                                        .isValid();
                    },
                    Integer.MAX_VALUE);
        }
    }
}
