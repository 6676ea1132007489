/*
 * Declares the mod's block and block-entity-type registry entries under the "nerofactions"
 * namespace. Each block entry gives a factory that receives the entry's registry key and builds
 * the block from properties carrying that key, a map colour, hardness and resistance, and a sound.
 * Seven of the ten blocks also get a block-entity type, whose factory looks the matching block up
 * through its entry's get(). Everything happens in static initializers, so calling the empty
 * init() is what makes every register call run. The block entries must resolve before any
 * block-entity factory runs.
 */
package za.co.weldedor.nerofactions.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

import za.co.weldedor.nerofactions.block.ContractBoardBlock;
import za.co.weldedor.nerofactions.block.FactionRegistryBlock;
import za.co.weldedor.nerofactions.block.TradeTerminalBlock;
import za.co.weldedor.nerofactions.content.faction.corporation.CorporateTerminalBlock;
import za.co.weldedor.nerofactions.content.faction.freecolonists.CommunityWorkbenchBlock;
import za.co.weldedor.nerofactions.content.faction.minerunion.QuotaBoardBlock;
import za.co.weldedor.nerofactions.content.faction.salvagers.DeconstructorBlock;
import za.co.weldedor.nerofactions.content.faction.spaceguild.NavigationBeaconBlock;
import za.co.weldedor.nerofactions.content.faction.terraformingauthority.AtmosphereProcessorBlock;
import za.co.weldedor.nerofactions.content.faction.voidcult.VoidAltarBlock;
import za.co.weldedor.nerolandcore.registry.BlockEntityTypeCompat;
import za.co.weldedor.nerolandcore.registry.RegistrationProvider;

/** Block and block-entity type registration. */
public final class NeroFactionsBlocks {

    /**
     * Declared above every block entry because Java initializes static fields in textual order,
     * and the entries below call register on this provider.
     */
    public static final RegistrationProvider<Block> BLOCKS =
            RegistrationProvider.get(Registries.BLOCK, "nerofactions");

    /**
     * The factory passes the key to setId, so the properties carry the same id the block is
     * registered under. strength(3.0f, 6.0f) sets a destroy time of 3.0 and an explosion
     * resistance of 6.0. requiresCorrectToolForDrops appears only on this block and gates its
     * drops on breaking it with a suitable tool.
     */
    public static final RegistrationProvider.RegistryEntry<Block> TRADE_TERMINAL =
            BLOCKS.register("trade_terminal", key -> new TradeTerminalBlock(BlockBehaviour.Properties.of()
                    .setId(key)
                    .mapColor(MapColor.COLOR_CYAN)
                    .strength(3.0f, 6.0f)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.METAL)));

    /**
     * Same colour, strength and sound as the trade terminal, but its drops are not gated on the
     * tool.
     */
    public static final RegistrationProvider.RegistryEntry<Block> FACTION_REGISTRY =
            BLOCKS.register("faction_registry", key -> new FactionRegistryBlock(BlockBehaviour.Properties.of()
                    .setId(key)
                    .mapColor(MapColor.COLOR_CYAN)
                    .strength(3.0f, 6.0f)
                    .sound(SoundType.METAL)));

    public static final RegistrationProvider.RegistryEntry<Block> CONTRACT_BOARD =
            BLOCKS.register("contract_board", key -> new ContractBoardBlock(BlockBehaviour.Properties.of()
                    .setId(key)
                    .mapColor(MapColor.COLOR_CYAN)
                    .strength(3.0f, 6.0f)
                    .sound(SoundType.METAL)));

    /**
     * Orange map colour; this is the first of the blocks that also get a block-entity type below.
     */
    public static final RegistrationProvider.RegistryEntry<Block> QUOTA_BOARD =
            BLOCKS.register("quota_board", key -> new QuotaBoardBlock(BlockBehaviour.Properties.of()
                    .setId(key)
                    .mapColor(MapColor.COLOR_ORANGE)
                    .strength(3.0f, 6.0f)
                    .sound(SoundType.METAL)));

    /**
     * lightLevel returns 12 for every state, so the beacon gives off the same light on the 0–15
     * scale whatever its block state.
     */
    public static final RegistrationProvider.RegistryEntry<Block> NAVIGATION_BEACON =
            BLOCKS.register("navigation_beacon", key -> new NavigationBeaconBlock(BlockBehaviour.Properties.of()
                    .setId(key)
                    .mapColor(MapColor.COLOR_BLUE)
                    .strength(3.0f, 6.0f)
                    .sound(SoundType.METAL)
                    .lightLevel(state -> 12)));

    /**
     * Harder than the metal blocks, with a destroy time of 4.0 and a resistance of 8.0. It uses
     * amethyst sounds and a constant light level of 6.
     */
    public static final RegistrationProvider.RegistryEntry<Block> VOID_ALTAR =
            BLOCKS.register("void_altar", key -> new VoidAltarBlock(BlockBehaviour.Properties.of()
                    .setId(key)
                    .mapColor(MapColor.COLOR_PURPLE)
                    .strength(4.0f, 8.0f)
                    .sound(SoundType.AMETHYST)
                    .lightLevel(state -> 6)));

    /**
     * Takes longer to break than the other metal blocks (destroy time 4.0) but keeps the usual
     * resistance of 6.0.
     */
    public static final RegistrationProvider.RegistryEntry<Block> DECONSTRUCTOR =
            BLOCKS.register("deconstructor", key -> new DeconstructorBlock(BlockBehaviour.Properties.of()
                    .setId(key)
                    .mapColor(MapColor.COLOR_GRAY)
                    .strength(4.0f, 6.0f)
                    .sound(SoundType.METAL)));

    /**
     * The only wooden block: it has a softer destroy time of 2.5 and wood sound and map colour.
     */
    public static final RegistrationProvider.RegistryEntry<Block> COMMUNITY_WORKBENCH =
            BLOCKS.register("community_workbench", key -> new CommunityWorkbenchBlock(BlockBehaviour.Properties.of()
                    .setId(key)
                    .mapColor(MapColor.WOOD)
                    .strength(2.5f, 6.0f)
                    .sound(SoundType.WOOD)));

    public static final RegistrationProvider.RegistryEntry<Block> ATMOSPHERE_PROCESSOR =
            BLOCKS.register("atmosphere_processor", key -> new AtmosphereProcessorBlock(BlockBehaviour.Properties.of()
                    .setId(key)
                    .mapColor(MapColor.COLOR_GREEN)
                    .strength(3.0f, 6.0f)
                    .sound(SoundType.METAL)));

    public static final RegistrationProvider.RegistryEntry<Block> CORPORATE_TERMINAL =
            BLOCKS.register("corporate_terminal", key -> new CorporateTerminalBlock(BlockBehaviour.Properties.of()
                    .setId(key)
                    .mapColor(MapColor.COLOR_BLACK)
                    .strength(3.0f, 6.0f)
                    .sound(SoundType.METAL)));

    /**
     * Private, unlike BLOCKS. It is declared after the block entries but must still come before
     * the block-entity entries that call register on it.
     */
    private static final RegistrationProvider<BlockEntityType<?>> BLOCK_ENTITIES =
            RegistrationProvider.get(Registries.BLOCK_ENTITY_TYPE, "nerofactions");

    /**
     * The factory calls QUOTA_BOARD.get() when it runs, so the block entry has to resolve before
     * this type is built. The type is bound to that one block, and it is registered under the same
     * name as the block.
     */
    @SuppressWarnings("unchecked")
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<QuotaBoardBlock.BoardEntity>> QUOTA_BOARD_ENTITY =
            BLOCK_ENTITIES.register("quota_board",
                    key -> BlockEntityTypeCompat.create(QuotaBoardBlock.BoardEntity::new, QUOTA_BOARD.get()));

    @SuppressWarnings("unchecked")
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<NavigationBeaconBlock.BeaconEntity>>
            NAVIGATION_BEACON_ENTITY =
            BLOCK_ENTITIES.register("navigation_beacon",
                    key -> BlockEntityTypeCompat.create(NavigationBeaconBlock.BeaconEntity::new, NAVIGATION_BEACON.get()));

    @SuppressWarnings("unchecked")
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<VoidAltarBlock.AltarEntity>> VOID_ALTAR_ENTITY =
            BLOCK_ENTITIES.register("void_altar",
                    key -> BlockEntityTypeCompat.create(VoidAltarBlock.AltarEntity::new, VOID_ALTAR.get()));

    @SuppressWarnings("unchecked")
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<DeconstructorBlock.MachineEntity>> DECONSTRUCTOR_ENTITY =
            BLOCK_ENTITIES.register("deconstructor",
                    key -> BlockEntityTypeCompat.create(DeconstructorBlock.MachineEntity::new, DECONSTRUCTOR.get()));

    @SuppressWarnings("unchecked")
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<CommunityWorkbenchBlock.Bench>> COMMUNITY_WORKBENCH_ENTITY =
            BLOCK_ENTITIES.register("community_workbench",
                    key -> BlockEntityTypeCompat.create(CommunityWorkbenchBlock.Bench::new, COMMUNITY_WORKBENCH.get()));

    @SuppressWarnings("unchecked")
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<AtmosphereProcessorBlock.Processor>>
            ATMOSPHERE_PROCESSOR_ENTITY =
            BLOCK_ENTITIES.register("atmosphere_processor",
                    key -> BlockEntityTypeCompat.create(AtmosphereProcessorBlock.Processor::new, ATMOSPHERE_PROCESSOR.get()));

    /**
     * This is the last of seven block-entity types; the trade terminal, faction registry and
     * contract board have none. A new block with a block entity needs an entry here that pairs its
     * entity constructor with its block's get().
     */
    @SuppressWarnings("unchecked")
    public static final RegistrationProvider.RegistryEntry<BlockEntityType<CorporateTerminalBlock.Terminal>>
            CORPORATE_TERMINAL_ENTITY =
            BLOCK_ENTITIES.register("corporate_terminal",
                    key -> BlockEntityTypeCompat.create(CorporateTerminalBlock.Terminal::new, CORPORATE_TERMINAL.get()));

    private NeroFactionsBlocks() {}

    /** Touch the deferred registries so every block + block-entity type registers. */
    public static void init() {}
}
