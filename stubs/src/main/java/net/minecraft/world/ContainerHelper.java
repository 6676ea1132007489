// Stand-in for Minecraft's ContainerHelper: saves and loads slots as {slot, id, count} entries.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ContainerHelper {
    private record Entry(int slot, Identifier id, int count) {
        static final Codec<Entry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.fieldOf("Slot").forGetter(Entry::slot),
                Identifier.CODEC.fieldOf("id").forGetter(Entry::id),
                Codec.INT.fieldOf("count").forGetter(Entry::count)).apply(instance, Entry::new));
    }

    /**
     * Each stack keeps only its item id and count here, while Minecraft also saves the stack's
     * data components, so damage, names and the like are lost on a round trip.
     */
    public static void saveAllItems(ValueOutput output, NonNullList<ItemStack> items) {
        List<Entry> entries = new ArrayList<>();
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack stack = items.get(slot);
            if (!stack.isEmpty()) entries.add(new Entry(slot, BuiltInRegistries.ITEM.getKey(stack.getItem()), stack.getCount()));
        }
        output.store("Items", Entry.CODEC.listOf(), entries);
    }

    // Slots the saved list does not name are left as they are.
    public static void loadAllItems(ValueInput input, NonNullList<ItemStack> items) {
        for (Entry entry : input.read("Items", Entry.CODEC.listOf()).orElse(List.of())) {
            var item = BuiltInRegistries.ITEM.getValue(entry.id());
            if (item != null && entry.slot() >= 0 && entry.slot() < items.size()) items.set(entry.slot(), new ItemStack(item, entry.count()));
        }
    }
}
