/*
 * Server-to-client payload listing contract rows, plus the day, whether a reroll is available and
 * a feedback string. write refuses more than MAX_ENTRIES rows. read rejects a bad size or any
 * out-of-range row by throwing, so every decoded snapshot meets the bounds checked there.
 */
package za.co.weldedor.nerofactions.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ContractSnapshot(List<Row> entries, long day, boolean rerollAvailable,
    String feedback) implements CustomPacketPayload {
  /**
   * The row limit is enforced when encoding and again when decoding.
   */
  public static final int MAX_ENTRIES = 192;
  public record Row(Identifier faction, Identifier id, int slot, String type, String target,
      int progress, int count, int reputation, long credits, boolean claimed) {}
  public static final Type<ContractSnapshot> TYPE =
      new Type<>(Identifier.parse("nerofactions:contracts"));
  public static final StreamCodec<FriendlyByteBuf, ContractSnapshot> STREAM_CODEC =
      StreamCodec.of(ContractSnapshot::write, ContractSnapshot::read);

  /**
   * The entries are copied into an unmodifiable list, so later changes to the caller's list do not
   * reach the snapshot.
   */
  public ContractSnapshot { entries = List.copyOf(entries); }
  @Override public Type<ContractSnapshot> type() { return TYPE; }

  private static void write(FriendlyByteBuf buf, ContractSnapshot value) {
    // Fails on the sender instead of sending a list the reader would reject.
    if (value.entries.size() > MAX_ENTRIES) throw new IllegalArgumentException("Too many contracts");
    buf.writeVarInt(value.entries.size());
    for (Row row : value.entries) {
      buf.writeUtf(row.faction.toString(), 256); buf.writeUtf(row.id.toString(), 256);
      buf.writeVarInt(row.slot); buf.writeUtf(row.type, 32); buf.writeUtf(row.target, 256);
      buf.writeVarInt(row.progress); buf.writeVarInt(row.count); buf.writeVarInt(row.reputation);
      buf.writeLong(row.credits); buf.writeBoolean(row.claimed);
    }
    // The trailing fields follow all rows, so read must consume every row before reading them.
    buf.writeLong(value.day); buf.writeBoolean(value.rerollAvailable); buf.writeUtf(value.feedback, 128);
  }

  private static ContractSnapshot read(FriendlyByteBuf buf) {
    int size = buf.readVarInt();
    // The size is checked before it is used to allocate the list.
    if (size < 0 || size > MAX_ENTRIES) throw new IllegalArgumentException("Invalid contract list size");
    ArrayList<Row> entries = new ArrayList<>(size);
    for (int index = 0; index < size; index++) {
      Identifier faction = Identifier.tryParse(buf.readUtf(256));
      Identifier id = Identifier.tryParse(buf.readUtf(256));
      int slot = buf.readVarInt();
      String type = buf.readUtf(32);
      String target = buf.readUtf(256);
      int progress = buf.readVarInt();
      int count = buf.readVarInt();
      int reputation = buf.readVarInt();
      long credits = buf.readLong();
      boolean claimed = buf.readBoolean();
      // A row needs parsed identifiers, slot 0..2, count 1..4096, progress within 0..count,
      // reputation 0..10000, credits 0..1000000 and one of four type names. For example, progress
      // 5 with count 4 throws.
      if (faction == null || id == null || slot < 0 || slot > 2 || count < 1 || count > 4096
          || progress < 0 || progress > count || reputation < 0 || reputation > 10_000
          || credits < 0 || credits > 1_000_000 || !Set.of("deliver", "kill", "craft", "visit_structure").contains(type))
        throw new IllegalArgumentException("Invalid contract row");
      entries.add(new Row(faction, id, slot, type, target, progress, count, reputation, credits, claimed));
    }
    return new ContractSnapshot(entries, buf.readLong(), buf.readBoolean(), buf.readUtf(128));
  }
}
