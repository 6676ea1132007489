/*
 * Turns a held stack back into the ingredients of the single shaped recipe that makes it, for
 * members of the salvager faction. A click with an item goes from useItemOn to deconstruct. That
 * method applies a per-player cooldown kept in a shared static map and checks the config flag,
 * game mode and membership. It then asks plan for every shaped recipe and needs exactly one usable
 * plan. The configured yield scales each ingredient count, the input shrinks by the recipe's
 * result count, and the products go to the player, with each outcome sent as a translated chat
 * message.
 */
package za.co.weldedor.nerofactions.content.faction.salvagers;

import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import za.co.weldedor.nerofactions.config.NeroFactionsConfig;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.membership.FactionMembership;
import za.co.weldedor.nerofactions.registry.NeroFactionsBlocks;
import za.co.weldedor.nerolandcore.registry.BlockCodecs;

/**
 * Deconstruction block: an item tagged {@code nerofactions:deconstructible} fed in reverses its single
 * matching shaped recipe for a configurable share of that recipe's inputs.
 */
public final class DeconstructorBlock extends BaseEntityBlock {

    private static final MapCodec<DeconstructorBlock> CODEC = BlockCodecs.simple(DeconstructorBlock::new);
    private static final TagKey<Item> DENIED = TagKey.create(Registries.ITEM,
            Identifier.parse("nerofactions:no_deconstruct"));
    private static final TagKey<Item> ALLOWED = TagKey.create(Registries.ITEM,
            Identifier.parse("nerofactions:deconstructible"));
    private static final TagKey<Item> NEVER_COMMODITY = TagKey.create(Registries.ITEM,
            Identifier.parse("neroeconomy:never_commodity"));
    private static final int COOLDOWN_TICKS = 10;
    /**
     * Holds the server tick of each player's last accepted attempt, keyed by UUID and shared by
     * every deconstructor block. Entries leave only through forget.
     */
    private static final Map<UUID, Long> LAST_USE = new ConcurrentHashMap<>();

    public DeconstructorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<DeconstructorBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MachineEntity(pos, state);
    }

    public static final class MachineEntity extends BlockEntity {
        public MachineEntity(BlockPos pos, BlockState state) {
            super(NeroFactionsBlocks.DECONSTRUCTOR_ENTITY.get(), pos, state);
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // Only the server-side player gets the message; on the client the click just reports
        // success.
        if (player instanceof ServerPlayer salvager) {
            message(salvager, "instructions");
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        // The game calls this with an empty hand too; only useWithoutItem shows the instructions.
        if (stack.isEmpty()) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        if (player instanceof ServerPlayer salvager) {
            deconstruct(salvager, stack);
        }
        return InteractionResult.SUCCESS;
    }

    public static void forget(UUID player) {
        LAST_USE.remove(player);
    }

    private static void deconstruct(ServerPlayer player, ItemStack input) {
        var server = player.level().getServer();
        if (server != null) {
            long now = server.getTickCount();
            // The use time is stored as soon as the cooldown passes, before the availability and
            // item checks, so a refused attempt also starts a new 10-tick wait.
            if (!Cooldown.allowed(now, LAST_USE.get(player.getUUID()), COOLDOWN_TICKS)) return;
            LAST_USE.put(player.getUUID(), now);
        }
        if (server == null || !NeroFactionsConfig.DECONSTRUCTOR_ENABLED.get()
                || player.getAbilities().instabuild || player.isSpectator()
                || !FactionMembership.membershipOf(server, player.getUUID())
                        .contains(OutpostFaction.SALVAGERS.factionId())) {
            message(player, "unavailable");
            return;
        }
        if (!input.is(ALLOWED) || !eligible(input)) {
            message(player, "unsupported");
            return;
        }

        // Only recipes whose class is exactly ShapedRecipe are tried, so subclasses are skipped.
        // limit(2) stops the search at a second usable plan, which is enough to tell an ambiguous
        // item from one with a single source recipe.
        List<Plan> matches = server.getRecipeManager().getRecipes().stream()
                .map(RecipeHolder::value)
                .filter(recipe -> recipe.getClass() == ShapedRecipe.class)
                .map(ShapedRecipe.class::cast)
                .map(recipe -> plan(player, input, recipe))
                .filter(Objects::nonNull)
                .limit(2).toList();
        // batch is the recipe's result count: an item crafted four at a time needs at least four
        // in hand, and all four are consumed.
        if (matches.size() != 1 || input.getCount() < matches.getFirst().batch()) {
            message(player, "unsupported");
            return;
        }

        Plan plan = matches.getFirst();
        // Example with a yield of 50: the plan {planks=3, sticks=2} gives 3*50/100 = 1 plank and
        // 2*50/100 = 1 stick; an ingredient used once gives 0 and is filtered out.
        List<ItemStack> products = plan.ingredients().entrySet().stream()
                .map(entry -> new ItemStack(entry.getKey(), Yield.units(entry.getValue(),
                        NeroFactionsConfig.DECONSTRUCTOR_YIELD.get())))
                .filter(stack -> !stack.isEmpty()).toList();
        if (products.isEmpty()) {
            message(player, "unsupported");
            return;
        }
        // The stack shrinks only after every check has passed, so a refused attempt keeps the
        // whole stack.
        input.shrink(plan.batch());
        for (ItemStack product : products) {
            player.getInventory().placeItemBackInInventory(product, Prediction.SERVER_ONLY);
        }
        message(player, "recovered");
    }

    /**
     * Returns null when the recipe doesn't fit. Its result must be the input's item and eligible.
     * Each ingredient must resolve to exactly one eligible item other than the input, which rules
     * out ingredients that accept several items and recipes that use their own product. Repeats
     * are summed in first-seen order.
     */
    private static Plan plan(ServerPlayer player, ItemStack input, ShapedRecipe recipe) {
        ItemStack result = recipe.assemble(CraftingInput.EMPTY);
        List<Ingredient> ingredients = recipe.placementInfo().ingredients();
        if (!result.is(input.getItem()) || !eligible(result) || result.getCount() < 1) {
            return null;
        }
        Map<Item, Integer> counts = new LinkedHashMap<>();
        for (Ingredient ingredient : ingredients) {
            List<ItemStack> candidates = ingredient.items().limit(2)
                    .map(holder -> new ItemStack(holder.value())).toList();
            if (candidates.size() != 1 || !eligible(candidates.getFirst())
                    || candidates.getFirst().is(input.getItem())) {
                return null;
            }
            counts.merge(candidates.getFirst().getItem(), 1, Integer::sum);
        }
        return counts.isEmpty() ? null : new Plan(result.getCount(), counts);
    }

    /**
     * Only plain stacks qualify: no changed data components, no enchantments, no damage, and
     * neither blocking tag.
     */
    private static boolean eligible(ItemStack stack) {
        return !stack.isEmpty() && !stack.is(DENIED) && !stack.is(NEVER_COMMODITY)
                && stack.getComponentsPatch().isEmpty()
                && !stack.isEnchanted() && !stack.isDamaged();
    }

    private static void message(ServerPlayer player, String key) {
        player.sendSystemMessage(Component.translatable("message.nerofactions.deconstructor." + key));
    }

    /** Items consumed per deconstruction (the recipe's result count) and the per-item ingredient counts. */
    private record Plan(int batch, Map<Item, Integer> ingredients) {}

    static final class Cooldown {
        private Cooldown() {}

        static boolean allowed(long now, Long lastUse, int ticks) {
            // Allows a first use, a use at least ticks after the last one, and a use when the tick
            // count is below the stored value. With ticks 10 and a last use at tick 100, tick 109
            // is refused and tick 110 is allowed.
            return lastUse == null || now < lastUse || now - lastUse >= ticks;
        }
    }

    static final class Yield {
        static int units(int count, int percent) {
            // The percent is clamped to 0–75 before integer division, so amounts round down and
            // never pass three quarters: count 3 at 75 gives 2.
            return count * Math.clamp(percent, 0, 75) / 100;
        }
    }
}
