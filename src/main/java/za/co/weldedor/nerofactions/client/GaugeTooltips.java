package za.co.weldedor.nerofactions.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

/**
 * The tooltip copy for the standing meter.
 *
 * <p>Standing is not how much you <em>have</em>, it is how far up the ladder you <em>are</em>. So this speaks
 * ladder: your tier, how far you are into it, and what it costs to reach the next.</p>
 */
public final class GaugeTooltips {

	private GaugeTooltips() {
	}

	private static Component tr(String key, Object... args) {
		return Component.translatable("nerofactions.gui.gauge." + key, args);
	}

	// --------------------------------------------------------------------------------------------
	// Standing meter
	// --------------------------------------------------------------------------------------------

	/**
	 * The tooltip lines for one standing meter.
	 *
	 * @param faction       the faction's display name
	 * @param tierName      the player's current rung, already translated
	 * @param standing      current standing
	 * @param tierFloor     the current rung's threshold — the floor the bar's fill is measured up from
	 * @param effectiveCeil the next rung's threshold
	 * @param nextTierName  the next rung's name, already translated
	 * @param atTop         the top rung is held — there is no next rung
	 * @param hostile       hostility has been declared
	 */
	public static void standing(List<Component> out, String faction, Component tierName, int standing,
			int tierFloor, int effectiveCeil, Component nextTierName, boolean atTop,
			boolean hostile) {
		out.add(tr("standing", faction));
		out.add(tr("standing.tier", tierName));

		// At the top rung the method returns here, so neither the progress lines nor the hostile
		// line are shown.
		if (atTop) {
			out.add(tr("standing.top", GaugeMath.grouped(standing)));
			return;
		}
		// Progress toward the next rung, measured within the current rung's band.
		long band = Math.max(1L, (long) effectiveCeil - tierFloor);
		long into = Math.max(0L, (long) standing - tierFloor);
		out.add(tr("standing.amount", GaugeMath.grouped(standing), GaugeMath.grouped(effectiveCeil),
				GaugeMath.percent(into, band)));
		// This is clamped so standing already past the ceiling reads 0 rather than a negative
		// amount.
		long left = Math.max(0L, (long) effectiveCeil - standing);
		out.add(tr("standing.next", GaugeMath.grouped(left), nextTierName));
		if (hostile) {
			out.add(tr("standing.hostile"));
		}
	}

	// --------------------------------------------------------------------------------------------
	// Wrapping
	// --------------------------------------------------------------------------------------------

	/**
	 * Pre-wraps any line wider than {@code maxWidth} across several lines, so a long description wraps instead of
	 * running off the window edge. Short lines are kept as they are.
	 *
	 * @param maxWidth the wrap width, usually {@link #wrapWidth(int)}; never less than 60
	 */
	public static List<Component> wrap(Font font, List<Component> lines,
			int maxWidth) {
		List<Component> wrapped = new ArrayList<>(lines.size());
		int w = Math.max(60, maxWidth);
		for (Component line : lines) {
			// A line that fits is added as the original component, with its styling intact.
			if (font.width(line) <= w) {
				wrapped.add(line);
				continue;
			}
			for (FormattedText part : font.getSplitter().splitLines(line, w,
					Style.EMPTY)) {
				// Wrapped pieces are rebuilt from plain strings, so they carry no colour or style
				// from the original line.
				wrapped.add(Component.literal(part.getString()));
			}
		}
		return wrapped;
	}

	/** The wrap width for hover tooltips: half the screen, within sane bounds. */
	public static int wrapWidth(int screenWidth) {
		// For example, a width of 320 gives 160, 600 is capped at 220, and 150 is raised to 100.
		return Math.max(100, Math.min(220, screenWidth / 2));
	}

	/** Renders {@code lines} as a tooltip at the cursor, with no-op safety on an empty list. */
	public static void show(GuiGraphicsExtractor extractor, Font font, List<Component> lines,
			int mouseX, int mouseY) {
		if (lines.isEmpty()) {
			return;
		}
		extractor.setComponentTooltipForNextFrame(font, lines, mouseX, mouseY);
	}
}
