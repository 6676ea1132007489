// Stand-in for Minecraft's LootTable: weighted item pools from data/<ns>/loot_table/, rolled with a seed.
package net.minecraft.world.level.storage.loot;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(new JsonArray());
    private final JsonArray pools;

    private LootTable(JsonArray pools) { this.pools = pools; }

    public static LootTable load(ResourceManager resources, Identifier id) {
        Identifier file = Identifier.fromNamespaceAndPath(id.getNamespace(), "loot_table/" + id.getPath() + ".json");
        Resource found = resources.listResources("loot_table", file::equals).get(file);
        if (found == null) return EMPTY;
        try (Reader reader = found.openAsReader()) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            return new LootTable(json.has("pools") ? json.getAsJsonArray("pools") : new JsonArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // Each pool rolls its number of times, and each roll picks one item entry by weight.
    public ObjectArrayList<ItemStack> getRandomItems(LootParams params, long seed) {
        RandomSource random = RandomSource.create(seed);
        ObjectArrayList<ItemStack> items = new ObjectArrayList<>();
        for (JsonElement pool : pools) {
            JsonArray entries = pool.getAsJsonObject().getAsJsonArray("entries");
            int total = 0;
            for (JsonElement entry : entries) total += weight(entry);
            // Pool conditions, entry conditions and bonus_rolls are ignored here; Minecraft
            // applies all of them.
            for (int roll = number(pool.getAsJsonObject().get("rolls"), random); roll > 0 && total > 0; roll--) {
                int pick = random.nextInt(total);
                for (JsonElement entry : entries) {
                    if ((pick -= weight(entry)) >= 0) continue;
                    items.add(stack(entry.getAsJsonObject(), random));
                    break;
                }
            }
        }
        return items;
    }

    // Into the first empty slots in order (the game scatters them); what doesn't fit is lost.
    public void fill(Container container, LootParams params, long seed) {
        int slot = 0;
        for (ItemStack stack : getRandomItems(params, seed)) {
            while (slot < container.getContainerSize() && !container.getItem(slot).isEmpty()) slot++;
            if (slot >= container.getContainerSize()) return;
            container.setItem(slot++, stack);
        }
    }

    private static int weight(JsonElement entry) {
        return entry.getAsJsonObject().has("weight") ? entry.getAsJsonObject().get("weight").getAsInt() : 1;
    }

    private static ItemStack stack(JsonObject entry, RandomSource random) {
        // An entry without a name, such as an empty entry, puts an empty stack in the list here,
        // where Minecraft adds nothing.
        if (!entry.has("name")) return ItemStack.EMPTY;
        int count = 1;
        if (entry.has("functions"))
            for (JsonElement function : entry.getAsJsonArray("functions"))
                if (function.getAsJsonObject().get("function").getAsString().endsWith("set_count")) count = number(function.getAsJsonObject().get("count"), random);
        return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.get("name").getAsString())), count);
    }

    private static int number(JsonElement value, RandomSource random) {
        if (value == null) return 1;
        if (value.isJsonPrimitive()) return value.getAsInt();
        // Only a plain number or a min/max object is understood here; Minecraft's other number
        // providers, such as binomial, would fail to parse.
        int min = value.getAsJsonObject().get("min").getAsInt();
        return min + random.nextInt(value.getAsJsonObject().get("max").getAsInt() - min + 1);
    }
}
