/*
 * Records one data file left out during loading, together with a readable reason.
 */
package za.co.weldedor.nerofactions.content;

import net.minecraft.resources.Identifier;

/** A data file that was not loaded, and why. */
public record ValidationIssue(Identifier id, String reason) {
    /** The file {@code id} was dropped for {@code reason}. */
    public static ValidationIssue dropped(Identifier id, String reason) {
        return new ValidationIssue(id, reason);
    }
}
