/*
 * Client-to-server payload for a contract board action, carrying menu id, faction, contract, day,
 * slot and action code. The codec writes these fields in a fixed order. handle drops packets that
 * fail valid and passes the rest to the player's open ContractBoardMenu only when its container id
 * matches. The menu then uses matches to check the tuple against the live entry.
 */
package za.co.weldedor.nerofactions.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import za.co.weldedor.nerofactions.data.ContractState;
import za.co.weldedor.nerofactions.menu.ContractBoardMenu;

public record ContractIntent(int menuId, Identifier faction, Identifier contract, long day,
    int slot, int action) implements CustomPacketPayload {
  public static final Type<ContractIntent> TYPE =
      new Type<>(Identifier.parse("nerofactions:contract_intent"));
  public static final StreamCodec<FriendlyByteBuf, ContractIntent> STREAM_CODEC =
      StreamCodec.of((buf, value) -> {
        buf.writeVarInt(value.menuId);
        buf.writeUtf(value.faction.toString(), 256);
        buf.writeUtf(value.contract.toString(), 256);
        buf.writeLong(value.day);
        buf.writeVarInt(value.slot);
        buf.writeVarInt(value.action);
      }, buf -> new ContractIntent(buf.readVarInt(), Identifier.tryParse(buf.readUtf(256)),
          Identifier.tryParse(buf.readUtf(256)), buf.readLong(), buf.readVarInt(),
          buf.readVarInt()));

  @Override public Type<ContractIntent> type() { return TYPE; }

  public static void handle(ContractIntent value, ServerPlayer player) {
    if (!value.valid()) return;
    // A stale menu id, such as one from a board that has since closed, is ignored.
    if (player.containerMenu instanceof ContractBoardMenu menu && menu.containerId == value.menuId)
      menu.act(player, value);
  }

  public boolean valid() {
    // Slot and action must both lie in 0..2; for example, slot 3 or action -1 fails.
    return faction != null && contract != null && slot >= 0 && slot <= 2 && action >= 0
        && action <= 2;
  }

  /** Packet fields are advisory — this tuple must match the live entry. */
  public boolean matches(int expectedMenu, long expectedDay, ContractState.Entry entry) {
    // Every field must equal the live entry; a change of day or slot between sending and handling
    // makes the packet a no-op.
    return valid() && menuId == expectedMenu && day == expectedDay && entry != null
        && entry.slot() == slot && entry.contract().id().equals(contract)
        && entry.contract().faction().equals(faction);
  }
}
