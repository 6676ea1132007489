/*
 * Checks the community workbench's access rules and the settler multitool's behaviour. Before each
 * test, the workbench command is registered on a fresh dispatcher, two Free Colonists are joined
 * and placed beside the bench, and the bench is placed so that its claimant is Owner. run()
 * executes a command as a player at a given permission level and reports success only when the
 * result is 1. The multitool tests call its item methods directly on one stack. Damage therefore
 * accumulates across the calls within a test.
 */
package za.co.weldedor.nerofactions.content.faction.freecolonists;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.data.FactionMembershipState;
import za.co.weldedor.nerofactions.registry.NeroFactionsBlocks;
import za.co.weldedor.nerofactions.registry.NeroFactionsItems;

/**
 * Who may use a community workbench (its claimant, the guests they grant, a colonist an operator recovers it
 * for), and the settler multitool, which works as the iron axe, hoe or shovel its target and holder call for.
 */
class FreeColonistsTest {
    private static final BlockPos BENCH = new BlockPos(0, 64, 0);
    private final MinecraftServer server = FactionsTestServer.create();
    private final ServerLevel level = server.overworld();
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    /**
     * One stack per test instance, so getDamageValue reflects every conversion or break made in
     * that test.
     */
    private final ItemStack tool = NeroFactionsItems.SETTLER_MULTITOOL.get().getDefaultInstance();
    private ServerPlayer owner;
    private ServerPlayer guest;

    @BeforeEach
    void bench() {
        commands.register(CommunityWorkbenchBlock.command());
        owner = colonist("Owner");
        guest = colonist("Guest");
        place(owner);
    }

    private ServerPlayer colonist(String name) {
        ServerPlayer player = new ServerPlayer(level, UUID.randomUUID(), name);
        server.getPlayerList().placeNewPlayer(player);
        // Puts the player a block from BENCH, close enough for the bench's menu to be valid.
        player.setPos(1.5, 64, 0.5);
        FactionMembershipState.get(server).join(player.getUUID(), OutpostFaction.FREE_COLONISTS.factionId());
        return player;
    }

    private void place(ServerPlayer placer) {
        BlockState state = NeroFactionsBlocks.COMMUNITY_WORKBENCH.get().defaultBlockState();
        level.setBlockAndUpdate(BENCH, state);
        // setBlockAndUpdate only sets the state. The claim is recorded by setPlacedBy, called here
        // with the placer as it would be after a real placement.
        state.getBlock().setPlacedBy(level, BENCH, state, placer, ItemStack.EMPTY);
    }

    private void use(ServerPlayer player) {
        FactionsTestServer.use(player, BENCH);
    }

    private boolean run(ServerPlayer player, int permission, String command) throws CommandSyntaxException {
        // A refused grant, revoke or recover shows up as a result other than 1, so it becomes
        // false instead of an exception.
        return commands.execute(command, new CommandSourceStack(level, player, permission)) == 1;
    }

    @Test
    void walkingAwayClosesTheBench() {
        use(owner);
        // Twenty blocks away the owner is out of range, and the open menu reports itself no longer
        // valid.
        owner.setPos(20, 64, 0);
        assertFalse(owner.containerMenu.stillValid(owner));
    }

    @Test
    void onlyTheClaimantGrantsAndRevokesAndOnlyColonistsAreGranted() throws CommandSyntaxException {
        // A guest cannot grant anything, even naming the claimant.
        assertFalse(run(guest, 0, "workbench grant 0 64 0 Owner"));
        assertTrue(run(owner, 0, "workbench grant 0 64 0 Guest"));
        use(guest);
        assertInstanceOf(CraftingMenu.class, guest.containerMenu);
        assertTrue(run(owner, 0, "workbench revoke 0 64 0 Guest"));
        // Revoking closes access at once: the guest's open crafting menu stops being valid.
        assertFalse(guest.containerMenu.stillValid(guest));
        FactionMembershipState.get(server).leave(guest.getUUID(), OutpostFaction.FREE_COLONISTS.factionId(), 0L);
        // After the guest leaves the faction, the claimant can no longer grant them, because only
        // colonists are eligible.
        assertFalse(run(owner, 0, "workbench grant 0 64 0 Guest"));
    }

    @Test
    void anOperatorHandsTheBenchToAColonistOnly() throws CommandSyntaxException {
        ServerPlayer stranger = new ServerPlayer(level, UUID.randomUUID(), "Stranger");
        server.getPlayerList().placeNewPlayer(stranger);
        // The operator runs with no player and permission 2. Recovery to a non-colonist fails, but
        // recovery to the colonist Guest succeeds, and Guest can then open the bench.
        assertFalse(run(null, 2, "workbench recover 0 64 0 Stranger"));
        assertTrue(run(null, 2, "workbench recover 0 64 0 Guest"));
        use(guest);
        assertInstanceOf(CraftingMenu.class, guest.containerMenu);
    }

    @Test
    void storageIsDroppedAndTheClaimForgottenWhenTheBenchBreaks() {
        // Using the bench while sneaking opens a menu with storage slots, and slot 4 is filled
        // with 12 wheat.
        owner.setShiftKeyDown(true);
        use(owner);
        owner.containerMenu.getSlot(4).set(new ItemStack(Items.WHEAT, 12));
        owner.closeContainer();

        level.removeBlock(BENCH, false);
        var drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(BENCH).inflate(1));
        // Breaking the bench drops exactly one item entity holding the 12 wheat stored in it.
        assertEquals(1, drops.size());
        assertEquals(12, drops.getFirst().getItem().getCount());
        // The claim went with the bench: placing a new one by a stranger leaves it unclaimed.
        place(new ServerPlayer(level, UUID.randomUUID(), "Stranger"));
        use(owner);
        // After the stranger places the new bench, Owner's use opens nothing.
        assertNull(owner.containerMenu);
    }

    @Test
    void forOthersTheMultitoolIsOnlyAShovelAndEachConversionWearsIt() {
        // This player is online but never joined the Free Colonists.
        ServerPlayer other = FactionsTestServer.online(server, UUID.randomUUID());
        // For a non-colonist, sneaking on grass makes a path as a shovel would. On an oak log
        // without sneaking it does nothing, so the log stays unstripped.
        assertEquals("dirt_path", convert(other, Blocks.GRASS_BLOCK, true));
        assertEquals("oak_log", convert(other, Blocks.OAK_LOG, false));
        // Only the path conversion wore the tool, leaving one point of damage.
        assertEquals(1, tool.getDamageValue());
    }

    @Test
    void miningTakesTheIronToolOfTheBlocksTagAndWearsOnlyOnHardBlocks() {
        // Logs and dirt mine at 6.0, while stone gets the base 1.0 and drops nothing, so pickaxe
        // blocks are outside the tool's reach.
        assertEquals(6.0F, tool.getDestroySpeed(Blocks.OAK_LOG.defaultBlockState()));
        assertEquals(6.0F, tool.getDestroySpeed(Blocks.DIRT.defaultBlockState()));
        assertEquals(1.0F, tool.getDestroySpeed(Blocks.STONE.defaultBlockState()));
        assertTrue(tool.isCorrectToolForDrops(Blocks.DIRT.defaultBlockState()));
        assertFalse(tool.isCorrectToolForDrops(Blocks.STONE.defaultBlockState()));
        BlockPos pos = new BlockPos(3, 64, 3);
        tool.mineBlock(level, Blocks.DIRT.defaultBlockState(), pos, owner);
        tool.mineBlock(level, Blocks.OAK_SAPLING.defaultBlockState(), pos, owner);
        // Mining dirt costs one wear, and the sapling adds none, so the total stays 1.
        assertEquals(1, tool.getDamageValue());
    }

    private String convert(ServerPlayer player, Block block, boolean sneaking) {
        BlockPos pos = new BlockPos(2, 64, 2);
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        player.setShiftKeyDown(sneaking);
        // Uses the shared tool from the main hand on the block at 2,64,2, with the player's sneak
        // state set just before.
        tool.useOn(new UseOnContext(level, player, InteractionHand.MAIN_HAND, tool, FactionsTestServer.hit(pos)));
        // Returns the registry path of whatever block is left, so the result shows whether a
        // conversion happened.
        return BuiltInRegistries.BLOCK.getKey(level.getBlockState(pos).getBlock()).getPath();
    }
}
