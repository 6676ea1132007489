/*
 * An item with 300 durability that borrows its behaviour from a default iron axe, hoe or shovel.
 * For mining, the block's tags pick the tool: the axe tag first, then the hoe tag, else the
 * shovel. That tool's speed and correct-tool rule then apply. On right-click, the chosen tool's
 * block-transformer component acts on the block, and the choice also depends on sneaking and on
 * Free Colonists membership with at least MEMBER standing.
 */
package za.co.weldedor.nerofactions.content.faction.freecolonists;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.content.FactionTier;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.crafting.GatedRecipeCheck;
import za.co.weldedor.nerofactions.membership.FactionMembership;
import za.co.weldedor.nerolandcore.reputation.ReputationApi;

/** One durable slot whose axe/hoe/shovel head follows the block, sneaking and membership. */
public final class SettlerMultitool extends Item {
    public SettlerMultitool(Properties properties) {
        // Durability is forced to 300 whatever the passed properties set.
        super(properties.durability(300));
    }

    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        // Blocks in neither the axe nor the hoe tag fall to the shovel. A pickaxe block such as
        // stone therefore mines at shovel speed and fails the correct-tool check for drops.
        Item selected = head(state);
        return selected.getDestroySpeed(selected.getDefaultInstance(), state);
    }

    @Override
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        Item selected = head(state);
        return selected.isCorrectToolForDrops(selected.getDefaultInstance(), state);
    }

    @Override
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        // Wear is applied only on the server, and blocks that break instantly (hardness 0) cost no
        // durability.
        if (!level.isClientSide() && state.getDestroySpeed(level, pos) > 0.0F) {
            stack.hurtAndBreak(1, miner, EquipmentSlot.MAINHAND);
        }
        return true;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockState clicked = context.getLevel().getBlockState(context.getClickedPos());
        Player player = context.getPlayer();
        // The server checks membership and standing. On the client any non-null player counts as
        // eligible, and a null player never does.
        boolean eligible = player instanceof ServerPlayer colonist
                ? settlerMember(colonist)
                : player != null;
        Head head = Head.forUse(
                eligible,
                player != null && player.isShiftKeyDown(),
                clicked.is(BlockTags.MINEABLE_WITH_AXE),
                clicked.is(BlockTags.MINEABLE_WITH_HOE));
        Item selected = item(head);
        // The transformer comes from the chosen iron tool's default stack; without one, the click
        // passes.
        var transformer = selected.getDefaultInstance().get(DataComponents.BLOCK_TRANSFORMER);
        return transformer == null ? InteractionResult.PASS : transformer.value().transformBlock(context);
    }

    private static Item head(BlockState state) {
        return item(Head.forTarget(
                state.is(BlockTags.MINEABLE_WITH_AXE),
                state.is(BlockTags.MINEABLE_WITH_HOE)));
    }

    private static Item item(Head head) {
        return switch (head) {
            case AXE -> Items.IRON_AXE;
            case HOE -> Items.IRON_HOE;
            case SHOVEL -> Items.IRON_SHOVEL;
        };
    }

    private static boolean settlerMember(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        Identifier faction = OutpostFaction.FREE_COLONISTS.factionId();
        UUID playerId = player.getUUID();
        // Beyond membership, the player's faction reputation must meet the MEMBER tier as judged
        // against the server's faction definition.
        return server != null
                && !player.isSpectator()
                && FactionMembership.membershipOf(server, playerId).contains(faction)
                && GatedRecipeCheck.standingMet(
                        FactionDefinitions.factionsForServer(server).get(faction),
                        ReputationApi.getReputation(playerId, faction),
                        FactionTier.MEMBER);
    }

    enum Head {
        AXE,
        HOE,
        SHOVEL;

        /**
         * Wood wins when a block carries both the axe and hoe tags.
         */
        static Head forTarget(boolean wood, boolean crop) {
            return wood ? AXE : crop ? HOE : SHOVEL;
        }

        static Head forUse(boolean member, boolean sneaking, boolean wood, boolean crop) {
            // Non-members always get the shovel whatever they click. Members who sneak always get
            // the hoe, even on an axe block; otherwise the target rule applies, so a member
            // clicking a log without sneaking gets the axe.
            if (!member) {
                return SHOVEL;
            }
            return sneaking ? HOE : forTarget(wood, crop);
        }
    }
}
