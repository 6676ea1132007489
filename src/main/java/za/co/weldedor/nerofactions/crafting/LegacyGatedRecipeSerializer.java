/*
 * Sends and loads crafting recipes that wrap an ordinary crafting recipe together with a faction
 * id, a tier and an optional core-gate id. The codec path hands all of this to
 * GatedRecipe.mapCodec. On the network, the writer puts down the wrapped recipe's serializer id,
 * then that recipe's body, then the faction, the tier, a presence flag and, only when the flag is
 * set, the core-gate id. The reader takes them back in exactly that order, so the two methods must
 * change together.
 */
package za.co.weldedor.nerofactions.crafting;

import com.google.gson.JsonSyntaxException;
import com.mojang.serialization.Codec;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;

import za.co.weldedor.nerofactions.content.FactionTier;

public final class LegacyGatedRecipeSerializer implements RecipeSerializer<GatedRecipe> {
    /**
     * The supplier is only called when a value is needed. Each GatedRecipe is given it, and the
     * reader compares its result to a nested serializer to refuse self-wrapping.
     */
    private final Supplier<RecipeSerializer<GatedRecipe>> serializer;

    public LegacyGatedRecipeSerializer(Supplier<RecipeSerializer<GatedRecipe>> serializer) {
        this.serializer = serializer;
    }

    @Override
    public Codec<GatedRecipe> m_292673_() {
        return GatedRecipe.mapCodec(serializer).codec();
    }

    @Override
    public GatedRecipe m_8005_(FriendlyByteBuf buf) {
        final ResourceLocation type = buf.m_130281_();
        final RecipeSerializer<?> nested = BuiltInRegistries.f_256769_.m_6612_(type)
                .orElseThrow(() -> new IllegalArgumentException("Unknown recipe serializer " + type));
        // This is an identity check against this serializer's own registered value, so a nested
        // gated recipe is refused before its body is read.
        if (nested == serializer.get()) {
            throw new IllegalArgumentException("A gated recipe cannot wrap another gated recipe");
        }
        // If the nested serializer gives something that is not a crafting recipe, crafting throws.
        final CraftingRecipe wrapped = crafting(nested.m_8005_(buf));
        final ResourceLocation faction = buf.m_130281_();
        final FactionTier tier = buf.m_130066_(FactionTier.class);
        final Optional<ResourceLocation> coreGate = buf.readBoolean()
                ? Optional.of(buf.m_130281_())
                : Optional.empty();
        return new GatedRecipe(serializer, wrapped, faction, tier, coreGate);
    }

    @Override
    public void m_6178_(FriendlyByteBuf buf, GatedRecipe recipe) {
        writeWrapped(buf, recipe.wrapped().m_7707_(), recipe.wrapped());
        buf.m_130085_(recipe.faction());
        buf.m_130068_(recipe.tier());
        buf.writeBoolean(recipe.coreGate().isPresent());
        recipe.coreGate().ifPresent(buf::m_130085_);
    }

    private static CraftingRecipe crafting(Recipe<?> recipe) {
        // The same JsonSyntaxException is thrown for network input as well.
        if (!(recipe instanceof CraftingRecipe crafting) || recipe instanceof GatedRecipe) {
            throw new JsonSyntaxException("A gated recipe must wrap an ordinary crafting recipe");
        }
        return crafting;
    }

    /**
     * The cast holds because the caller takes the serializer from the same recipe it passes in.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Recipe<?>> void writeWrapped(
            FriendlyByteBuf buf, RecipeSerializer<T> serializer, CraftingRecipe recipe
    ) {
        buf.m_130085_(BuiltInRegistries.f_256769_.m_7981_(serializer));
        serializer.m_6178_(buf, (T) recipe);
    }
}
