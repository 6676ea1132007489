/*
 * Server-to-client payload with one Row per faction, holding standing, tier, thresholds,
 * membership and display text, plus cooldown and joining rules. The compact constructor copies the
 * rows and rejects more than MAX_FACTIONS, so oversized snapshots fail both when built and when
 * decoded. write and read must keep the same field order, and read checks the count, the
 * identifier and the tier before building each row.
 */
package za.co.weldedor.nerofactions.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record StandingSnapshot(List<Row> factions, long cooldownUntil, int joinCooldownMinutes,
    int switchPenaltyPoints, boolean allowMultipleFactions) implements CustomPacketPayload {
  public static final int MAX_FACTIONS = 64;
  public record Row(Identifier faction, String displayName, int standing, int tier,
      int nextThreshold, boolean member, boolean hostile, int threshold, String theme,
      String motto, String color, String icon, String descriptionKey, String enemies, String unlocks) {}

  public StandingSnapshot {
    // The copy is made before the size check, so the check applies to the snapshot's own list.
    factions = List.copyOf(factions);
    if (factions.size() > MAX_FACTIONS) throw new IllegalArgumentException("Too many faction rows");
  }

  public static final Type<StandingSnapshot> TYPE =
      new Type<>(Identifier.fromNamespaceAndPath("nerofactions", "standing"));
  public static final StreamCodec<FriendlyByteBuf, StandingSnapshot> STREAM_CODEC =
      StreamCodec.of(StandingSnapshot::write, StandingSnapshot::read);

  @Override public Type<StandingSnapshot> type() { return TYPE; }

  private static void write(FriendlyByteBuf buf, StandingSnapshot value) {
    buf.writeVarInt(value.factions.size());
    for (Row row : value.factions) {
      buf.writeUtf(row.faction.toString(), 256); buf.writeUtf(row.displayName, 256);
      // Standing and both thresholds use fixed-width ints, while tier uses a VarInt; read mirrors
      // each choice exactly.
      buf.writeInt(row.standing); buf.writeVarInt(row.tier); buf.writeInt(row.nextThreshold);
      buf.writeBoolean(row.member); buf.writeBoolean(row.hostile); buf.writeInt(row.threshold);
      buf.writeUtf(row.theme, 256); buf.writeUtf(row.motto, 256); buf.writeUtf(row.color, 256);
      buf.writeUtf(row.icon, 256); buf.writeUtf(row.descriptionKey, 256);
      buf.writeUtf(row.enemies, 256); buf.writeUtf(row.unlocks, 256);
    }
    buf.writeLong(value.cooldownUntil); buf.writeVarInt(value.joinCooldownMinutes);
    buf.writeVarInt(value.switchPenaltyPoints); buf.writeBoolean(value.allowMultipleFactions);
  }

  private static StandingSnapshot read(FriendlyByteBuf buf) {
    int size = buf.readVarInt();
    if (size < 0 || size > MAX_FACTIONS) throw new IllegalArgumentException("Invalid faction row count");
    List<Row> rows = new ArrayList<>(size);
    for (int index = 0; index < size; index++) {
      Identifier faction = Identifier.tryParse(buf.readUtf(256));
      String displayName = buf.readUtf(256); int standing = buf.readInt();
      int tier = buf.readVarInt();
      // Tier must be 0..4; tooltip and sight code compare it with FactionTier ordinals.
      if (faction == null || tier < 0 || tier > 4) throw new IllegalArgumentException("Invalid faction row");
      // Java evaluates arguments left to right, so the reads follow the write order:
      // nextThreshold, member, hostile, threshold, then seven strings.
      rows.add(new Row(faction, displayName, standing, tier, buf.readInt(),
          buf.readBoolean(), buf.readBoolean(), buf.readInt(), buf.readUtf(256), buf.readUtf(256),
          buf.readUtf(256), buf.readUtf(256), buf.readUtf(256), buf.readUtf(256), buf.readUtf(256)));
    }
    // Building through the constructor applies the MAX_FACTIONS check again after decoding.
    return new StandingSnapshot(rows, buf.readLong(), buf.readVarInt(), buf.readVarInt(), buf.readBoolean());
  }
}
