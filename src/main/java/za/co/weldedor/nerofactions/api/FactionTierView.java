package za.co.weldedor.nerofactions.api;

/** One tier and the exact score needed to reach it. */
public record FactionTierView(String id, int threshold) {}
