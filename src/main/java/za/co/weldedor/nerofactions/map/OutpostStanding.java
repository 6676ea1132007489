package za.co.weldedor.nerofactions.map;

/** A viewer's standing with an outpost's faction: translation key and ARGB tint. */
public enum OutpostStanding {
	/**
	 * All tints are fully opaque; the layers derive the translucent fill by masking alpha.
	 */
	HOSTILE("map.nerofactions.standing.hostile", 0xFFD55E00),
	NEUTRAL("map.nerofactions.standing.neutral", 0xFFF2F5F8),
	FRIENDLY("map.nerofactions.standing.friendly", 0xFF009E73);

	private final String key;
	private final int argb;

	OutpostStanding(String key, int argb) {
		this.key = key;
		this.argb = argb;
	}

	public String key() {
		return key;
	}

	public int argb() {
		return argb;
	}
}
