/*
 * Draws the faction chooser from the standing snapshot in FactionsClientState, re-read on every
 * frame, so the list and the detail panel follow each new snapshot. The selected field indexes the
 * whole faction list, and the seven row buttons show the page that holds it, seven factions to a
 * page. The action button works in two clicks: the first arms confirming, the second sends an
 * inventory button click to the server. drawBody records where it drew the standing bar, and
 * gaugeTooltip hit-tests the mouse against that record, so the tooltip only works after a frame
 * has drawn the bar.
 */
package za.co.weldedor.nerofactions.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import za.co.weldedor.nerofactions.menu.RegistryMenu;
import za.co.weldedor.nerofactions.network.OpenContractBoard;
import za.co.weldedor.nerofactions.network.RewardTokens;
import za.co.weldedor.nerofactions.network.StandingSnapshot;
import za.co.weldedor.nerofactions.platform.Services;

/**
 * The faction chooser: a paged list column beside the full detail of the selected faction.
 */
public final class RegistryScreen extends FactionsScreenBase<RegistryMenu> {

	/**
	 * Rows are stacked from topPos + 31, so seven rows end at 31 + 7 × 17 = 150, just above the
	 * pager buttons at 152.
	 */
	private static final int ROW_HEIGHT = 17;
	/**
	 * An index into the full faction list, not into the page; selected / 7 is the page and
	 * selected % 7 is the row on it.
	 */
	private int selected;
	/**
	 * Set by the first click on the action button and cleared by choosing a faction, paging, or
	 * sending the action.
	 */
	private boolean confirming;
	private Button action;
	// Standing bar geometry recorded by drawBody, for the tooltip hit-test.
	private int barX;
	private int barY;
	/**
	 * Zero means no bar was drawn this frame, and gaugeTooltip then returns no lines.
	 */
	private int barW;

	public RegistryScreen(RegistryMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
	}

	/**
	 * The length must match the page size of 7 used in the page arithmetic throughout this class.
	 */
	private final Button[] factionButtons = new Button[7];
	@Override
	protected void init() {
		super.init();
		addRenderableWidget(Button.builder(Component.translatable("gui.nerofactions.contract.title"),
						b -> Services.NETWORK.sendToServer(new OpenContractBoard(menu.containerId)))
				.bounds(leftPos + panelWidth - 108, topPos + 4, 100, 18).build());
		for (int i = 0; i < factionButtons.length; i++) {
			int slot = i;
			// Keeps the current page and picks the row; drawBody hides the buttons that lie past
			// the end of the list.
			factionButtons[i] = addRenderableWidget(Button.builder(Component.empty(), b -> { selected = selected / 7 * 7 + slot; confirming = false; })
					.bounds(leftPos + 8, topPos + 31 + i * ROW_HEIGHT, 104, ROW_HEIGHT).build());
		}
		addRenderableWidget(Button.builder(Component.literal("<"), b -> select(-7))
				.bounds(leftPos + 8, topPos + 152, 50, 18).build());
		addRenderableWidget(Button.builder(Component.literal(">"), b -> select(7))
				.bounds(leftPos + 62, topPos + 152, 50, 18).build());
		// drawBody relabels this button as join, leave or confirm on every frame.
		action = addRenderableWidget(Button.builder(Component.translatable("gui.nerofactions.join"), b -> act())
				.bounds(leftPos + 8, topPos + panelHeight - 23, (panelWidth - 24) / 2, 20).build());
		addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
				.bounds(leftPos + panelWidth / 2 + 4, topPos + panelHeight - 23, (panelWidth - 24) / 2, 20).build());
	}

	private void select(int delta) {
		int count = FactionsClientState.standing().factions().size();
		// The page wraps both ways and the row on the page stays, up to the last faction. For
		// example, with 10 factions, 3 + 7 gives 9 and 9 + 7 gives 2. An empty list leaves
		// selected unchanged.
		if (count > 0) selected = Math.min(Math.floorMod(selected / 7 + delta / 7, (count + 6) / 7) * 7 + selected % 7, count - 1);
		// Any paging cancels a pending confirmation, so a second click never acts on a faction the
		// player has not seen.
		confirming = false;
	}

	/**
	 * Returns null until the snapshot holds factions, and clamps selected in place so a list that
	 * has shrunk never leaves it out of range.
	 */
	private StandingSnapshot.Row row() {
		List<StandingSnapshot.Row> rows = FactionsClientState.standing().factions();
		if (rows.isEmpty()) return null;
		selected = Math.min(selected, rows.size() - 1);
		return rows.get(selected);
	}

	private void act() {
		StandingSnapshot.Row row = row();
		if (row == null || minecraft == null || minecraft.gameMode == null) return;
		if (!confirming) { confirming = true; return; }
		// The button id carries both the faction and the action: even ids join, odd ids leave, so
		// selecting faction 3 as a member sends 3 × 2 + 1 = 7.
		minecraft.gameMode.handleInventoryButtonClick(menu.containerId, selected * 2 + (row.member() ? 1 : 0));
		confirming = false;
	}

	@Override
	protected void drawBody(GuiGraphicsExtractor g) {
		// Calling row() first clamps selected before the page is worked out below.
		var row = row();
		var catalogue = FactionsClientState.standing().factions();
		for (int i = 0; i < factionButtons.length; i++) {
			int index = selected / 7 * 7 + i;
			// With 10 factions, the second page starts at index 7 and shows only three buttons.
			factionButtons[i].visible = index < catalogue.size();
			if (index < catalogue.size()) {
				factionButtons[i].setMessage(Component.literal(font.plainSubstrByWidth(catalogue.get(index).displayName(), 96)));
				factionButtons[i].setTooltip(Tooltip.create(Component.literal(catalogue.get(index).displayName() + "\n" + catalogue.get(index).theme())));
				// The button of the selected faction is disabled to mark it in the list.
				factionButtons[i].active = index != selected;
			}
		}
		action.active = row != null;
		// Cleared before the early return, so a loading frame also turns off the bar tooltip.
		barW = 0;
		if (row == null) {
			g.text(font, Component.translatable("gui.nerofactions.loading"), leftPos + 8, topPos + 67, 0xFFF1E7CF, false);
			return;
		}
		action.setMessage(Component.translatable(confirming ? "gui.nerofactions.confirm" : row.member() ? "gui.nerofactions.leave" : "gui.nerofactions.join"));

		int x = leftPos + 122;
		int w = panelWidth - 132;
		// A colour written as # and six hex digits becomes opaque ARGB by OR-ing in a full alpha
		// byte; any other text falls back to the default colour.
		int color = row.color().matches("#[0-9a-fA-F]{6}") ? 0xFF000000 | Integer.parseInt(row.color().substring(1), 16) : 0xFF90B4A0;
		// A malformed icon id gives null, and the icon is then skipped.
		Identifier iconId = Identifier.tryParse(row.icon());
		if (iconId != null) {
			ItemStack icon = new ItemStack(BuiltInRegistries.ITEM.getValue(iconId));
			g.item(icon, x, topPos + 29);
		}
		g.text(font, font.plainSubstrByWidth(row.displayName(), w - 20), x + 20, topPos + 32, color, false);
		g.text(font, font.plainSubstrByWidth(row.motto(), w), x, topPos + 45, 0xFFF1E7CF, false);
		wrapped(g, row.descriptionKey().isEmpty() ? Component.literal(row.theme()) : Component.translatable(row.descriptionKey()), x, topPos + 58, w, 4);
		wrapped(g, Component.translatable("gui.nerofactions.enemies", row.enemies().isEmpty() ? "—" : row.enemies()), x, topPos + 97, w, 2);
		g.text(font, Component.translatable("gui.nerofactions.standing", row.standing()), x, topPos + 119, 0xFFCCDBD5, false);
		Component tier = Component.translatable(row.hostile() ? "gui.nerofactions.hostile" : "tier.nerofactions." + TIERS[row.tier()]);
		g.text(font, Component.translatable("gui.nerofactions.tier_progress", tier, row.standing(), row.nextThreshold()), x, topPos + 131, row.hostile() ? 0xFFFFB6A0 : color, false);
		// The bar fills across the current tier's band; the top tier shows full.
		double progress = row.tier() == 4 ? 1.0
				: Math.max(0.0, Math.min(1.0, (row.standing() - (double) row.threshold())
				/ Math.max(1.0, row.nextThreshold() - (double) row.threshold())));
		g.fill(x, topPos + 143, x + w, topPos + 147, 0xFF30454C);
		// The width is truncated, so w = 100 with a progress of 0.456 fills 45 pixels.
		g.fill(x, topPos + 143, x + (int) (w * progress), topPos + 147, color);
		barX = x;
		barY = topPos + 143;
		barW = w;
		wrapped(g, Component.translatable("gui.nerofactions.next_rewards", nextRewards(row.unlocks())), x, topPos + 151, w, 2);

		var snapshot = FactionsClientState.standing();
		g.text(font, Component.translatable("gui.nerofactions.leave_cost", snapshot.switchPenaltyPoints(), snapshot.joinCooldownMinutes()),
				leftPos + 8, topPos + panelHeight - 57, 0xFFFFD997, false);
		// A cooldown that has already ended clamps to 0, which hides the line below.
		long seconds = Math.max(0L, (snapshot.cooldownUntil() - System.currentTimeMillis()) / 1000L);
		if (seconds > 0L) g.text(font, Component.translatable("gui.nerofactions.cooldown", seconds), leftPos + 8, topPos + panelHeight - 44, 0xFFFFB6A0, false);
		// The confirm hint takes the line that the server's feedback would otherwise use.
		if (confirming) {
			g.text(font, Component.translatable("gui.nerofactions.confirm_hint"), leftPos + 8, topPos + panelHeight - 33, 0xFFFFD997, false);
		} else if (!menu.feedbackKey().isEmpty()) {
			var rows = FactionsClientState.standing().factions();
			int index = menu.feedbackFactionIndex();
			// A feedback index outside the list leaves the faction name empty.
			String name = index >= 0 && index < rows.size() ? rows.get(index).displayName() : "";
			String result = Component.translatable(menu.feedbackKey(), name).getString();
			g.text(font, font.plainSubstrByWidth(result, panelWidth - 16), leftPos + 8, topPos + panelHeight - 33, 0xFFF1E7CF, false);
		}
	}

	/// The standing bar's tooltip, hit-tested against the geometry {@link #drawBody} recorded.
	@Override
	protected List<Component> gaugeTooltip(int mouseX, int mouseY) {
		// The bar is 4 pixels tall, and the hit area runs from one pixel above it to one pixel
		// below it, which is 6 rows.
		var row = row();
		if (row == null || barW <= 0
				|| mouseX < barX || mouseX >= barX + barW
				|| mouseY < barY - 1 || mouseY >= barY + 5) {
			return List.of();
		}
		// The tier ordinal comes over the network, so it is clamped before indexing TIERS.
		int tier = Math.max(0, Math.min(TIERS.length - 1, row.tier()));
		// At the top tier the next name repeats the top tier, but GaugeTooltips.standing returns
		// before it reads that name.
		boolean top = tier == TIERS.length - 1;
		Component name = Component.translatable(row.hostile() ? "gui.nerofactions.hostile" : "tier.nerofactions." + TIERS[tier]);
		Component next = Component.translatable("tier.nerofactions." + TIERS[Math.min(TIERS.length - 1, tier + 1)]);
		List<Component> lines = new ArrayList<>();
		GaugeTooltips.standing(lines, row.displayName(), name, row.standing(), row.threshold(),
				row.nextThreshold(), next, top, row.hostile());
		return lines;
	}

	/**
	 * Indexed by tier ordinal; index 4 is the top tier, which drawBody tests as tier() == 4.
	 */
	private static final String[] TIERS = {"outsider", "associate", "member", "trusted", "inner_circle"};

	/**
	 * Turns a reward string into one line: empty or null gives a dash, text without tokens shows
	 * as written, and tokens are joined by a translatable separator.
	 */
	static Component nextRewards(String raw) {
		if (raw == null || raw.isEmpty()) return Component.literal("—");
		if (!RewardTokens.isTokenised(raw)) return Component.literal(raw);
		MutableComponent out = Component.empty();
		boolean first = true;
		for (RewardTokens.Token token : RewardTokens.parse(raw)) {
			if (!first) out.append(Component.translatableWithFallback("gui.nerofactions.reward.separator", ", "));
			first = false;
			if (token.isItem()) {
				Identifier id = Identifier.tryParse(token.itemId());
				// An item missing from the registry shows its id path with spaces, so rare_gem
				// reads as rare gem.
				Component name = id == null ? Component.literal(token.itemId())
						: BuiltInRegistries.ITEM.getOptional(id)
						.map(item -> new ItemStack(item).getHoverName())
						.orElseGet(() -> Component.literal(id.getPath().replace('_', ' ')));
				out.append(Component.translatable("gui.nerofactions.reward.item", name, token.count()));
			} else {
			// A cosmetic uses its translation key, falling back to its humanised id.
			out.append(Component.translatableWithFallback("gui.nerofactions.reward.cosmetic." + token.cosmetic(), token.cosmetic().replace('_', ' ')));
			}
		}
		// If no token was parsed, first is still true and the line shows a dash instead of
		// nothing.
		return first ? Component.literal("—") : out;
	}

	/**
	 * Lines are 9 pixels apart, and lines past maxLines are dropped; a 4-line description at
	 * topPos + 58 ends by 94, before the enemies line at 97.
	 */
	private void wrapped(GuiGraphicsExtractor g, Component text, int x, int y, int width, int maxLines) {
		List<FormattedCharSequence> lines = font.split(text, width);
		for (int i = 0; i < Math.min(maxLines, lines.size()); i++) {
			g.text(font, lines.get(i), x, y + i * 9, 0xFFCCDBD5, false);
		}
	}
}
