package za.co.weldedor.nerofactions.client;

import java.util.Locale;

/**
 * The shared maths behind the gauge tooltips.
 *
 * <p>Everything here is pure, stateless and free of any Minecraft type, so it can be recomputed each frame by the
 * tooltip code and tested off-client. The formatters answer the tooltip questions — <em>how much, out of how much,
 * how fast, how long</em> — in compact shorthand; the {@link RateWindow} turns a series of samples into a steadier
 * rate than a raw delta.</p>
 */
public final class GaugeMath {

	/** Minecraft's tick rate, for converting per-tick rates to the per-second readouts players expect. */
	public static final int TICKS_PER_SECOND = 20;

	private GaugeMath() {
	}

	// --------------------------------------------------------------------------------------------
	// Number formatting
	// --------------------------------------------------------------------------------------------

	/** An exact figure with thousands separators — {@code 12,450} — for stored amounts, capacities and standing. */
	public static String grouped(long value) {
		return String.format(Locale.ROOT, "%,d", value);
	}

	/** A compact figure with at most one decimal — {@code 847} / {@code 12.5k} / {@code 1.2M} — for live readouts. */
	public static String compact(long value) {
		// Math.abs(Long.MIN_VALUE) stays negative, so this case is handled first; at one decimal
		// it formats the same as Long.MAX_VALUE.
		if (value == Long.MIN_VALUE) {
			return "-" + compact(Long.MAX_VALUE);
		}
		long magnitude = Math.abs(value);
		String sign = value < 0 ? "-" : "";
		if (magnitude < 1000) {
			return sign + magnitude;
		}
		// Long.MAX_VALUE is about 9.2 E, so "E" is always wide enough and the loop can never run
		// off the end of this table.
		String[] suffix = {"k", "M", "G", "T", "P", "E"};
		double scaled = magnitude;
		int unit = -1;
		while (scaled >= 1000.0 && unit < suffix.length - 1) {
			scaled /= 1000.0;
			unit++;
		}
		// {@code scaled} can still reach 1000 once rounded — {@code 999_600} would read {@code 1000k}. Roll up a
		// unit the moment rounding would cross the next boundary, so every figure stays in its own band. Anything
		// at the top of the scale simply reads in the widest units there are rather than gaining a seventh suffix.
		if (scaled >= 999.5 && unit < suffix.length - 1) {
			scaled /= 1000.0;
			unit++;
		}
		// One decimal below 100 (1.2k, 12.5k), none once it is three digits anyway (123k).
		return sign + decimal(scaled, scaled < 100.0 ? 1 : 0) + suffix[unit];
	}

	/**
	 * A signed rate for the trend arrow — {@code +412}, {@code -84.2}. Non-finite and sub-noise rates read as
	 * {@code 0}.
	 */
	public static String signedRate(double perSecond) {
		double magnitude = Math.abs(perSecond);
		// Below 0.05 the one-decimal form would round to 0.0, so returning early keeps a bare "0"
		// from reading as "+0".
		if (Double.isNaN(perSecond) || Double.isInfinite(perSecond) || magnitude < 0.05) {
			return "0";
		}
		String body;
		if (magnitude < 10.0) {
			body = decimal(magnitude, 1);
		} else if (magnitude < 1000.0) {
			body = Long.toString(Math.round(magnitude));
		} else {
			body = compact(Math.round(magnitude));
		}
		return (perSecond > 0 ? "+" : "-") + body;
	}

	/**
	 * A magnitude-only rate — {@code 3.1}, {@code 412} — with no sign. Sub-noise rates read as {@code 0}, exactly
	 * as the {@linkplain #signedRate live rate} does.
	 */
	public static String rate(double perSecond) {
		// signedRate gets a non-negative input here, so its result is either "0" or starts with
		// "+", and only the plus needs removing.
		String signed = signedRate(Math.abs(perSecond));
		return signed.startsWith("+") ? signed.substring(1) : signed;
	}

	// --------------------------------------------------------------------------------------------
	// Gauge fill
	// --------------------------------------------------------------------------------------------

	/** {@code amount} as a whole percentage of {@code capacity}, clamped to {@code 0–100} and safe on a 0 capacity. */
	public static int percent(long amount, long capacity) {
		if (capacity <= 0) {
			return 0;
		}
		// Working in double keeps amount * 100 from overflowing a long; for example, 1 of 3 gives
		// 33 and 2 of 3 gives 67.
		long pct = Math.round((double) Math.max(0L, amount) * 100.0 / (double) capacity);
		return (int) Math.max(0L, Math.min(100L, pct));
	}

	/** The amount a per-mille fill of {@code capacity} stands for, with the per-mille clamped to {@code 0–1000}. */
	public static long fromPermille(int permille, long capacity) {
		if (capacity <= 0) {
			return 0;
		}
		int p = Math.max(0, Math.min(1000, permille));
		// For example, 500‰ of 8000 gives 4000.
		return Math.round(capacity * (p / 1000.0));
	}

	/** {@code mb} expressed in units of {@code unitMb}, with a fractional remainder; 0 for a non-positive unit. */
	public static double units(long mb, int unitMb) {
		return unitMb <= 0 ? 0.0 : (double) mb / (double) unitMb;
	}

	/** A fluid-unit count — {@code 3.5}, {@code 12}, {@code 1.2k} — rounded to one decimal for readability. */
	public static String unitCount(double units) {
		if (units < 0.0) {
			return "-" + unitCount(-units);
		}
		if (units >= 1000.0) {
			return compact(Math.round(units));
		}
		// This rounds to tenths first, so 3.46 becomes 3.5, while 12.04 becomes 12.0 and is
		// printed with no decimals as "12".
		double rounded = Math.round(units * 10.0) / 10.0;
		return decimal(rounded, rounded == Math.rint(rounded) ? 0 : 1);
	}

	// --------------------------------------------------------------------------------------------
	// Rate → time
	// --------------------------------------------------------------------------------------------

	/**
	 * Ticks until the fill is exhausted (draining) or full (charging), from the per-mille level and its rate in
	 * per-mille per tick. Returns {@code -1} for "never" — a stationary or NaN rate — so callers can show a calm
	 * "steady" instead of a divide-by-zero.
	 */
	public static long ticksRemaining(int permille, double permillePerTick) {
		if (Double.isNaN(permillePerTick) || Math.abs(permillePerTick) < 1.0e-6) {
			return -1;
		}
		int p = Math.max(0, Math.min(1000, permille));
		// Charging counts the headroom left and draining counts the level left. For example, 400‰
		// at -2‰ per tick gives 200 ticks; ceil counts a partial tick as a whole one.
		double left = permillePerTick > 0 ? (1000 - p) / permillePerTick : p / -permillePerTick;
		return (long) Math.ceil(left);
	}

	/** A readout for a tick count — {@code 0.1s}/{@code 42s}/{@code 3m 07s}/{@code 2h 14m}; {@code ?} when negative. */
	public static String duration(long ticks) {
		if (ticks < 0) {
			return "?";
		}
		double seconds = ticks / (double) TICKS_PER_SECOND;
		if (seconds < 10.0) {
			// Tenths are rounded up with a floor of 0.1, so 0 ticks reads "0.1s" rather than "0s";
			// 3 ticks (0.15s) reads "0.2s".
			return decimal(Math.max(0.1, Math.ceil(seconds * 10.0) / 10.0), 1) + "s";
		}
		// For example, 3745 ticks is 187.25s, which rounds up to 188 and reads "3m 08s"; from an
		// hour upward the seconds are dropped.
		long whole = (long) Math.ceil(seconds);
		if (whole < 60) {
			return whole + "s";
		}
		if (whole < 3600) {
			return String.format(Locale.ROOT, "%dm %02ds", whole / 60, whole % 60);
		}
		return String.format(Locale.ROOT, "%dh %02dm", whole / 3600, (whole % 3600) / 60);
	}

	// --------------------------------------------------------------------------------------------
	// Trend
	// --------------------------------------------------------------------------------------------

	/**
	 * Classifies a per-second {@code rate} into a trend direction: {@code 1} rising, {@code -1} falling, {@code 0}
	 * steady. {@code deadband} is the largest rate still treated as steady, so a small wobble between samples
	 * does not twitch the arrow.
	 */
	public static int trend(double perSecond, double deadband) {
		// The deadband is compared by its magnitude, so a negative one acts like its positive
		// value, and a rate exactly equal to it still counts as steady.
		if (Double.isNaN(perSecond) || Math.abs(perSecond) <= Math.abs(deadband)) {
			return 0;
		}
		return perSecond > 0 ? 1 : -1;
	}

	/** Clamps a long to the int range. */
	public static int clampInt(long value) {
		return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value));
	}

	/** A number with the given decimals, dropping a trailing {@code .0} when decimals were asked for. */
	private static String decimal(double value, int places) {
		String text = String.format(Locale.ROOT, "%." + places + "f", value);
		// With zero places there is no decimal point to strip, so only the one-decimal path can
		// shorten.
		if (places > 0 && text.endsWith(".0")) {
			return text.substring(0, text.length() - 2);
		}
		return text;
	}

	// --------------------------------------------------------------------------------------------
	// Windowed rate
	// --------------------------------------------------------------------------------------------

	/**
	 * A short rolling window of {@code (gameTick, amount)} samples that turns them into a per-second rate. Fitting
	 * across the window irons out step-wise changes between samples. Old samples age out as new ones arrive, so the
	 * rate stays current as the value speeds up or slows down.
	 */
	public static final class RateWindow {
		/** Samples more than this many ticks older than the newest one age out. */
		public static final int WINDOW_TICKS = 20;
		/** A sample this far apart from the previous one has crossed a gap — discard the baseline. */
		public static final int GAP_TICKS = 40;

		/**
		 * This is a ring buffer: head is the next slot to write and the size entries ending just
		 * before it are live. One spare slot lets one sample per tick cover the full 20-tick span,
		 * which is 21 samples.
		 */
		private final long[] ticks = new long[WINDOW_TICKS + 1];
		private final long[] values = new long[WINDOW_TICKS + 1];
		/** A step between two samples larger than this is a discrete change, not motion, so the baseline is dropped. */
		private final long jumpReset;
		private int head;
		private int size;

		/** A window that treats only a time gap as a reset — the right baseline for a continuous trend. */
		public RateWindow() {
			this(Long.MAX_VALUE);
		}

		/**
		 * A window that also drops its baseline on any single sample that moves the value by more than
		 * {@code jumpReset}. A non-positive {@code jumpReset} disables the jump check.
		 */
		public RateWindow(long jumpReset) {
			// Long.MAX_VALUE is the "disabled" sentinel that sample() checks before comparing the
			// jump.
			this.jumpReset = jumpReset <= 0 ? Long.MAX_VALUE : jumpReset;
		}

		/** Records the current game {@code tick} and total {@code amount}. */
		public void sample(long tick, long amount) {
			if (size > 0) {
				// floorMod is used because head is 0 right after a wrap or a reset.
				int last = Math.floorMod(head - 1, ticks.length);
				long lastTick = ticks[last];
				if (tick == lastTick) {
					return; // Re-drawn within one tick — no new information, and would divide by zero.
				}
				long delta = amount - values[last];
				// The reset runs before the write, so the incoming sample becomes the first one of
				// a fresh window.
				if (tick < lastTick || tick - lastTick >= GAP_TICKS
						|| (jumpReset != Long.MAX_VALUE && Math.abs(delta) > jumpReset)) {
					reset(); // The game jumped backwards, a long gap passed, or the value jumped discretely — drop the stale baseline.
				}
			}
			ticks[head] = tick;
			values[head] = amount;
			head = (head + 1) % ticks.length;
			// Once the buffer is full, the write above has overwritten the oldest slot, so size
			// stays capped at the array length.
			size = Math.min(ticks.length, size + 1);
			// Age out samples older than the window, always keeping at least two.
			while (size > 2 && tick - ticks[oldestIndex()] > WINDOW_TICKS) {
				// Shrinking size is enough, because oldestIndex derives from head - size and the
				// dropped sample simply falls out of view.
				size--;
			}
		}

		/** Forgets every sample. */
		public void reset() {
			// The arrays are not cleared; size alone decides which slots count.
			size = 0;
			head = 0;
		}

		/** The number of samples currently held — {@code < 2} means no rate can be read yet. */
		public int size() {
			return size;
		}

		/** The game ticks spanned by the held samples (0 when fewer than two). */
		public long span() {
			if (size < 2) {
				return 0;
			}
			return ticks[Math.floorMod(head - 1, ticks.length)] - ticks[oldestIndex()];
		}

		/** The net amount change per game tick across the window (negative for a draining gauge). */
		public double perTick() {
			long span = span();
			if (span <= 0) {
				return 0.0;
			}
			long newest = values[Math.floorMod(head - 1, ticks.length)];
			long oldest = values[oldestIndex()];
			// This uses only the two end samples. For example, 100 at tick 0 and 160 at tick 20
			// give 3 per tick, which is 60 per second.
			return (double) (newest - oldest) / span;
		}

		/** The net amount change per second across the window. */
		public double perSecond() {
			return perTick() * TICKS_PER_SECOND;
		}

		private int oldestIndex() {
			return Math.floorMod(head - size, ticks.length);
		}
	}
}
