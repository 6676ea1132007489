/*
 * Client-to-server request, identified only by menu id, that asks an open RegistryMenu to switch
 * the player to the contract board.
 */
package za.co.weldedor.nerofactions.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import za.co.weldedor.nerofactions.menu.RegistryMenu;

public record OpenContractBoard(int menuId) implements CustomPacketPayload {
  public static final Type<OpenContractBoard> TYPE =
      new Type<>(Identifier.parse("nerofactions:open_contract_board"));
  public static final StreamCodec<FriendlyByteBuf, OpenContractBoard> STREAM_CODEC =
      StreamCodec.of((buf, value) -> buf.writeVarInt(value.menuId),
          buf -> new OpenContractBoard(buf.readVarInt()));

  @Override public Type<OpenContractBoard> type() { return TYPE; }

  public static void handle(OpenContractBoard value, ServerPlayer player) {
    // Acts only when the player's current container is a RegistryMenu with the same id; mismatched
    // or stale ids do nothing.
    if (player.containerMenu instanceof RegistryMenu menu && menu.containerId == value.menuId)
      menu.openContracts(player);
  }
}
