// Stand-in for the game world's actions in the console host: blocks, entities and energy, and what players do with items and blocks (in vanilla's order).
package standin;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.ChunkPos;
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
import za.co.weldedor.nerolandcore.registry.RegistrationProvider;

final class WorldActions {
    private final HostSession host;

    WorldActions(HostSession host) { this.host = host; }

    private ServerLevel level() { return host.server().overworld(); }

    boolean serverVerb(String[] w) {
        switch (w[0]) {
            case "setblock" -> {
                HostSession.need(w, 5, "setblock X Y Z BLOCK");
                BlockPos pos = pos(w, 1);
                level().setBlockAndUpdate(pos, state(w[4]));
                describe(pos);
            }
            case "block" -> {
                HostSession.need(w, 4, "block X Y Z");
                describe(pos(w, 1));
            }
            case "outpost" -> {
                HostSession.need(w, 5, "outpost FACTION X Y Z");
                outpost(w[1], pos(w, 2));
            }
            case "structure" -> {
                HostSession.need(w, 5, "structure ID X Y Z");
                structure(w[1], pos(w, 2));
            }
            case "spawn" -> {
                HostSession.need(w, 5, "spawn TYPE X Y Z [FACTION]");
                Entity entity = spawn(w);
                host.print("[spawn] " + entity.getId() + " " + BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()) + " at " + w[2] + " " + w[3] + " " + w[4]);
            }
            case "entity" -> {
                HostSession.need(w, 2, "entity ID");
                describe(entity(w[1]));
            }
            case "energy" -> {
                HostSession.need(w, 6, "energy X Y Z SIDE|none AMOUNT");
                Direction side = java.util.Arrays.stream(Direction.values()).filter(d -> d.name().equalsIgnoreCase(w[4])).findFirst().orElse(null);
                if (side == null && !w[4].equals("none")) throw new HostSession.Usage("no side " + w[4] + " (up, down, north, south, east, west, none)");
                long taken = host.loader().insertEnergy(level(), pos(w, 1), side, Long.parseLong(w[5]));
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
        switch (w[0]) {
            case "give" -> {
                HostSession.need(w, 2, "NAME give ITEM [COUNT]");
                ItemStack stack = new ItemStack(item(w[1]), w.length > 2 ? Integer.parseInt(w[2]) : 1);
                String text = stack(stack);
                host.print(who + (player.getInventory().add(stack) ? "got " + text : "no room for " + text));
            }
            case "hold" -> {
                HostSession.need(w, 2, "NAME hold ITEM [COUNT] [offhand]");
                boolean offhand = w[w.length - 1].equals("offhand");
                int count = w.length > 2 && !w[2].equals("offhand") ? Integer.parseInt(w[2]) : 1;
                ItemStack stack = w[1].equals("nothing") ? ItemStack.EMPTY : new ItemStack(item(w[1]), count);
                player.setItemInHand(offhand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND, stack);
                host.print(who + "holds " + stack(stack) + (offhand ? " in the off hand" : ""));
            }
            case "select" -> {
                HostSession.need(w, 2, "NAME select HOTBAR_SLOT (0-8)");
                player.getInventory().setSelectedSlot(Math.clamp(Integer.parseInt(w[1]), 0, 8));
                host.print(who + "holds " + stack(player.getMainHandItem()) + " (hotbar slot " + player.getInventory().getSelectedSlot() + ")");
            }
            case "wear" -> {
                HostSession.need(w, 3, "NAME wear head|chest|legs|feet ITEM|nothing");
                EquipmentSlot slot = switch (w[1]) {
                    case "head" -> EquipmentSlot.HEAD;
                    case "chest" -> EquipmentSlot.CHEST;
                    case "legs" -> EquipmentSlot.LEGS;
                    case "feet" -> EquipmentSlot.FEET;
                    default -> throw new HostSession.Usage("usage: NAME wear head|chest|legs|feet ITEM|nothing");
                };
                ItemStack stack = w[2].equals("nothing") ? ItemStack.EMPTY : new ItemStack(item(w[2]));
                player.setItemSlot(slot, stack);
                host.print(who + "wears " + stack(stack) + " on " + w[1]);
            }
            case "inv" -> {
                List<String> items = new ArrayList<>();
                for (int i = 0; i < player.getInventory().getContainerSize(); i++)
                    if (!player.getInventory().getItem(i).isEmpty()) items.add(i + ": " + stack(player.getInventory().getItem(i)));
                host.print(who + (items.isEmpty() ? "empty" : String.join(", ", items)));
            }
            case "status" -> {
                List<String> effects = player.getActiveEffects().stream().map(e -> e.getEffect().unwrapKey().map(k -> k.identifier().toString()).orElse("?")
                        + (e.getAmplifier() > 0 ? " " + (e.getAmplifier() + 1) : "") + " " + e.getDuration() + "t").sorted().toList();
                host.print(who + "health " + player.getHealth() + "/" + player.getMaxHealth() + ", food " + player.getFoodData().getFoodLevel()
                        + ", xp " + player.experienceLevel + " (" + player.totalExperience + " points), " + player.gameMode.getGameModeForPlayer().getName() + " at " + HostSession.pos(player.blockPosition())
                        + ", effects " + (effects.isEmpty() ? "none" : String.join(", ", effects))
                        + (player.getDeltaMovement().lengthSqr() > 0 ? String.format(java.util.Locale.ROOT, ", moving %.2f %.2f %.2f",
                                player.getDeltaMovement().x, player.getDeltaMovement().y, player.getDeltaMovement().z) : ""));
            }
            case "at" -> {
                HostSession.need(w, 4, "NAME at X Y Z");
                player.setPos(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
                host.print(who + "now at " + HostSession.pos(player.blockPosition()));
            }
            case "look" -> {
                HostSession.need(w, 3, "NAME look YAW PITCH");
                player.setYRot(Float.parseFloat(w[1]));
                player.setXRot(Float.parseFloat(w[2]));
                host.print(who + "looks " + w[1] + " " + w[2]);
            }
            case "mode" -> {
                HostSession.need(w, 2, "NAME mode survival|creative|adventure|spectator");
                GameType mode = GameType.byName(w[1]);
                if (mode == null) throw new HostSession.Usage("usage: NAME mode survival|creative|adventure|spectator");
                player.setGameMode(mode);
                host.print(who + w[1]);
            }
            case "sneak" -> {
                HostSession.need(w, 2, "NAME sneak on|off");
                player.setShiftKeyDown(w[1].equals("on"));
                host.print(who + (player.isShiftKeyDown() ? "sneaking" : "standing"));
            }
            case "xp" -> {
                HostSession.need(w, 2, "NAME xp LEVELS");
                player.experienceLevel = Integer.parseInt(w[1]);
                host.print(who + player.experienceLevel + " levels");
            }
            case "place" -> {
                HostSession.need(w, 5, "NAME place BLOCK X Y Z");
                BlockPos pos = pos(w, 2);
                BlockState state = state(w[1]);
                level().setBlockAndUpdate(pos, state);
                state.getBlock().setPlacedBy(level(), pos, state, player, new ItemStack(state.getBlock()));
                describe(pos);
            }
            case "use" -> {
                HostSession.need(w, 4, "NAME use X Y Z [offhand]");
                host.print(who + useOn(player, pos(w, 1), hand(w, 4)));
            }
            case "interact" -> {
                HostSession.need(w, 2, "NAME interact ID [offhand]");
                Entity target = entity(w[1]);
                host.print(who + target.interact(player, hand(w, 2)));
            }
            case "useitem" -> {
                InteractionHand hand = hand(w, 1);
                host.print(who + player.getItemInHand(hand).use(player.level(), player, hand));
            }
            case "eat" -> {
                ItemStack food = player.getMainHandItem();
                if (food.isEmpty()) throw new HostSession.Usage("usage: NAME eat (with food in the main hand)");
                player.setItemInHand(InteractionHand.MAIN_HAND, food.finishUsingItem(player.level(), player));
                host.print(who + "ate; food " + player.getFoodData().getFoodLevel() + ", holds " + stack(player.getMainHandItem()));
            }
            case "break" -> {
                HostSession.need(w, 4, "NAME break X Y Z");
                host.print(who + destroy(player, pos(w, 1)));
            }
            case "attack" -> {
                HostSession.need(w, 2, "NAME attack ID [DAMAGE]");
                Entity target = entity(w[1]);
                if (target == player) throw new HostSession.Usage("a player can't attack itself");
                if (w.length > 2) player.attack(target, Float.parseFloat(w[2]));
                else player.attack(target);
                host.print(who + (target instanceof LivingEntity living ? "health " + living.getHealth() + (living.isDeadOrDying() ? ", dead" : "") : "hit"));
            }
            case "open" -> {
                HostSession.need(w, 4, "NAME open X Y Z [LOOT_TABLE]");
                if (!(level().getBlockEntity(pos(w, 1)) instanceof net.minecraft.world.RandomizableContainer chest))
                    throw new HostSession.Usage("no loot container at " + w[1] + " " + w[2] + " " + w[3]);
                // The table a structure would have given the chest, seeded by its position.
                if (w.length > 4) chest.setLootTable(net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.LOOT_TABLE, Identifier.parse(w[4])), pos(w, 1).asLong());
                chest.unpackLootTable(player);
                List<String> items = new ArrayList<>();
                for (int i = 0; i < chest.getContainerSize(); i++) if (!chest.getItem(i).isEmpty()) items.add(i + ": " + stack(chest.getItem(i)));
                host.print(who + (items.isEmpty() ? "empty" : String.join(", ", items)));
            }
            case "hurt" -> {
                HostSession.need(w, 3, "NAME hurt DAMAGE_TYPE AMOUNT");
                var type = net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.DAMAGE_TYPE, Identifier.parse(w[1]));
                boolean hit = player.hurtServer(level(), player.damageSources().source(type), Float.parseFloat(w[2]));
                host.print(who + (hit ? "" : "unhurt, ") + "health " + player.getHealth());
            }
            case "food" -> {
                if (w.length > 1) player.getFoodData().setFoodLevel(Integer.parseInt(w[1]));
                var food = player.getFoodData();
                host.print(who + "food " + food.getFoodLevel() + ", saturation " + food.getSaturationLevel() + ", exhaustion " + food.getExhaustionLevel());
            }
            case "craft" -> {
                HostSession.need(w, 2, "NAME craft ITEM [COUNT]");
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
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        boolean bypass = player.isShiftKeyDown() && !(player.getMainHandItem().isEmpty() && player.getOffhandItem().isEmpty());
        if (!bypass) {
            InteractionResult result = state.useItemOn(stack, level, player, hand, hit);
            if (result.consumesAction()) return "block: " + result;
            if (result == InteractionResult.TRY_WITH_EMPTY_HAND && hand == InteractionHand.MAIN_HAND) {
                result = state.useWithoutItem(level, player, hit);
                if (result.consumesAction()) return "block: " + result;
            }
        }
        if (stack.isEmpty()) return "nothing happened";
        return "item: " + stack.useOn(new UseOnContext(player, hand, hit));
    }

    // ServerPlayerGameMode.destroyBlock: the loader's break hooks, removal, then the held tool wears.
    private static String destroy(ServerPlayer player, BlockPos pos) {
        BlockState state = player.level().getBlockState(pos);
        if (state.isAir()) return "nothing to break";
        return player.gameMode.destroyBlock(pos) ? "broke " + state : "could not break " + state;
    }

    private static String craft(ServerPlayer player, Item item, int times) {
        for (RecipeHolder<?> holder : player.level().getServer().getRecipeManager().getRecipes()) {
            if (!(holder.value() instanceof CraftingRecipe recipe) || !recipe.assemble(CraftingInput.EMPTY).is(item)) continue;
            int made = 0;
            while (made < times && take(player, recipe.placementInfo().ingredients())) {
                // Taking the result from the grid: the game's crafted-by hook runs, then the items go to the inventory.
                ItemStack result = recipe.assemble(CraftingInput.EMPTY);
                result.onCraftedBy(player, result.getCount());
                player.getInventory().placeItemBackInInventory(result, net.minecraft.util.Prediction.SERVER_ONLY);
                made++;
            }
            return made == 0 ? "missing ingredients for " + holder.id().identifier() : "crafted " + made + " x " + holder.id().identifier();
        }
        return "no crafting recipe makes " + BuiltInRegistries.ITEM.getKey(item);
    }

    // Takes one item per ingredient, or nothing when any is missing.
    private static boolean take(ServerPlayer player, List<Ingredient> ingredients) {
        var inventory = player.getInventory();
        int[] used = new int[inventory.getContainerSize()];
        int[] slots = new int[ingredients.size()];
        for (int i = 0; i < ingredients.size(); i++) {
            slots[i] = -1;
            for (int s = 0; s < used.length && slots[i] < 0; s++)
                if (ingredients.get(i).test(inventory.getItem(s)) && inventory.getItem(s).getCount() > used[s]) slots[i] = s;
            if (slots[i] < 0) return false;
            used[slots[i]]++;
        }
        for (int slot : slots) inventory.removeItem(slot, 1);
        return true;
    }

    // World generation's part: the data pack's structure of that faction (a worldgen/structure file
    // whose "faction" is FACTION), started at the position.
    private void outpost(String faction, BlockPos at) {
        var files = host.server().getResourceManager().listResources("worldgen/structure", id -> id.getPath().endsWith(".json"));
        for (var file : files.entrySet()) {
            JsonObject json = json(file.getValue());
            if (!json.has("faction") || !json.get("faction").getAsString().equals(faction)) continue;
            String path = file.getKey().getPath();
            place(Identifier.fromNamespaceAndPath(file.getKey().getNamespace(), path.substring(19, path.length() - 5)), json, at);
            return;
        }
        throw new HostSession.Usage("no worldgen structure with faction " + faction + " in the data packs");
    }

    // A structure by id: decoded from its data file through its type's codec, or, for a vanilla
    // structure the stand-ins have no type for, a plain structure of that id (its tags still apply).
    private void structure(String name, BlockPos at) {
        Identifier id = Identifier.parse(name);
        var file = host.server().getResourceManager().listResources("worldgen/structure",
                path -> path.getNamespace().equals(id.getNamespace()) && path.getPath().equals("worldgen/structure/" + id.getPath() + ".json"));
        place(id, file.isEmpty() ? null : json(file.values().iterator().next()), at);
    }

    private static JsonObject json(net.minecraft.server.packs.resources.Resource resource) {
        try (var reader = resource.openAsReader()) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    // One 16x8x16 piece around the position; the start and its references stored in the chunks it covers.
    private void place(Identifier id, JsonObject json, BlockPos at) {
        var structures = level().structureManager().registry();
        Structure structure = structures.getValue(id);
        if (structure == null) {
            if (json == null) {
                structure = new Structure(new Structure.StructureSettings()) {};
            } else {
                StructureType<?> type = RegistrationProvider.registry(Registries.STRUCTURE_TYPE).getValue(Identifier.parse(json.get("type").getAsString()));
                if (type == null) throw new HostSession.Usage("no structure type " + json.get("type").getAsString());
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

    private Entity spawn(String[] w) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getOptional(Identifier.parse(w[1]))
                .orElseThrow(() -> new HostSession.Usage("no entity type " + w[1]));
        Entity entity = type.create(level());
        // Vanilla mobs have no classes among the stand-ins: they spawn as plain mobs of their type.
        if (entity == null) entity = new PlainMob(type, level());
        entity.setPos(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
        // Saved entity data, as a structure template carries it: JSON, or a faction for an outpost mob.
        if (w.length > 5) {
            String data = String.join(" ", java.util.Arrays.copyOfRange(w, 5, w.length));
            JsonObject json = data.startsWith("{") ? JsonParser.parseString(data).getAsJsonObject() : new JsonObject();
            if (!data.startsWith("{")) json.addProperty("OutpostFaction", data.toLowerCase(java.util.Locale.ROOT));
            entity.load(new ValueInput(json));
        }
        level().addFreshEntity(entity);
        return entity;
    }

    // The host's vanilla mobs are all monsters (zombies, spiders, skeletons...).
    private static final class PlainMob extends Mob implements net.minecraft.world.entity.monster.Enemy {
        @SuppressWarnings("unchecked")
        PlainMob(EntityType<?> type, Level level) { super((EntityType<? extends Mob>) type, level); }
    }

    Entity entity(String id) {
        Entity entity = level().getEntity(Integer.parseInt(id));
        if (entity == null) throw new HostSession.Usage("no entity " + id);
        return entity;
    }

    private void describe(Entity entity) {
        StringBuilder line = new StringBuilder("[entity " + entity.getId() + "] " + BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType())
                + " at " + HostSession.pos(entity.blockPosition()));
        if (entity instanceof LivingEntity living) {
            line.append(" health ").append(living.getHealth()).append("/").append(living.getMaxHealth());
            living.getActiveEffects().forEach(e -> line.append(" effect ").append(e.getEffect().unwrapKey().map(k -> k.identifier().toString()).orElse("?")));
        }
        ValueOutput data = new ValueOutput();
        entity.saveWithoutId(data);
        if (data.json().size() > 0) line.append(" ").append(data.json());
        for (String getter : List.of("getTarget", "isAggressive")) {
            try {
                Object value = entity.getClass().getMethod(getter).invoke(entity);
                line.append(" ").append(getter).append(" ").append(value instanceof Entity e ? "entity " + e.getId() : value);
            } catch (ReflectiveOperationException e) {
                // the entity has no such getter
            }
        }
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
        host.print("[block " + HostSession.pos(pos) + "] " + (state.isAir() ? "air" : state) + data);
    }

    private static BlockPos pos(String[] w, int at) {
        return new BlockPos(Integer.parseInt(w[at]), Integer.parseInt(w[at + 1]), Integer.parseInt(w[at + 2]));
    }

    private static InteractionHand hand(String[] w, int at) {
        return w.length > at && w[at].equals("offhand") ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
    }

    // BLOCK or BLOCK[property=value,...], as commands write a block state.
    private static BlockState state(String spec) {
        int open = spec.indexOf('[');
        Block block = block(open < 0 ? spec : spec.substring(0, open));
        BlockState state = block.defaultBlockState();
        if (open >= 0)
            for (String pair : spec.substring(open + 1, spec.length() - 1).split(",")) {
                String[] kv = pair.split("=", 2);
                Property<?> property = block.getStateDefinition().getProperty(kv[0]);
                if (property == null || kv.length < 2) throw new HostSession.Usage("no property " + pair + " on " + id(block));
                state = with(state, property, kv[1]);
            }
        return state;
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value) {
        return state.setValue(property, property.getValue(value).orElseThrow(() -> new HostSession.Usage("no value " + value + " for " + property)));
    }

    private static Block block(String id) {
        return BuiltInRegistries.BLOCK.getOptional(Identifier.parse(id)).orElseThrow(() -> new HostSession.Usage("no block " + id));
    }

    private static Item item(String id) {
        return BuiltInRegistries.ITEM.getOptional(Identifier.parse(id)).orElseThrow(() -> new HostSession.Usage("no item " + id));
    }

    private static String id(Block block) { return String.valueOf(BuiltInRegistries.BLOCK.getKey(block)); }

    // Count, id, wear, and whether the stack carries components of its own (a bound compass, a banner's patterns).
    static String stack(ItemStack stack) {
        if (stack.isEmpty()) return "nothing";
        return stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem())
                + (stack.isDamageableItem() ? " (" + (stack.getMaxDamage() - stack.getDamageValue()) + "/" + stack.getMaxDamage() + ")" : "")
                + (stack.getComponentsPatch().isEmpty() ? "" : " +" + stack.getComponentsPatch().size() + " components");
    }
}
