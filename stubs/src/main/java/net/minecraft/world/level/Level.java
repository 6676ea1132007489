// Stand-in for Minecraft's Level: a dimension with its blocks, block entities and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dimension")), Identifier.withDefaultNamespace("overworld"));
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    protected long gameTime;
    // Air is stored as absence; every chunk counts as loaded until the host unloads it.
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Set<Long> unloadedChunks = new HashSet<>();
    // Players too; removed ones are dropped on the next entity tick.
    private final List<Entity> entities = new ArrayList<>();
    private final WorldBorder worldBorder = new WorldBorder();

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public ResourceKey<Level> dimension() { return dimension; }

    public boolean isClientSide() { return clientSide; }

    public long getGameTime() { return gameTime; }

    public MinecraftServer getServer() { return null; }

    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }

    // A block entity stays while its block does; otherwise it is removed and an entity block gets a new one.
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored: no neighbour, shape or client updates happen here, unlike
        // Minecraft's setBlock.
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        BlockEntity entity = blockEntities.get(pos);
        if (entity != null && old.getBlock() == state.getBlock()) return true;
        if (entity != null) {
            entity.preRemoveSideEffects(pos, old);
            entity.setRemoved();
            blockEntities.remove(pos);
        }
        BlockEntity created = state.getBlock() instanceof EntityBlock block ? block.newBlockEntity(pos, state) : null;
        if (created != null) {
            created.setLevel(this);
            blockEntities.put(pos, created);
        }
        return true;
    }

    /**
     * Always leaves air and ignores isMoving, whereas Minecraft leaves the position's fluid, so
     * water stays where a waterlogged block was.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState()); }

    // The stand-in keeps no client copy to update.
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    public WorldBorder getWorldBorder() { return worldBorder; }

    // No spawn protection (as in single-player).
    public boolean mayInteract(Entity entity, BlockPos pos) { return worldBorder.isWithinBounds(pos); }

    public boolean hasChunk(int chunkX, int chunkZ) { return !unloadedChunks.contains(ChunkPos.asLong(chunkX, chunkZ)); }

    public boolean hasChunkAt(BlockPos pos) { return hasChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    public void setChunkLoaded(int chunkX, int chunkZ, boolean loaded) {
        if (loaded) unloadedChunks.remove(ChunkPos.asLong(chunkX, chunkZ));
        else unloadedChunks.add(ChunkPos.asLong(chunkX, chunkZ));
    }

    public Map<BlockPos, BlockEntity> blockEntitiesIn(ChunkPos chunk) {
        Map<BlockPos, BlockEntity> found = new HashMap<>();
        blockEntities.forEach((pos, entity) -> {
            if (pos.getX() >> 4 == chunk.x && pos.getZ() >> 4 == chunk.z) found.put(pos, entity);
        });
        return found;
    }

    public DamageSources damageSources() { return DAMAGE_SOURCES; }

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity)) return false;
        return entities.add(entity);
    }

    public List<? extends Player> players() {
        List<Player> found = new ArrayList<>();
        for (Entity entity : entities) if (entity instanceof Player player && !player.isRemoved()) found.add(player);
        return found;
    }

    // Players last.
    public List<Entity> getAllEntities() {
        List<Entity> all = new ArrayList<>();
        for (Entity entity : entities) if (!entity.isRemoved() && !(entity instanceof Player)) all.add(entity);
        all.addAll(players());
        return all;
    }

    public Entity getEntity(int id) {
        for (Entity entity : getAllEntities()) if (entity.getId() == id) return entity;
        return null;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except && filter.test(e));
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(box) && filter.test(type.cast(entity))) found.add(type.cast(entity));
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    public void tickEntities() {
        for (Entity entity : getAllEntities()) if (!entity.isRemoved()) entity.tick();
        entities.removeIf(Entity::isRemoved);
    }

    public DimensionType dimensionType() {
        String path = dimension.identifier().getPath();
        return new DimensionType(!path.equals("the_nether") && !path.equals("the_end"));
    }

    // One above the highest block with collision; -64 for an empty column.
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored and every type reads collision shapes, unlike Minecraft,
        // where each type has its own rule, such as counting leaves or fluids.
        for (int y = 319; y >= -64; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            if (!getBlockState(pos).getCollisionShape(this, pos).isEmpty()) return y + 1;
        }
        return -64;
    }

    /**
     * Fixed bounds for every dimension, whereas Minecraft reads them from the dimension type.
     */
    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < -64 || pos.getY() > 319; }

    public Holder<Biome> getBiome(BlockPos pos) { return Biomes.of(dimension); }

    /**
     * Any non-air block above counts as cover, even glass, whereas Minecraft judges by sky light.
     */
    public boolean canSeeSky(BlockPos pos) {
        for (int y = pos.getY() + 1; y < 320; y++) {
            if (!getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).isAir()) return false;
        }
        return true;
    }
}
