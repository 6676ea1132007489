/*
 * Encodes rewards as semicolon-separated tokens: i:<id>:<count> for items and c:<id> for
 * cosmetics. parse turns such a string back into Token records and skips any part it cannot read.
 */
package za.co.weldedor.nerofactions.network;

import java.util.ArrayList;
import java.util.List;

public final class RewardTokens {
  public static final String SEPARATOR = ";";
  private RewardTokens() {}
  public static String item(String id, int count) { return "i:" + id + ":" + count; }
  public static String cosmetic(String id) { return "c:" + id; }
  public record Token(String itemId, int count, String cosmetic) {
    public boolean isItem() { return itemId != null; }
  }
  public static boolean isTokenised(String raw) {
    return raw.startsWith("i:") || raw.startsWith("c:");
  }
  public static List<Token> parse(String raw) {
    List<Token> out = new ArrayList<>();
    // A null string, or one without a token prefix at the start, yields an empty list.
    if (raw == null || !isTokenised(raw)) return out;
    for (String part : raw.split(SEPARATOR, -1)) {
      // A bare c: with nothing after it is skipped.
      if (part.startsWith("c:") && part.length() > 2) out.add(new Token(null, 0, part.substring(2)));
      else if (part.startsWith("i:")) {
        int last = part.lastIndexOf(':');
        // The id must contain its own colon: i:minecraft:stone:3 splits at the last colon into
        // minecraft:stone and 3, while i:stone:3 is skipped. A non-numeric count drops the token.
        if (last > 2 && part.indexOf(':', 2) != last) try {
          out.add(new Token(part.substring(2, last), Integer.parseInt(part.substring(last + 1)), null));
        } catch (NumberFormatException ignored) {}
      }
    }
    return out;
  }
}
