// Stand-in for NeoForge's IPayloadContext: what a payload handler knows about where the payload came from.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    // The sending player on the server; on the client the client's own player (the host's client has none: null).
    Player player();
}
