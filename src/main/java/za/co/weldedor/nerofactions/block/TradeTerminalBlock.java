/*
 * Sells one lot of a faction's daily goods per right-click and reports the outcome in chat. A
 * click, or an envoy's hand-off through tradeAtBoundTerminal, reaches use. use picks the faction
 * from the block's binding or from the player's selected membership, then records the terminal in
 * TerminalSessions and looks up the faction definition. It then checks access, picks the day's
 * item with offer, charges through FactionEconomy, and only then hands over the items. Each
 * failing step ends with its own chat message, and nothing changes hands. price and offer are
 * package-visible static helpers; offer reads only the item registry.
 */
package za.co.weldedor.nerofactions.block;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import za.co.weldedor.nerofactions.content.FactionDefinition;
import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.content.TradeModifier;
import za.co.weldedor.nerofactions.content.faction.FactionAccess;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.contracts.ContractService;
import za.co.weldedor.nerofactions.integration.EconomyOutcome;
import za.co.weldedor.nerofactions.integration.FactionEconomy;
import za.co.weldedor.nerofactions.membership.FactionMembership;
import za.co.weldedor.nerofactions.progression.RecordGates;
import za.co.weldedor.nerofactions.trade.TerminalSessions;
import za.co.weldedor.nerolandcore.registry.BlockCodecs;

/**
 * A faction's sales counter. One right-click buys one lot of the day's goods for credits and
 * answers in chat; there is no screen.
 *
 * <p>A terminal bound to an outpost faction ({@link #BINDING}) sells for that faction. An unbound
 * one ({@link OutpostFaction#NONE}, as placed by hand or by the gallery) sells for the faction the
 * player has selected among their memberships; sneaking cycles that selection instead of buying.
 * The goods are the faction's {@code trade} entries, one a day in turn; the price is
 * {@link #PRICE} credits for {@link #LOT} items, half as much again for a {@link FactionAccess#SURCHARGE}
 * customer, and nothing is sold to a refused one.
 */
public final class TradeTerminalBlock extends Block {
    /**
     * Decoded from Properties only; the binding lives in the block state, not in the codec.
     */
    private static final MapCodec<TradeTerminalBlock> CODEC = BlockCodecs.simple(TradeTerminalBlock::new);

    /** The outpost faction the terminal sells for; NONE sells for the player's selected faction. */
    public static final EnumProperty<OutpostFaction> BINDING = EnumProperty.create("binding", OutpostFaction.class);

    /** Items in one lot. */
    static final int LOT = 4;
    /** Credits for one lot at the open price. */
    static final long PRICE = 10L;

    public TradeTerminalBlock(Properties properties) {
        super(properties);
        // Placed terminals start unbound, so they sell for the player's selected faction.
        registerDefaultState(stateDefinition.any().setValue(BINDING, OutpostFaction.NONE));
    }

    @Override
    protected MapCodec<TradeTerminalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Adds the binding to the state definition, so each outpost faction has its own state of
        // this block.
        builder.add(BINDING);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        // Empty hand or not: useItemOn is left at its default, which falls through to here.
        if (player instanceof ServerPlayer customer && !level.isClientSide()) {
            // The binding comes from the clicked state, so a bound terminal ignores the player's
            // memberships.
            use(customer, pos, state.getValue(BINDING));
        }
        return InteractionResult.SUCCESS;
    }

    /** The refusal line for a refused customer, naming the host. */
    public static Component refusal(FactionDefinition host, FactionAccess access) {
        // Only REFUSE_RIVAL gets the rival line; every other refusing access gets the standing
        // line.
        return Component.translatable(access == FactionAccess.REFUSE_RIVAL
                ? "message.nerofactions.terminal.refused_rival"
                : "message.nerofactions.terminal.refused_standing", host.displayName());
    }

    /**
     * The envoy's hand-off: trades at the terminal at {@code pos} when it is bound to
     * {@code faction}. True when such a terminal answered the player; false when there is none.
     */
    public static boolean tradeAtBoundTerminal(ServerPlayer player, BlockPos pos, OutpostFaction faction) {
        BlockState state = player.level().getBlockState(pos);
        // NONE is never accepted here, so an envoy cannot trade through an unbound terminal; the
        // block at pos must also be a terminal with exactly this binding.
        if (faction == OutpostFaction.NONE || !(state.getBlock() instanceof TradeTerminalBlock)
                || state.getValue(BINDING) != faction) {
            return false;
        }
        use(player, pos, faction);
        return true;
    }

    private static void use(ServerPlayer player, BlockPos pos, OutpostFaction binding) {
        MinecraftServer server = player.level().getServer();
        // Does nothing without a server or off the server thread, so the session and economy calls
        // below only ever run on the server thread.
        if (server == null || !server.isSameThread()) {
            return;
        }
        UUID id = player.getUUID();
        Identifier faction;
        if (binding != OutpostFaction.NONE) {
            faction = binding.factionId();
        } else {
            // The sessions need a non-empty, stably ordered list; membershipOf keeps join order.
            List<Identifier> memberships = new ArrayList<>(FactionMembership.membershipOf(server, id));
            if (memberships.isEmpty()) {
                message(player, "no_faction");
                return;
            }
            if (player.isShiftKeyDown()) {
                // Sneaking only moves the selection to the next membership and names it; nothing
                // is bought or remembered.
                Identifier selected = TerminalSessions.next(id, memberships, memberships.getFirst());
                FactionDefinition chosen = FactionDefinitions.factionsForServer(server).get(selected);
                // Shows the raw id when the selected faction has no loaded definition.
                message(player, "selected", chosen == null ? selected.toString() : chosen.displayName());
                return;
            }
            // A plain click buys for the current selection, with the first membership given as the
            // fallback argument.
            faction = TerminalSessions.current(id, memberships, memberships.getFirst());
        }
        // Recorded before the definition and access checks, so even a refused or failed purchase
        // leaves this terminal and faction remembered.
        TerminalSessions.rememberTerminal(id, player.level().dimension().identifier(), pos.asLong(), binding, faction);
        FactionDefinition host = FactionDefinitions.factionsForServer(server).get(faction);
        if (host == null) {
            message(player, "unavailable");
            return;
        }
        // Access is judged against the host definition, so bound and unbound terminals share one
        // rule.
        FactionAccess access = FactionAccess.evaluate(server, id, host);
        if (access.refusesService()) {
            player.sendSystemMessage(refusal(host, access));
            return;
        }
        // The world day picks the item, so every terminal of one faction offers the same goods on
        // a given day.
        Item goods = offer(host, ContractService.worldDay(server));
        if (goods == null) {
            message(player, "no_goods", host.displayName());
            return;
        }
        // Worked through: an open customer pays 10 for 4 items, a surcharged one pays 15.
        long price = price(access);
        // Nothing is handed over unless the charge went through.
        EconomyOutcome paid = FactionEconomy.chargeTerminal(server, id, price);
        if (!paid.ok()) {
            // Uses the economy's own message key, with the price as its argument.
            player.sendSystemMessage(Component.translatable(paid.translationKey(), price));
            return;
        }
        ItemStack lot = new ItemStack(goods, LOT);
        // The name is taken before placing, because placing moves the stack's items into the
        // inventory and can leave the stack empty.
        Component name = lot.getHoverName();
        player.getInventory().placeItemBackInInventory(lot, Prediction.SERVER_ONLY);
        // Counts toward record gates only after a paid sale.
        RecordGates.onTerminalTrade(player);
        // The arguments are count, item name, price paid and faction name, in that order.
        message(player, access == FactionAccess.SURCHARGE ? "surcharged" : "bought", LOT, name, price,
                host.displayName());
    }

    /** The open price, half as much again for a surcharged customer. */
    static long price(FactionAccess access) {
        // Multiplying before dividing keeps the half exact: 10 * 3 / 2 = 15; an odd price would
        // round down once.
        return access == FactionAccess.SURCHARGE ? PRICE * 3 / 2 : PRICE;
    }

    /**
     * The day's goods: the host's trade entries that name an item, or an item tag with at least
     * one item, taken in turn one a day. Null when no entry names anything.
     */
    static Item offer(FactionDefinition host, long day) {
        List<Item> goods = new ArrayList<>();
        for (TradeModifier entry : host.trade()) {
            // Entries without a tag are skipped, as are ids that name neither an item nor a tag
            // holding any item.
            Item item = entry.tag() == null ? null : resolve(entry.tag());
            if (item != null) {
                goods.add(item);
            }
        }
        // floorMod keeps the index in range for any day, even a negative one: with three goods,
        // day 7 gives index 1 and day -1 gives index 2.
        return goods.isEmpty() ? null : goods.get((int) Math.floorMod(day, (long) goods.size()));
    }

    /** An item id names that item; otherwise the id is read as an item tag and its first item in registry order. */
    private static Item resolve(Identifier id) {
        // A plain item id wins over a tag with the same id.
        if (BuiltInRegistries.ITEM.containsKey(id)) {
            return BuiltInRegistries.ITEM.getValue(id);
        }
        TagKey<Item> tag = TagKey.create(Registries.ITEM, id);
        // Scans the whole item registry in order and returns the first item in the tag; an unknown
        // or empty tag yields null.
        for (Item item : BuiltInRegistries.ITEM) {
            if (item.builtInRegistryHolder().is(tag)) {
                return item;
            }
        }
        return null;
    }

    private static void message(ServerPlayer player, String code, Object... args) {
        // Every terminal message shares the message.nerofactions.terminal. key prefix.
        player.sendSystemMessage(Component.translatable("message.nerofactions.terminal." + code, args));
    }
}
