/*
 * Lets the player deliver, claim or reroll contracts, showing one faction's rows per page from the
 * client's latest contract snapshot. Pages are the distinct faction ids in the snapshot, sorted,
 * and each page offers at most three rows, each with an action button and a reroll button. A click
 * sends a ContractIntent to the server and locks every button. The lock lifts once containerTick
 * sees a new snapshot object or after 100 ticks pass.
 */
package za.co.weldedor.nerofactions.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

import za.co.weldedor.nerofactions.menu.ContractBoardMenu;
import za.co.weldedor.nerofactions.network.ContractIntent;
import za.co.weldedor.nerofactions.network.ContractSnapshot;
import za.co.weldedor.nerofactions.platform.Services;

/** Shows the contracts of one faction per page. */
public final class ContractBoardScreen
        extends FactionsScreenBase<ContractBoardMenu> {
    /**
     * Index into the sorted faction list; rows() pulls it back into range when the list shrinks.
     */
    private int page;
    private final Button[] actions = new Button[3];
    private final Button[] rerolls = new Button[3];
    /**
     * Ticks left before the buttons unlock; nonzero means a request is pending.
     */
    private int waiting;
    /**
     * Snapshot instance that was current when the last request was sent; it is compared by
     * identity to detect that a newer one arrived.
     */
    private ContractSnapshot observed;

    public ContractBoardScreen(
            ContractBoardMenu menu,
            Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void init() {
        super.init();
        // Positions use leftPos and topPos after super.init() has recentred them on the possibly
        // shrunk panel.
        addRenderableWidget(Button.builder(Component.literal("<"), b -> page(-1))
                .bounds(leftPos + 8, topPos + 29, 24, 18).build());
        addRenderableWidget(Button.builder(Component.literal(">"), b -> page(1))
                .bounds(leftPos + panelWidth - 32, topPos + 29, 24, 18).build());
        // Three fixed row slots spaced 45 pixels apart; the index is copied into a final local so
        // each lambda captures its own row.
        for (int i = 0; i < 3; i++) {
            int row = i;
            actions[i] = addRenderableWidget(Button.builder(Component.empty(),
                            b -> act(row, false))
                    .bounds(leftPos + panelWidth - 108, topPos + 57 + i * 45, 100, 18)
                    .build());
            rerolls[i] = addRenderableWidget(Button.builder(
                            Component.translatable("gui.nerofactions.contract.reroll"),
                            b -> act(row, true))
                    .bounds(leftPos + panelWidth - 108, topPos + 77 + i * 45, 100, 16)
                    .build());
        }
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(leftPos + 8, topPos + panelHeight - 23, panelWidth - 16, 20)
                .build());
    }

    private List<Identifier> factions() {
        return FactionsClientState.contracts().entries().stream()
                .map(ContractSnapshot.Row::faction).distinct().sorted().toList();
    }

    private List<ContractSnapshot.Row> rows() {
        List<Identifier> factions = factions();
        if (factions.isEmpty()) return List.of();
        // Clamps a stale page after factions disappear and stores it back: page 4 with three
        // factions becomes 2.
        page = Math.min(page, factions.size() - 1);
        Identifier faction = factions.get(page);
        return FactionsClientState.contracts().entries().stream()
                .filter(entry -> entry.faction().equals(faction))
                .toList();
    }

    private void page(int delta) {
        int count = factions().size();
        // Wraps in both directions: with three factions, going back from page 0 gives floorMod(-1,
        // 3) = 2. With no factions the page is left unchanged.
        if (count > 0) page = Math.floorMod(page + delta, count);
    }

    private void act(int slot, boolean reroll) {
        List<ContractSnapshot.Row> rows = rows();
        // Ignores clicks on empty slots and any click while a request is still pending.
        if (slot >= rows.size() || waiting > 0) return;
        ContractSnapshot.Row row = rows.get(slot);
        // The intent carries the day and row slot from the snapshot the player was looking at when
        // clicking.
        observed = FactionsClientState.contracts();
        waiting = 100;
        // action: 2 = reroll, 1 = claim, 0 = deliver
        Services.NETWORK.sendToServer(new ContractIntent(menu.containerId, row.faction(), row.id(),
                observed.day(), row.slot(),
                reroll ? 2 : row.progress() >= row.count()
                        ? 1 : 0));
    }

    @Override
    public void containerTick() {
        super.containerTick();
        // Replacing the snapshot object unlocks the buttons at once; otherwise the lock counts
        // down and expires after 100 ticks.
        if (observed != FactionsClientState.contracts()) waiting = 0;
        else if (waiting > 0) waiting--;
    }

    @Override
    protected void drawBody(GuiGraphicsExtractor g) {
        ContractSnapshot snapshot = FactionsClientState.contracts();
        List<ContractSnapshot.Row> rows = rows();
        // Hides buttons for slots with no row and refreshes the label and enabled state of the
        // rest every frame.
        for (int i = 0; i < actions.length; i++) {
            actions[i].visible = i < rows.size();
            rerolls[i].visible = i < rows.size();
            if (i >= rows.size()) continue;
            ContractSnapshot.Row row = rows.get(i);
            // Label priority: claimed first, then claim once progress reaches count, then deliver
            // for deliver contracts, otherwise in progress.
            actions[i].setMessage(Component.translatable(
                    row.claimed() ? "gui.nerofactions.contract.claimed"
                            : row.progress() >= row.count() ? "gui.nerofactions.contract.claim"
                                    : row.type().equals("deliver")
                                            ? "gui.nerofactions.contract.deliver"
                                            : "gui.nerofactions.contract.in_progress"));
            // Deliver contracts can be acted on before they are complete; other types only once
            // progress reaches count.
            actions[i].active = waiting == 0 && !row.claimed()
                    && (row.type().equals("deliver") || row.progress() >= row.count());
            // A reroll needs one to be available in the snapshot and a contract that is unclaimed
            // with no progress.
            rerolls[i].active = waiting == 0 && snapshot.rerollAvailable()
                    && !row.claimed() && row.progress() == 0;
            int y = topPos + 56 + i * 45;
            g.fill(leftPos + 8, y - 2, leftPos + panelWidth - 8, y + 40, 0xFF22373D);
            // Strips '#' and, if the remainder parses as an identifier, shows its path with spaces
            // for underscores, so "#minecraft:iron_ore" shows as "iron ore"; otherwise the
            // stripped text is shown as is.
            String target = row.target().replace("#", "");
            Identifier id = Identifier.tryParse(target);
            if (id != null) target = id.getPath().replace('_', ' ');
            String task = Component.translatable("gui.nerofactions.contract.type."
                    + row.type()).getString() + ": " + target;
            g.text(font, font.plainSubstrByWidth(task, panelWidth - 130),
                    leftPos + 13, y + 2, 0xFFF1E7CF, false);
            g.text(font, row.progress() + " / " + row.count(),
                    leftPos + 13, y + 14, 0xFFAAD6C5, false);
            g.text(font, Component.translatable("gui.nerofactions.contract.reward",
                    row.reputation(), row.credits()), leftPos + 13, y + 27,
                    0xFFCCDBD5, false);
        }
        if (rows.isEmpty()) {
            g.text(font, Component.translatable("gui.nerofactions.contract.empty"),
                    leftPos + 8, topPos + 62, 0xFFF1E7CF, false);
        } else {
            // All rows on a page share one faction, so the first row names it. The display name
            // comes from the standing snapshot, falling back to the id path with spaces.
            Identifier faction = rows.get(0).faction();
            String name = FactionsClientState.standing().factions().stream()
                    .filter(entry -> entry.faction().equals(faction))
                    .map(entry -> entry.displayName()).findFirst()
                    .orElse(faction.getPath().replace('_', ' '));
            g.text(font, font.plainSubstrByWidth(name, panelWidth - 90),
                    leftPos + 42, topPos + 34, 0xFFF1E7CF, false);
        }
        // The pending-request message takes precedence over server feedback, and an empty feedback
        // key draws no message line.
        String key = waiting > 0 ? "gui.nerofactions.contract.waiting" : snapshot.feedback();
        if (!key.isEmpty()) g.text(font,
                font.plainSubstrByWidth(Component.translatable(key).getString(),
                        panelWidth - 16),
                leftPos + 8, topPos + panelHeight - 37, 0xFFFFD997, false);
    }
}
