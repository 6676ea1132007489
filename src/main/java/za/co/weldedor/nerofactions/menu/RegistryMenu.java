package za.co.weldedor.nerofactions.menu;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import za.co.weldedor.nerofactions.config.NeroFactionsConfig;
import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.membership.FactionMembership;
import za.co.weldedor.nerofactions.network.StandingSync;
import za.co.weldedor.nerofactions.platform.VersionCompat;
import za.co.weldedor.nerofactions.registry.NeroFactionsBlocks;
import za.co.weldedor.nerofactions.registry.NeroFactionsMenus;

/**
 * Server-side menu of the faction registry block.
 *
 * Offers a join and a leave button for each faction the server defines;
 * every click is re-validated on the server and membership is decided by
 * {@link FactionMembership#join} and {@link FactionMembership#leave}.
 */
public final class RegistryMenu extends AbstractContainerMenu {
    private final ContainerLevelAccess access;
    private final List<Identifier> shownFactions;
    private long lastAction = Long.MIN_VALUE;

    /** Result code of the last action, synced to the client: {@code 1..} for
     *  joins ({@link FactionMembership.JoinResult}), {@code 100..} for leaves
     *  ({@link FactionMembership.LeaveResult}), {@code -1} for "registry
     *  disabled" and {@code -2} for "no contract board nearby". See
     *  {@link #feedbackKey()}. */
    private final DataSlot feedback = DataSlot.standalone();
    /** Index into the sorted faction list of the faction the last join or
     *  leave targeted. */
    private final DataSlot feedbackFaction = DataSlot.standalone();

    /**
     * Client constructor. Registers the same two data slots in the same order, so synced slot
     * indices match the server's.
     */
    public RegistryMenu(int containerId, Inventory inventory) {
        this(containerId, ContainerLevelAccess.NULL, List.of());
    }

    private RegistryMenu(int containerId, ContainerLevelAccess access, List<Identifier> shownFactions) {
        super(NeroFactionsMenus.REGISTRY.get(), containerId);
        this.access = access;
        // Copied so a later change to the caller's list cannot alter what the clicks index into.
        this.shownFactions = List.copyOf(shownFactions);
        this.addDataSlot(feedback);
        this.addDataSlot(feedbackFaction);
    }

    /** Menu provider for the registry block at {@code pos}, listing the
     *  server's factions sorted by id. */
    public static SimpleMenuProvider provider(Level level, BlockPos pos) {
        return new SimpleMenuProvider(
                (containerId, inventory, player) -> new RegistryMenu(
                        containerId,
                        ContainerLevelAccess.create(level, pos),
                        FactionDefinitions.factionsForServer(level.getServer()).keySet().stream()
                                .sorted()
                                .toList()
                ),
                Component.translatable("block.nerofactions.faction_registry")
        );
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(this.access, player, NeroFactionsBlocks.FACTION_REGISTRY.get());
    }

    /** Server-authoritative join/leave.
     *
     *  Button encoding: {@code 2*i} joins faction {@code i}, {@code 2*i + 1}
     *  leaves faction {@code i}. If the server's faction list no longer
     *  matches the one shown when the menu was opened, the menu is closed
     *  and the player asked to reopen it. */
    public boolean clickMenuButton(Player player, int id) {
        if (!(player instanceof ServerPlayer serverPlayer) || player.containerMenu != this || !stillValid(player)) return false;
        // Returns true with code -1 so the client can show "registry disabled" even for an
        // otherwise invalid click.
        if (!NeroFactionsConfig.REGISTRY_ENABLED.get()) { feedback.set(-1); return true; }
        MinecraftServer server = serverPlayer.level().getServer();
        if (server == null) return false;
        if (!server.isSameThread() || id < 0) return false;
        long now = serverPlayer.level().getGameTime();
        // Sorted the same way as in provider, so equal lists mean each button index still names
        // the same faction.
        List<Identifier> currentFactions = FactionDefinitions.factionsForServer(server).keySet().stream().sorted().toList();
        // A changed list would make button indices point at other factions, so the menu closes
        // instead of acting.
        if (!currentFactions.equals(shownFactions)) {
            VersionCompat.systemMessage(player, Component.translatable("gui.nerofactions.reopen"));
            serverPlayer.closeContainer();
            return false;
        }
        // Rejected clicks return before lastAction is updated, so they do not extend the throttle.
        RegistryIntent intent = RegistryIntent.decode(id, currentFactions.size(), now, lastAction);
        if (intent == null) return false;
        lastAction = now;
        Identifier faction = currentFactions.get(intent.factionIndex());
        feedbackFaction.set(intent.factionIndex());

        String resultKey;
        if (intent.leave()) {
            FactionMembership.LeaveResult result = FactionMembership.leave(server, player.getUUID(), faction);
            // Leave codes start at 100 and join codes at 1, keeping 0 as "nothing yet". Join codes
            // stay below 100 only while JoinResult has fewer than 100 constants.
            feedback.set(100 + result.ordinal());
            resultKey = result.translationKey();
        } else {
            FactionMembership.JoinResult result = FactionMembership.join(server, player.getUUID(), faction);
            feedback.set(1 + result.ordinal());
            resultKey = result.translationKey();
        }
        VersionCompat.systemMessage(player, Component.translatable(resultKey,
                FactionDefinitions.factionsForServer(server).get(faction).displayName()));
        StandingSync.send(serverPlayer);
        return true;
    }

    /** The translation key for the most recent feedback-worthy action
     *  (join/leave result, "registry disabled" or "no contract board
     *  nearby"), or {@code ""} if nothing has happened yet. */
    public String feedbackKey() {
        int code = feedback.get();
        if (code == -1) return "gui.nerofactions.registry_disabled";
        if (code == -2) return "gui.nerofactions.contract.place_nearby";
        // The leave range is tested first because codes of 100 and above would also pass the join
        // test. Out-of-range codes fall through to "".
        if (code >= 100 && code - 100 < FactionMembership.LeaveResult.values().length) {
            return FactionMembership.LeaveResult.values()[code - 100].translationKey();
        }
        if (code > 0 && code - 1 < FactionMembership.JoinResult.values().length) {
            return FactionMembership.JoinResult.values()[code - 1].translationKey();
        }
        return "";
    }

    /** Opens the first contract board found within four blocks of this
     *  registry that is also within reach of the player, as long as this
     *  menu is still open and valid. */
    public void openContracts(ServerPlayer player) {
        if (player.containerMenu != this || !stillValid(player) || !player.level().getServer().isSameThread()) return;
        long now = player.level().getGameTime();
        // Shares lastAction with clickMenuButton, so a join or leave and opening contracts are
        // throttled together.
        if (lastAction != Long.MIN_VALUE && now - lastAction < 5L) return;
        lastAction = now;
        // An array so the lambda can report the result.
        boolean[] opened = {false};
        access.execute((level, pos) -> {
            // Scans a 9x9x9 cube centred on the registry.
            for (var candidate : BlockPos.betweenClosed(pos.offset(-4, -4, -4), pos.offset(4, 4, 4))) {
                // 64 is 8 blocks squared, measured from the block centre.
                if (player.distanceToSqr(candidate.getX() + 0.5D, candidate.getY() + 0.5D, candidate.getZ() + 0.5D) <= 64D
                        && level.getBlockState(candidate).is(NeroFactionsBlocks.CONTRACT_BOARD.get())) {
                    // immutable() because betweenClosed reuses one mutable position. The scan
                    // stops at the first matching board even if opening fails.
                    opened[0] = MenuOpener.open(player, ContractBoardMenu.provider(level, candidate.immutable())).isPresent();
                    // Sends the first snapshot at once instead of waiting for broadcastChanges.
                    if (opened[0] && player.containerMenu instanceof ContractBoardMenu board) board.refresh();
                    return;
                }
            }
        });
        // Also reached with ContainerLevelAccess.NULL, whose execute runs nothing.
        if (!opened[0]) feedback.set(-2);
    }

    /** See {@link #feedbackFaction}. */
    public int feedbackFactionIndex() {
        return feedbackFaction.get();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // No item slots in this menu at all.
        return ItemStack.EMPTY;
    }
}
