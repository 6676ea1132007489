/*
 * Server-side menu for a contract board that receives player contract intents and answers with a
 * ContractSnapshot packet. act checks the sender, a five-tick throttle and whether the intent
 * still matches the stored entry. It then dispatches to ContractService and stores a feedback
 * translation key. refresh builds the snapshot from ContractService.current and ContractState, and
 * broadcastChanges calls it on a 20-tick timer as well as after each accepted action.
 */
package za.co.weldedor.nerofactions.menu;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import za.co.weldedor.nerofactions.config.NeroFactionsConfig;
import za.co.weldedor.nerofactions.contracts.ContractService;
import za.co.weldedor.nerofactions.data.ContractState;
import za.co.weldedor.nerofactions.network.ContractIntent;
import za.co.weldedor.nerofactions.network.ContractSnapshot;
import za.co.weldedor.nerofactions.platform.Services;
import za.co.weldedor.nerofactions.registry.NeroFactionsBlocks;
import za.co.weldedor.nerofactions.registry.NeroFactionsMenus;
import za.co.weldedor.nerolandcore.economy.CurrencyApi;

public final class ContractBoardMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access; private final ServerPlayer owner; private long lastAction = Long.MIN_VALUE; private long lastSync = Long.MIN_VALUE; private String feedback = "";
    /**
     * Client-side constructor: owner is null, so refresh returns at once and act never passes its
     * owner check.
     */
    public ContractBoardMenu(int id, Inventory ignored) { this(id, ContainerLevelAccess.NULL, null); }
    private ContractBoardMenu(int id, ContainerLevelAccess access, ServerPlayer owner) { super(NeroFactionsMenus.CONTRACT_BOARD.get(), id); this.access = access; this.owner = owner; }
    public static SimpleMenuProvider provider(Level level, BlockPos pos) { return new SimpleMenuProvider((id, inv, player) -> new ContractBoardMenu(id, ContainerLevelAccess.create(level, pos), (ServerPlayer) player), Component.translatable("block.nerofactions.contract_board")); }
    @Override public boolean stillValid(Player player) { return stillValid(access, player, NeroFactionsBlocks.CONTRACT_BOARD.get()); }
    public void act(ServerPlayer player, ContractIntent intent) {
        // Only the player who opened this menu, while it is still their open container, within
        // reach of the board and on the server thread, may act.
        if (player != owner || player.containerMenu != this || !stillValid(player) || !player.level().getServer().isSameThread()) return;
        // Throttled in game ticks: after an action at tick 100, the next one is accepted from tick
        // 105.
        long now = player.level().getGameTime(); if (lastAction != Long.MIN_VALUE && now - lastAction < 5L) return; lastAction = now;
        // The entry for the intent's faction and slot is read so that intent.matches can detect a
        // contract changed since the client's snapshot.
        ContractService.current(player); ContractState state = ContractState.get(player.level().getServer()); var entry = state.entry(player.getUUID(), intent.faction(), intent.slot());
        // Action 0 delivers, 2 rerolls, and any other value claims, where claim returns its own
        // feedback key. refresh runs after every accepted action, even a disabled or changed one,
        // so the client sees the new key.
        if (!NeroFactionsConfig.CONTRACTS_ENABLED.get()) feedback = "gui.nerofactions.contract.disabled";
        else if (!intent.matches(containerId, state.day(player.getUUID()), entry)) feedback = "gui.nerofactions.contract.changed";
        else if (intent.action() == 0) feedback = ContractService.deliver(player, intent.faction(), intent.slot()) > 0 ? "gui.nerofactions.contract.delivered" : "gui.nerofactions.contract.no_items";
        else if (intent.action() == 2) feedback = ContractService.reroll(player, intent.faction(), intent.slot()) ? "gui.nerofactions.contract.rerolled" : "gui.nerofactions.contract.reroll_refused";
        else feedback = ContractService.claim(player, intent.faction(), intent.slot()); refresh();
    }
    public void refresh() {
        // Rows are sorted by faction id then slot and capped at MAX_ENTRIES. Credits show as 0
        // unless CurrencyApi has a real provider.
        if (owner == null || owner.containerMenu != this) return; List<ContractSnapshot.Row> rows = ContractService.current(owner).stream().sorted(Comparator.comparing((ContractState.Entry e) -> e.contract().faction()).thenComparingInt(ContractState.Entry::slot)).limit(ContractSnapshot.MAX_ENTRIES).map(e -> new ContractSnapshot.Row(e.contract().faction(), e.contract().id(), e.slot(), e.contract().type(), e.contract().target(), e.progress(), e.contract().count(), e.contract().reputation(), CurrencyApi.hasRealProvider() ? e.contract().credits() : 0L, e.claimed())).toList();
        // While contracts are disabled, reroll is reported unavailable and the feedback is forced
        // to the disabled key.
        ContractState state = ContractState.get(owner.level().getServer()); boolean enabled = NeroFactionsConfig.CONTRACTS_ENABLED.get(); Services.NETWORK.sendToPlayer(owner, new ContractSnapshot(rows, state.day(owner.getUUID()), enabled && state.rerollAvailable(owner.getUUID()), enabled ? feedback : "gui.nerofactions.contract.disabled"));
    }
    /**
     * Resends the snapshot at most once per 20 game ticks; the first call always sends.
     */
    @Override public void broadcastChanges() { super.broadcastChanges(); if (owner != null && (lastSync == Long.MIN_VALUE || owner.level().getGameTime() - lastSync >= 20L)) { lastSync = owner.level().getGameTime(); refresh(); } }
    /**
     * The menu has no item slots, so shift-clicking moves nothing.
     */
    @Override public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
}
