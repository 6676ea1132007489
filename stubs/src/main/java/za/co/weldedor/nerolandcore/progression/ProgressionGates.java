// Stand-in for the core library's ProgressionGates: saved per-player gates; changes go to CoreEvents.
package za.co.weldedor.nerolandcore.progression;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import za.co.weldedor.nerolandcore.data.SavedDataCompat;
import za.co.weldedor.nerolandcore.data.SavedDataRecovery;
import za.co.weldedor.nerolandcore.event.CoreEvents;

public final class ProgressionGates {
    private static final Identifier ID = Identifier.fromNamespaceAndPath("nerolandcore", "progression_gates");

    private record Row(String player, List<Identifier> gates) {
        static final Codec<Row> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("player").forGetter(Row::player),
                Identifier.CODEC.listOf().fieldOf("gates").forGetter(Row::gates)).apply(i, Row::new));
    }

    private static final class Store extends SavedData {
        static final Codec<Store> CODEC = Row.CODEC.listOf().xmap(Store::load, Store::rows);
        final Map<UUID, Set<Identifier>> open = new LinkedHashMap<>();

        static Store load(List<Row> rows) {
            Store store = new Store();
            rows.forEach(row -> store.open.put(UUID.fromString(row.player()), new LinkedHashSet<>(row.gates())));
            return store;
        }

        synchronized List<Row> rows() {
            List<Row> rows = new ArrayList<>();
            open.forEach((player, gates) -> rows.add(new Row(player.toString(), List.copyOf(gates))));
            return rows;
        }
    }

    private static final SavedDataType<Store> TYPE = SavedDataCompat.type(ID, Store::new, Store.CODEC);

    private static Store store(MinecraftServer server) { return SavedDataRecovery.get(server.overworld(), TYPE, Store::new, ID.toString()); }

    public static boolean isOpen(MinecraftServer server, UUID player, Identifier gate) {
        Store store = store(server);
        synchronized (store) { return store.open.getOrDefault(player, Set.of()).contains(gate); }
    }

    public static void open(MinecraftServer server, UUID player, Identifier gate) { set(server, player, gate, true); }

    public static void close(MinecraftServer server, UUID player, Identifier gate) { set(server, player, gate, false); }

    public static boolean isOpen(ServerPlayer player, Identifier gate) { return isOpen(player.level().getServer(), player.getUUID(), gate); }

    public static void open(ServerPlayer player, Identifier gate) { open(player.level().getServer(), player.getUUID(), gate); }

    public static void close(ServerPlayer player, Identifier gate) { close(player.level().getServer(), player.getUUID(), gate); }

    private static void set(MinecraftServer server, UUID player, Identifier gate, boolean open) {
        Store store = store(server);
        boolean changed;
        synchronized (store) {
            Set<Identifier> gates = store.open.computeIfAbsent(player, key -> new LinkedHashSet<>());
            changed = open ? gates.add(gate) : gates.remove(gate);
            if (gates.isEmpty()) store.open.remove(player);
            if (changed) store.setDirty();
        }
        if (changed) CoreEvents.postProgression(new GateEvents.GateChange(gate, GateScope.PLAYER, player.toString(), open));
    }
}
