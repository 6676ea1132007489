/*
 * Runs the Nero Corporation counter on the server: a daily ingot delivery, gold stamping into
 * writs, and writ redemption for credits. Block and item handlers call deliver and stamp, while
 * redeem is public for callers outside this package. Eligibility requires corporation membership
 * and member standing. Per-day limits are kept in the saved CorporateLedger, and that ledger slot
 * is reserved before any items are taken. Credit payouts go through CurrencyApi, and deliveries
 * fall back to emeralds when no real currency provider exists.
 */
package za.co.weldedor.nerofactions.content.faction.corporation;

import java.util.function.BooleanSupplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import za.co.weldedor.nerofactions.config.NeroFactionsConfig;
import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.content.FactionTier;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.contracts.ContractService;
import za.co.weldedor.nerofactions.crafting.GatedRecipeCheck;
import za.co.weldedor.nerofactions.data.CorporateLedger;
import za.co.weldedor.nerofactions.membership.FactionMembership;
import za.co.weldedor.nerofactions.registry.NeroFactionsItems;
import za.co.weldedor.nerofactions.reputation.ReputationSources;
import za.co.weldedor.nerolandcore.economy.CoreCurrencies;
import za.co.weldedor.nerolandcore.economy.CurrencyApi;
import za.co.weldedor.nerolandcore.reputation.ReputationApi;

/**
 * Server-authoritative Nero Corporation counter work.
 */
public final class CorporateCounter {
    /**
     * Every membership, reputation and standing check here uses this faction id.
     */
    private static final Identifier FACTION = OutpostFaction.NERO_CORPORATION.factionId();
    private static final int WRIT_CREDITS = 20;
    private static final int DELIVERY_CREDITS = 80;
    private static final int STAMP_GOLD = 8;

    private CorporateCounter() {}

    /**
     * One day's delivery request: the item and the smallest count accepted.
     */
    private record Delivery(Item item, int count) {}

    private static Delivery offer(long day) {
        // floorMod keeps negative days in range: day 4 gives 1 (gold ×24), and day -1 gives 2
        // (copper ×48).
        return switch ((int) Math.floorMod(day, 3L)) {
            case 0 -> new Delivery(Items.IRON_INGOT, 32);
            case 1 -> new Delivery(Items.GOLD_INGOT, 24);
            default -> new Delivery(Items.COPPER_INGOT, 48);
        };
    }

    /**
     * All conditions must hold. Creative players and spectators are refused, so items they create
     * cannot earn reputation or credits.
     */
    private static boolean eligible(ServerPlayer player, ServerLevel level) {
        MinecraftServer server = level.getServer();
        return NeroFactionsConfig.CORPORATE_COUNTER_ENABLED.get()
            && !player.isSpectator()
            && !player.getAbilities().instabuild
            && FactionMembership.membershipOf(server, player.getUUID()).contains(FACTION)
            && GatedRecipeCheck.standingMet(FactionDefinitions.factionsForServer(server).get(FACTION),
            ReputationApi.getReputation(player.getUUID(), FACTION), FactionTier.MEMBER);
    }

    static void deliver(ServerPlayer player, ServerLevel level, ItemStack stack) {
        MinecraftServer server = level.getServer();
        CorporateLedger ledger = CorporateLedger.get(server);
        // The day is worked out before eligibility so the offer message below names the same
        // request the ledger would check.
        long day = ledger.currentDay(ContractService.worldDay(server));
        Delivery delivery = offer(day);

        if (!eligible(player, level)) {
            message(player, "denied");
            return;
        }
        if (ledger.delivered(player.getUUID(), day)) {
            message(player, "delivered");
            return;
        }
        // Stacks carrying any component changes are refused. An empty stack from a bare-hand use
        // also fails here, so the player just sees today's offer.
        if (!stack.is(delivery.item()) || stack.getCount() < delivery.count() || !stack.getComponentsPatch().isEmpty()) {
            message(player, "offer", delivery.count(), delivery.item().getDefaultInstance().getHoverName());
            return;
        }

        // The slot is reserved before items are taken. A failed reservation returns with no
        // message and no change.
        if (!ledger.reserveDelivery(player.getUUID(), day)) {
            return;
        }
        // Only the requested count is removed: 40 iron against an ask of 32 leaves 8 in the stack.
        stack.shrink(delivery.count());
        player.getInventory().setChanged();
        int standing = ReputationSources.award(server, player.getUUID(), FACTION,
            ReputationSources.Source.QUEST, 12);
        // Credits are paid only with a real provider and a successful deposit; otherwise the
        // player gets three emeralds instead.
        if (CurrencyApi.hasRealProvider() && pay(player, DELIVERY_CREDITS, "corporate_delivery")) {
            message(player, "paid", standing, DELIVERY_CREDITS);
        } else {
            give(player, new ItemStack(Items.EMERALD, 3));
            message(player, "fallback", standing);
        }
    }

    static void stamp(ServerPlayer player, ServerLevel level, InteractionHand hand) {
        // The gold is taken from the hand not holding the stamp.
        ItemStack input = player.getItemInHand(hand == InteractionHand.MAIN_HAND
            ? InteractionHand.OFF_HAND
            : InteractionHand.MAIN_HAND);
        MinecraftServer server = level.getServer();
        switch (stampOutcome(eligible(player, level), CurrencyApi.hasRealProvider(),
            input.is(Items.GOLD_INGOT) && input.getCount() >= STAMP_GOLD && input.getComponentsPatch().isEmpty(),
            () -> CorporateLedger.get(server).reserveStamp(player.getUUID(), ContractService.worldDay(server)))) {
            case DENIED -> message(player, "denied");
            case NO_CURRENCY -> message(player, "stamp_no_currency");
            case BAD_INPUT -> message(player, "stamp_input", STAMP_GOLD);
            case CAPPED -> message(player, "stamp_cap");
            case STAMPED -> {
                input.shrink(STAMP_GOLD);
                player.getInventory().setChanged();
                // The stamp loses one durability point per writ, counted against the slot of the
                // hand that used it.
                player.getItemInHand(hand).hurtAndBreak(1, player, hand == InteractionHand.MAIN_HAND
                    ? EquipmentSlot.MAINHAND
                    : EquipmentSlot.OFFHAND);
                give(player, new ItemStack(NeroFactionsItems.CORPORATE_WRIT.get()));
                message(player, "stamped");
            }
        }
    }

    enum StampOutcome { DENIED, NO_CURRENCY, BAD_INPUT, CAPPED, STAMPED }

    /**
     * Checks run in a fixed order, so the first failure picks the message: an ineligible player
     * without gold sees "denied", not "stamp_input".
     */
    static StampOutcome stampOutcome(boolean eligible, boolean currencyProvider, boolean inputOk,
            BooleanSupplier reserveStamp) {
        if (!eligible) {
            return StampOutcome.DENIED;
        }
        if (!currencyProvider) {
            return StampOutcome.NO_CURRENCY;
        }
        if (!inputOk) {
            return StampOutcome.BAD_INPUT;
        }
        return reserveStamp.getAsBoolean() ? StampOutcome.STAMPED : StampOutcome.CAPPED;
    }

    /**
     * Returns false only when the stack is not a writ. A true result means the writ was handled,
     * whether or not the redemption worked.
     */
    public static boolean redeem(ServerPlayer player, ItemStack stack) {
        if (!stack.is(NeroFactionsItems.CORPORATE_WRIT.get())) {
            return false;
        }
        if (!NeroFactionsConfig.CORPORATE_COUNTER_ENABLED.get() || player.isSpectator()
                || player.getAbilities().instabuild || !CurrencyApi.hasRealProvider()
                || !stack.getComponentsPatch().isEmpty()
                || !pay(player, WRIT_CREDITS, "corporate_writ")) {
            message(player, "writ_denied");
            return true;
        }
        stack.shrink(1);
        player.getInventory().setChanged();
        message(player, "redeemed", WRIT_CREDITS);
        return true;
    }

    private static boolean pay(ServerPlayer player, int credits, String reason) {
        return CurrencyApi.deposit(player.getUUID(), CoreCurrencies.CREDITS, credits, "nerofactions", reason);
    }

    private static void give(ServerPlayer player, ItemStack stack) {
        // Items the inventory cannot take are dropped near the player, so a full inventory does
        // not lose the reward.
        player.getInventory().placeItemBackInInventory(stack, Prediction.SERVER_ONLY);
    }

    private static void message(ServerPlayer player, String code, Object... args) {
        // Each code is added to one shared translation key prefix, for example "stamped" becomes
        // message.nerofactions.corporate.stamped.
        player.sendSystemMessage(Component.translatable("message.nerofactions.corporate." + code, args));
    }
}
