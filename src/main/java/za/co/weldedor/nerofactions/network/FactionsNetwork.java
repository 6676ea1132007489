/*
 * Holds the one list of payload types, codecs and handlers that each loader's network class walks
 * to register. Clientbound entries feed standing and contract snapshots into
 * `FactionsClientState`. Serverbound entries route requests to the payload classes' `handle`
 * methods together with the sending player. `clearClientCaches` empties that client state.
 */
package za.co.weldedor.nerofactions.network;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

import za.co.weldedor.nerofactions.client.FactionsClientState;

/**
 * The mod's payloads and their handlers, in one list every loader's network class registers:
 * two clientbound snapshots and two serverbound requests.
 */
public final class FactionsNetwork {
	/** A server-to-client payload and the client cache it feeds. */
	public record Clientbound<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
			StreamCodec<FriendlyByteBuf, T> codec, Consumer<T> handler) {
	}

	/** A client-to-server payload and its handler, which must run on the server thread. */
	public record Serverbound<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
			StreamCodec<FriendlyByteBuf, T> codec, BiConsumer<T, ServerPlayer> handler) {
	}

	// FactionsClientState holds plain snapshots and touches no client class, so naming it here is
	// safe on a dedicated server.
	public static final List<Clientbound<?>> CLIENTBOUND = List.of(
			new Clientbound<>(StandingSnapshot.TYPE, StandingSnapshot.STREAM_CODEC, FactionsClientState::accept),
			new Clientbound<>(ContractSnapshot.TYPE, ContractSnapshot.STREAM_CODEC, FactionsClientState::acceptContracts));

	/**
	 * Each record binds type, codec and handler to the same `T`, so an entry whose handler does
	 * not take its payload type will not compile. `List.of` makes both lists unmodifiable.
	 */
	public static final List<Serverbound<?>> SERVERBOUND = List.of(
			new Serverbound<>(ContractIntent.TYPE, ContractIntent.STREAM_CODEC, ContractIntent::handle),
			new Serverbound<>(OpenContractBoard.TYPE, OpenContractBoard.STREAM_CODEC, OpenContractBoard::handle));

	private FactionsNetwork() {
	}

	/** Forgets the server's snapshots, on leaving a server. */
	public static void clearClientCaches() {
		// Goes through `FactionsClientState`, the same holder the clientbound handlers fill.
		FactionsClientState.clear();
	}
}
