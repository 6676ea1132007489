// Stand-in for the game world in the console host: blocks, entities, energy, and what players do with items and blocks (in vanilla's order).
package standin;

import static standin.HostSession.need;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.IntFunction;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import standin.HostSession.Usage;
import za.co.weldedor.nerolandcore.energy.NeroEnergyStorage;
import za.co.weldedor.nerolandcore.registry.RegistrationProvider;

/**
 * Runs the console's world commands (serverVerb) and per-player commands (playerVerb) against the
 * overworld of the host's server. It prints each result through the host, and bad input throws
 * Usage. It places blocks, structures and entities directly and drives item, block and entity
 * interactions by calling the game's own methods in place of client packets.
 */
final class WorldActions {
    private final HostSession host;

    WorldActions(HostSession host) { this.host = host; }

    private ServerLevel level() { return host.server().overworld(); }

    boolean serverVerb(String[] w) throws IOException {
        switch (w[0]) {
            case "setblock" -> {
                need(w, 5, "setblock X Y Z BLOCK");
                level().setBlockAndUpdate(pos(w, 1), state(w[4]));
                describe(pos(w, 1));
            }
            case "block" -> {
                need(w, 4, "block X Y Z");
                describe(pos(w, 1));
            }
            case "outpost" -> {
                // World generation's part: the data pack's structure of that faction, started at the position.
                need(w, 5, "outpost FACTION X Y Z");
                var outpost = structureFiles().entrySet().stream().filter(e -> e.getValue().has("faction") && e.getValue().get("faction").getAsString().equals(w[1]))
                        .findFirst().orElseThrow(() -> new Usage("no worldgen structure with faction " + w[1] + " in the data packs"));
                place(outpost.getKey(), outpost.getValue(), pos(w, 2));
            }
            case "structure" -> {
                need(w, 5, "structure ID X Y Z");
                place(Identifier.parse(w[1]), structureFiles().get(Identifier.parse(w[1])), pos(w, 2));
            }
            case "spawn" -> {
                need(w, 5, "spawn TYPE X Y Z [FACTION]");
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(Identifier.parse(w[1])).orElseThrow(() -> new Usage("no entity type " + w[1]));
                // Vanilla mobs have no classes among the stand-ins: they spawn as plain monsters of their type.
                Entity entity = Objects.requireNonNullElseGet(type.create(level()), () -> new PlainMob(type, level()));
                entity.setPos(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                // Saved entity data, as a structure template carries it: JSON, or a faction for an outpost mob.
                if (w.length > 5) {
                    String data = String.join(" ", Arrays.copyOfRange(w, 5, w.length));
                    JsonObject json = data.startsWith("{") ? JsonParser.parseString(data).getAsJsonObject() : new JsonObject();
                    if (!data.startsWith("{")) json.addProperty("OutpostFaction", data.toLowerCase(Locale.ROOT));
                    entity.load(new ValueInput(json));
                }
                level().addFreshEntity(entity);
                host.print("[spawn] " + entity.getId() + " " + BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()) + " at " + w[2] + " " + w[3] + " " + w[4]);
            }
            case "entity" -> {
                need(w, 2, "entity ID");
                describe(entity(w[1]));
            }
            case "energy" -> {
                need(w, 6, "energy X Y Z SIDE|none AMOUNT");
                Direction side = Arrays.stream(Direction.values()).filter(d -> d.name().equalsIgnoreCase(w[4])).findFirst().orElse(null);
                if (side == null && !w[4].equals("none")) throw new Usage("no side " + w[4] + " (up, down, north, south, east, west, none)");
                NeroEnergyStorage storage = host.loader().energy(level(), pos(w, 1), side);
                long taken = storage == null ? -1 : storage.insert(Long.parseLong(w[5]), false);
                host.print("[energy] " + (taken < 0 ? "nothing takes energy at " + w[1] + " " + w[2] + " " + w[3] + " from " + w[4] : "inserted " + taken + " of " + w[5]));
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    boolean playerVerb(ServerPlayer player, String[] w) {
        String who = "[" + w[0] + " " + player.getScoreboardName() + "] ";
        var inventory = player.getInventory();
        switch (w[0]) {
            case "give" -> {
                need(w, 2, "NAME give ITEM [COUNT]");
                ItemStack stack = new ItemStack(item(w[1]), w.length > 2 ? Integer.parseInt(w[2]) : 1);
                String text = stack(stack);
                host.print(who + (inventory.add(stack) ? "got " + text : "no room for " + text));
            }
            case "hold" -> {
                need(w, 2, "NAME hold ITEM [COUNT] [offhand]");
                boolean offhand = w[w.length - 1].equals("offhand");
                int count = w.length > 2 && !w[2].equals("offhand") ? Integer.parseInt(w[2]) : 1;
                ItemStack stack = w[1].equals("nothing") ? ItemStack.EMPTY : new ItemStack(item(w[1]), count);
                player.setItemInHand(offhand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND, stack);
                host.print(who + "holds " + stack(stack) + (offhand ? " in the off hand" : ""));
            }
            case "select" -> {
                need(w, 2, "NAME select HOTBAR_SLOT (0-8)");
                inventory.setSelectedSlot(Math.clamp(Integer.parseInt(w[1]), 0, 8));
                host.print(who + "holds " + stack(player.getMainHandItem()) + " (hotbar slot " + inventory.getSelectedSlot() + ")");
            }
            case "wear" -> {
                String usage = "NAME wear head|chest|legs|feet ITEM|nothing";
                need(w, 3, usage);
                EquipmentSlot slot = switch (w[1]) {
                    case "head" -> EquipmentSlot.HEAD;
                    case "chest" -> EquipmentSlot.CHEST;
                    case "legs" -> EquipmentSlot.LEGS;
                    case "feet" -> EquipmentSlot.FEET;
                    default -> throw new Usage("usage: " + usage);
                };
                ItemStack stack = w[2].equals("nothing") ? ItemStack.EMPTY : new ItemStack(item(w[2]));
                player.setItemSlot(slot, stack);
                host.print(who + "wears " + stack(stack) + " on " + w[1]);
            }
            case "inv" -> host.print(who + contents(inventory.getContainerSize(), inventory::getItem));
            case "status" -> {
                List<String> effects = player.getActiveEffects().stream().map(e -> e.getEffect().unwrapKey().map(k -> k.identifier().toString()).orElse("?")
                        + (e.getAmplifier() > 0 ? " " + (e.getAmplifier() + 1) : "") + " " + e.getDuration() + "t").sorted().toList();
                Vec3 motion = player.getDeltaMovement();
                host.print(who + "health " + player.getHealth() + "/" + player.getMaxHealth() + ", food " + player.getFoodData().getFoodLevel()
                        + ", xp " + player.experienceLevel + " (" + player.totalExperience + " points), " + player.gameMode.getGameModeForPlayer().getName()
                        + " at " + pos(player.blockPosition()) + ", effects " + (effects.isEmpty() ? "none" : String.join(", ", effects))
                        + (motion.lengthSqr() > 0 ? String.format(Locale.ROOT, ", moving %.2f %.2f %.2f", motion.x, motion.y, motion.z) : ""));
            }
            case "at" -> {
                need(w, 4, "NAME at X Y Z");
                player.setPos(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
                host.print(who + "now at " + pos(player.blockPosition()));
            }
            case "look" -> {
                need(w, 3, "NAME look YAW PITCH");
                player.setYRot(Float.parseFloat(w[1]));
                player.setXRot(Float.parseFloat(w[2]));
                host.print(who + "looks " + w[1] + " " + w[2]);
            }
            case "mode" -> {
                need(w, 2, "NAME mode survival|creative|adventure|spectator");
                GameType mode = GameType.byName(w[1]);
                if (mode == null) throw new Usage("usage: NAME mode survival|creative|adventure|spectator");
                player.setGameMode(mode);
                host.print(who + w[1]);
            }
            case "sneak" -> {
                need(w, 2, "NAME sneak on|off");
                player.setShiftKeyDown(w[1].equals("on"));
                host.print(who + (player.isShiftKeyDown() ? "sneaking" : "standing"));
            }
            case "xp" -> {
                need(w, 2, "NAME xp LEVELS");
                player.experienceLevel = Integer.parseInt(w[1]);
                host.print(who + player.experienceLevel + " levels");
            }
            case "place" -> {
                need(w, 5, "NAME place BLOCK X Y Z");
                BlockPos pos = pos(w, 2);
                BlockState state = state(w[1]);
                level().setBlockAndUpdate(pos, state);
                // The state is set directly and only setPlacedBy runs, unlike a vanilla placement
                // through the block item, which takes the state from getStateForPlacement, checks
                // that the spot can be replaced and uses up the held item.
                state.getBlock().setPlacedBy(level(), pos, state, player, new ItemStack(state.getBlock()));
                describe(pos);
            }
            case "use" -> {
                need(w, 4, "NAME use X Y Z [offhand]");
                host.print(who + useOn(player, pos(w, 1), hand(w, 4)));
            }
            case "interact" -> {
                need(w, 2, "NAME interact ID [offhand]");
                host.print(who + entity(w[1]).interact(player, hand(w, 2)));
            }
            case "useitem" -> host.print(who + player.getItemInHand(hand(w, 1)).use(player.level(), player, hand(w, 1)));
            case "eat" -> {
                ItemStack food = player.getMainHandItem();
                if (food.isEmpty()) throw new Usage("usage: NAME eat (with food in the main hand)");
                // Eats at once, without the use duration that vanilla counts down while the item
                // is held in use.
                player.setItemInHand(InteractionHand.MAIN_HAND, food.finishUsingItem(player.level(), player));
                host.print(who + "ate; food " + player.getFoodData().getFoodLevel() + ", holds " + stack(player.getMainHandItem()));
            }
            case "break" -> {
                // ServerPlayerGameMode.destroyBlock: the loader's break hooks, removal, then the held tool wears.
                need(w, 4, "NAME break X Y Z");
                BlockState state = player.level().getBlockState(pos(w, 1));
                host.print(who + (state.isAir() ? "nothing to break" : player.gameMode.destroyBlock(pos(w, 1)) ? "broke " + state : "could not break " + state));
            }
            case "attack" -> {
                need(w, 2, "NAME attack ID [DAMAGE]");
                Entity target = entity(w[1]);
                if (target == player) throw new Usage("a player can't attack itself");
                if (w.length > 2) player.attack(target, Float.parseFloat(w[2]));
                else player.attack(target);
                host.print(who + (target instanceof LivingEntity living ? "health " + living.getHealth() + (living.isDeadOrDying() ? ", dead" : "") : "hit"));
            }
            case "open" -> {
                need(w, 4, "NAME open X Y Z [LOOT_TABLE]");
                if (!(level().getBlockEntity(pos(w, 1)) instanceof RandomizableContainer chest))
                    throw new Usage("no loot container at " + w[1] + " " + w[2] + " " + w[3]);
                // The table a structure would have given the chest, seeded by its position.
                if (w.length > 4) chest.setLootTable(ResourceKey.create(Registries.LOOT_TABLE, Identifier.parse(w[4])), pos(w, 1).asLong());
                chest.unpackLootTable(player);
                host.print(who + contents(chest.getContainerSize(), chest::getItem));
            }
            case "hurt" -> {
                need(w, 3, "NAME hurt DAMAGE_TYPE AMOUNT");
                var type = ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.parse(w[1]));
                boolean hit = player.hurtServer(level(), player.damageSources().source(type), Float.parseFloat(w[2]));
                host.print(who + (hit ? "" : "unhurt, ") + "health " + player.getHealth());
            }
            case "food" -> {
                var food = player.getFoodData();
                if (w.length > 1) food.setFoodLevel(Integer.parseInt(w[1]));
                host.print(who + "food " + food.getFoodLevel() + ", saturation " + food.getSaturationLevel() + ", exhaustion " + food.getExhaustionLevel());
            }
            case "craft" -> {
                need(w, 2, "NAME craft ITEM [COUNT]");
                host.print(who + craft(player, item(w[1]), w.length > 2 ? Integer.parseInt(w[2]) : 1));
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    // Vanilla's order: the block's useItemOn, then useWithoutItem on TRY_WITH_EMPTY_HAND (main hand), then the item's useOn.
    private static String useOn(ServerPlayer player, BlockPos pos, InteractionHand hand) {
        ServerLevel level = player.level();
        ItemStack stack = player.getItemInHand(hand);
        BlockState state = level.getBlockState(pos);
        // The hit is always the block's centre on its top face, unlike vanilla, where it is the
        // point and face the player clicked.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        if (!player.isShiftKeyDown() || player.getMainHandItem().isEmpty() && player.getOffhandItem().isEmpty()) {
            InteractionResult result = state.useItemOn(stack, level, player, hand, hit);
            if (result == InteractionResult.TRY_WITH_EMPTY_HAND && hand == InteractionHand.MAIN_HAND) result = state.useWithoutItem(level, player, hit);
            if (result.consumesAction()) return "block: " + result;
        }
        // The stack's count is not put back afterwards, unlike vanilla's useItemOn, which restores
        // it in creative mode after useOn.
        return stack.isEmpty() ? "nothing happened" : "item: " + stack.useOn(new UseOnContext(player, hand, hit));
    }

    private static String craft(ServerPlayer player, Item item, int times) {
        for (RecipeHolder<?> holder : player.level().getServer().getRecipeManager().getRecipes()) {
            if (!(holder.value() instanceof CraftingRecipe recipe) || !recipe.assemble(CraftingInput.EMPTY).is(item)) continue;
            int made = 0;
            // Only the ingredients are taken; unlike grid crafting, their remaining items, such as
            // the empty bucket left by a water bucket, are not given back.
            for (; made < times && take(player, recipe.placementInfo()); made++) {
                // Taken from the grid: the crafted-by hook runs, then the items go to the inventory.
                ItemStack result = recipe.assemble(CraftingInput.EMPTY);
                result.onCraftedBy(player, result.getCount());
                player.getInventory().placeItemBackInInventory(result, Prediction.SERVER_ONLY);
            }
            return (made == 0 ? "missing ingredients for " : "crafted " + made + " x ") + holder.id().identifier();
        }
        return "no crafting recipe makes " + BuiltInRegistries.ITEM.getKey(item);
    }

    // Takes one item per ingredient, or nothing when any is missing.
    private static boolean take(ServerPlayer player, PlacementInfo placement) {
        var inventory = player.getInventory();
        int[] used = placement.uses(inventory.getContainerSize(), inventory::getItem, Integer.MAX_VALUE);
        for (int slot = 0; used != null && slot < used.length; slot++) if (used[slot] > 0) inventory.removeItem(slot, used[slot]);
        return used != null;
    }

    // The data packs' worldgen/structure files by structure id.
    private Map<Identifier, JsonObject> structureFiles() throws IOException {
        Map<Identifier, JsonObject> files = new LinkedHashMap<>();
        for (var file : host.server().getResourceManager().listResources("worldgen/structure", id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = file.getKey().getPath();
            try (var reader = file.getValue().openAsReader()) {
                files.put(Identifier.fromNamespaceAndPath(file.getKey().getNamespace(), path.substring(19, path.length() - 5)), JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
        return files;
    }

    // A structure from its data file through its type's codec, or a plain one of that id (a vanilla one: its tags
    // still apply); one 16x8x16 piece around the position, stored in the chunks it covers.
    private void place(Identifier id, JsonObject json, BlockPos at) {
        var structures = level().structureManager().registry();
        Structure structure = structures.getValue(id);
        if (structure == null) {
            if (json == null) structure = new Structure(new Structure.StructureSettings()) {};
            else {
                StructureType<?> type = RegistrationProvider.registry(Registries.STRUCTURE_TYPE).getValue(Identifier.parse(json.get("type").getAsString()));
                if (type == null) throw new Usage("no structure type " + json.get("type").getAsString());
                structure = type.codec().codec().parse(JsonOps.INSTANCE, json).getOrThrow();
            }
            Registry.register(structures, id, structure);
        }
        BoundingBox box = new BoundingBox(at.getX() - 8, at.getY(), at.getZ() - 8, at.getX() + 7, at.getY() + 7, at.getZ() + 7);
        StructureStart start = new StructureStart(structure, List.of(new StructurePiece(box)));
        level().structureManager().addStart(start);
        ChunkPos home = new ChunkPos(at.getX() >> 4, at.getZ() >> 4);
        for (int x = box.minX() >> 4; x <= box.maxX() >> 4; x++)
            for (int z = box.minZ() >> 4; z <= box.maxZ() >> 4; z++) {
                LevelChunk chunk = level().getChunkSource().getChunkNow(x, z);
                if (chunk == null) continue;
                if (x == home.x && z == home.z) chunk.setStartForStructure(structure, start);
                chunk.addReferenceForStructure(structure, home.toLong());
            }
        host.print("[structure] " + id + " from " + box.minX() + " " + box.minY() + " " + box.minZ() + " to " + box.maxX() + " " + box.maxY() + " " + box.maxZ());
    }

    private static final class PlainMob extends Mob implements Enemy {
        @SuppressWarnings("unchecked")
        PlainMob(EntityType<?> type, Level level) { super((EntityType<? extends Mob>) type, level); }
    }

    Entity entity(String id) {
        Entity entity = level().getEntity(Integer.parseInt(id));
        if (entity == null) throw new Usage("no entity " + id);
        return entity;
    }

    private void describe(Entity entity) {
        StringBuilder line = new StringBuilder("[entity " + entity.getId() + "] " + BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()) + " at " + pos(entity.blockPosition()));
        if (entity instanceof LivingEntity living) {
            line.append(" health ").append(living.getHealth()).append("/").append(living.getMaxHealth());
            living.getActiveEffects().forEach(e -> line.append(" effect ").append(e.getEffect().unwrapKey().map(k -> k.identifier().toString()).orElse("?")));
        }
        ValueOutput data = new ValueOutput();
        entity.saveWithoutId(data);
        if (data.json().size() > 0) line.append(" ").append(data.json());
        if (entity instanceof Mob mob)
            line.append(" getTarget ").append(mob.getTarget() == null ? null : "entity " + mob.getTarget().getId()).append(" isAggressive ").append(mob.isAggressive());
        if (entity.isRemoved()) line.append(" (removed)");
        host.print(line.toString());
    }

    private void describe(BlockPos pos) {
        BlockState state = level().getBlockState(pos);
        BlockEntity entity = level().getBlockEntity(pos);
        String data = "";
        if (entity != null) {
            ValueOutput out = new ValueOutput();
            entity.saveWithoutMetadata(out);
            data = " " + entity.getClass().getSimpleName() + " " + out.json();
        }
        host.print("[block " + pos(pos) + "] " + (state.isAir() ? "air" : state) + data);
    }

    private static String contents(int size, IntFunction<ItemStack> slot) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < size; i++) if (!slot.apply(i).isEmpty()) items.add(i + ": " + stack(slot.apply(i)));
        return items.isEmpty() ? "empty" : String.join(", ", items);
    }

    static String pos(BlockPos pos) { return pos.getX() + " " + pos.getY() + " " + pos.getZ(); }

    private static BlockPos pos(String[] w, int at) { return new BlockPos(Integer.parseInt(w[at]), Integer.parseInt(w[at + 1]), Integer.parseInt(w[at + 2])); }

    private static InteractionHand hand(String[] w, int at) { return w.length > at && w[at].equals("offhand") ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND; }

    // BLOCK or BLOCK[property=value,...], as commands write a block state.
    private static BlockState state(String spec) {
        int open = spec.indexOf('[');
        String id = open < 0 ? spec : spec.substring(0, open);
        Block block = BuiltInRegistries.BLOCK.getOptional(Identifier.parse(id)).orElseThrow(() -> new Usage("no block " + id));
        BlockState state = block.defaultBlockState();
        if (open >= 0)
            for (String pair : spec.substring(open + 1, spec.length() - 1).split(",")) {
                String[] kv = pair.split("=", 2);
                Property<?> property = block.getStateDefinition().getProperty(kv[0]);
                if (property == null || kv.length < 2) throw new Usage("no property " + pair + " on " + BuiltInRegistries.BLOCK.getKey(block));
                state = with(state, property, kv[1]);
            }
        return state;
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value) {
        return state.setValue(property, property.getValue(value).orElseThrow(() -> new Usage("no value " + value + " for " + property)));
    }

    private static Item item(String id) { return BuiltInRegistries.ITEM.getOptional(Identifier.parse(id)).orElseThrow(() -> new Usage("no item " + id)); }

    // Count, id, wear, and whether the stack carries components of its own (a bound compass, a banner's patterns).
    static String stack(ItemStack stack) {
        if (stack.isEmpty()) return "nothing";
        return stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem())
                + (stack.isDamageableItem() ? " (" + (stack.getMaxDamage() - stack.getDamageValue()) + "/" + stack.getMaxDamage() + ")" : "")
                + (stack.getComponentsPatch().isEmpty() ? "" : " +" + stack.getComponentsPatch().size() + " components");
    }
}
