// Stand-in for Minecraft's RecipeManager: the crafting recipes in data/<ns>/recipe/, minus those naming unknown items.
package net.minecraft.world.item.crafting;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class RecipeManager {
    private static final ResourceKey<Registry<Recipe<?>>> RECIPE = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("recipe"));

    private final List<RecipeHolder<?>> recipes;

    private RecipeManager(List<RecipeHolder<?>> recipes) { this.recipes = List.copyOf(recipes); }

    public static RecipeManager load(ResourceManager resources) {
        List<RecipeHolder<?>> loaded = new ArrayList<>();
        for (var file : resources.listResources("recipe", id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = file.getKey().getPath();
            Identifier id = Identifier.fromNamespaceAndPath(file.getKey().getNamespace(), path.substring(7, path.length() - 5));
            try (Reader reader = file.getValue().openAsReader()) {
                Recipe<?> recipe = parse(JsonParser.parseReader(reader).getAsJsonObject());
                if (recipe != null) loaded.add(new RecipeHolder<>(ResourceKey.create(RECIPE, id), recipe));
            } catch (IOException e) {
                // A read failure stops the load here, where the game logs it and skips the file.
                throw new UncheckedIOException(e);
            } catch (RuntimeException e) {
                // A malformed recipe is skipped, as the game logs and drops it.
            }
        }
        return new RecipeManager(loaded);
    }

    public Collection<RecipeHolder<?>> getRecipes() { return recipes; }

    private static Recipe<?> parse(JsonObject json) {
        String type = json.get("type").getAsString();
        JsonObject resultJson = json.getAsJsonObject("result");
        Item resultItem = BuiltInRegistries.ITEM.getValue(Identifier.parse(resultJson.get(resultJson.has("id") ? "id" : "item").getAsString()));
        if (resultItem == null) return null;
        // Result components are ignored here; the game applies them to the stack.
        ItemStack result = new ItemStack(resultItem, resultJson.has("count") ? resultJson.get("count").getAsInt() : 1);
        if (type.equals("minecraft:crafting_shapeless")) {
            List<Ingredient> ingredients = new ArrayList<>();
            for (JsonElement entry : json.getAsJsonArray("ingredients")) ingredients.add(ingredient(entry));
            // No limit of one to nine ingredients here, which the game enforces.
            return ingredients.contains(null) ? null : new ShapelessRecipe(ingredients, result);
        }
        // Every other type, including smelting and special crafting, is dropped here.
        if (!type.equals("minecraft:crafting_shaped")) return null;
        List<Optional<Ingredient>> pattern = new ArrayList<>();
        for (JsonElement row : json.getAsJsonArray("pattern")) {
            for (char symbol : row.getAsString().toCharArray()) {
                Ingredient ingredient = symbol == ' ' ? null : ingredient(json.getAsJsonObject("key").get(String.valueOf(symbol)));
                if (symbol != ' ' && ingredient == null) return null;
                pattern.add(Optional.ofNullable(ingredient));
            }
        }
        // Rows are flattened with no width kept, unlike the game, which keeps width and height,
        // needs rows of equal width and checks that every key symbol is used.
        return new ShapedRecipe(pattern, result);
    }

    // "ns:item", "#ns:tag", {"item"}/{"tag"}, or a list of these; null when it names an unknown item or matches nothing.
    private static Ingredient ingredient(JsonElement json) {
        List<Holder<Item>> items = new ArrayList<>();
        for (JsonElement entry : json.isJsonArray() ? json.getAsJsonArray().asList() : List.of(json)) {
            String name = entry.isJsonObject()
                    ? entry.getAsJsonObject().has("tag") ? "#" + entry.getAsJsonObject().get("tag").getAsString()
                            : entry.getAsJsonObject().get("item").getAsString()
                    : entry.getAsString();
            if (name.startsWith("#")) {
                TagKey<Item> tag = TagKey.create(Registries.ITEM, Identifier.parse(name.substring(1)));
                for (Identifier id : BuiltInRegistries.ITEM.keySet()) {
                    Holder<Item> holder = BuiltInRegistries.ITEM.get(id).orElseThrow();
                    if (holder.is(tag) && !items.contains(holder)) items.add(holder);
                }
            } else {
                var holder = BuiltInRegistries.ITEM.get(Identifier.parse(name));
                if (holder.isEmpty()) return null;
                if (!items.contains(holder.get())) items.add(holder.get());
            }
        }
        return items.isEmpty() ? null : new Ingredient(items);
    }
}
