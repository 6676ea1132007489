// Stand-in for Minecraft's Level: a dimension with its side, game-time counter, blocks and block entities, entities and sky.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dimension")), Identifier.withDefaultNamespace("overworld"));

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public ResourceKey<Level> dimension() { return dimension; }

    public boolean isClientSide() { return clientSide; }

    public long getGameTime() { return gameTime; }

    public MinecraftServer getServer() { return null; }

    // Blocks and block entities per position (air is stored as absence); every chunk counts as loaded until the host unloads it.
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Set<Long> unloadedChunks = new HashSet<>();

    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }

    /** False when the position already holds that state. A block entity stays while its block does; otherwise it runs its removal side effects and an entity block gets a new one. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        BlockEntity entity = blockEntities.get(pos);
        if (entity != null && old.getBlock() == state.getBlock()) {
            entity.setBlockState(state);
            return true;
        }
        if (entity != null) {
            entity.preRemoveSideEffects(pos, old);
            entity.setRemoved();
            blockEntities.remove(pos);
        }
        if (state.getBlock() instanceof EntityBlock block) {
            BlockEntity created = block.newBlockEntity(pos, state);
            if (created != null) {
                created.setLevel(this);
                blockEntities.put(pos, created);
            }
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL); }

    /** Would push the block to watching clients; the stand-in keeps no client copy. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    private final net.minecraft.world.level.border.WorldBorder worldBorder = new net.minecraft.world.level.border.WorldBorder();

    public net.minecraft.world.level.border.WorldBorder getWorldBorder() { return worldBorder; }

    // No spawn protection here (as in single-player): inside the border anyone may interact.
    public boolean mayInteract(Entity entity, BlockPos pos) { return worldBorder.isWithinBounds(pos); }

    public boolean hasChunk(int chunkX, int chunkZ) { return !unloadedChunks.contains(ChunkPos.asLong(chunkX, chunkZ)); }

    public boolean hasChunkAt(BlockPos pos) { return hasChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    /** Host and tests: marks one chunk loaded or unloaded. */
    public void setChunkLoaded(int chunkX, int chunkZ, boolean loaded) {
        if (loaded) unloadedChunks.remove(ChunkPos.asLong(chunkX, chunkZ));
        else unloadedChunks.add(ChunkPos.asLong(chunkX, chunkZ));
    }

    /** The block entities inside one chunk. */
    public Map<BlockPos, BlockEntity> blockEntitiesIn(ChunkPos chunk) {
        Map<BlockPos, BlockEntity> found = new HashMap<>();
        blockEntities.forEach((pos, entity) -> {
            if (pos.getX() >> 4 == chunk.x && pos.getZ() >> 4 == chunk.z) found.put(pos, entity);
        });
        return found;
    }

    // Entities added to this level (players come from players()); removed ones are dropped on the next entity tick.
    private final List<Entity> entities = new ArrayList<>();
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();

    public DamageSources damageSources() { return DAMAGE_SOURCES; }

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity)) return false;
        entities.add(entity);
        return true;
    }

    /** The players in this level: here those added as entities. */
    public List<? extends Player> players() {
        List<Player> found = new ArrayList<>();
        for (Entity entity : entities) if (entity instanceof Player player && !player.isRemoved()) found.add(player);
        return found;
    }

    /** Every live entity and player of this level, players last. */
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
        List<Entity> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity != except && entity.getBoundingBox().intersects(box) && filter.test(entity)) found.add(entity);
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getEntities(null, box, e -> true)) {
            if (type.isInstance(entity) && filter.test(type.cast(entity))) found.add(type.cast(entity));
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    /** One tick for every entity and player here, then removed entities are dropped. */
    public void tickEntities() {
        for (Entity entity : getAllEntities()) if (!entity.isRemoved()) entity.tick();
        entities.removeIf(Entity::isRemoved);
    }

    // The Nether and the End have no sky light; every other dimension has.
    public DimensionType dimensionType() {
        String path = dimension.identifier().getPath();
        return new DimensionType(!path.equals("the_nether") && !path.equals("the_end"));
    }

    // One above the column's highest block of that kind (any block for the surface types, a block with collision for the motion-blocking ones); -64 for an empty column.
    public int getHeight(net.minecraft.world.level.levelgen.Heightmap.Types type, int x, int z) {
        boolean anyBlock = type == net.minecraft.world.level.levelgen.Heightmap.Types.WORLD_SURFACE
                || type == net.minecraft.world.level.levelgen.Heightmap.Types.OCEAN_FLOOR;
        for (int y = 319; y >= -64; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = getBlockState(pos);
            if (!state.isAir() && (anyBlock || !state.getCollisionShape(this, pos).isEmpty())) return y + 1;
        }
        return -64;
    }

    /** Outside the world's build height, y -64 to 319. */
    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < -64 || pos.getY() > 319; }

    public net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> getBiome(BlockPos pos) {
        return net.minecraft.world.level.biome.Biomes.of(dimension);
    }

    /** Open sky: no block above the position, up to the top of the world (y 319). */
    public boolean canSeeSky(BlockPos pos) {
        for (int y = pos.getY() + 1; y < 320; y++) {
            if (!getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).isAir()) return false;
        }
        return true;
    }
}
