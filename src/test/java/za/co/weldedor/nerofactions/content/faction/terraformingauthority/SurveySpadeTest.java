package za.co.weldedor.nerofactions.content.faction.terraformingauthority;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.registry.NeroFactionsItems;

/** A sneaking survey reads the biome for Authority members; otherwise the spade digs like a shovel. */
@ExtendWith(FactionsTestServer.class)
class SurveySpadeTest {
    private static final BlockPos POS = new BlockPos(4, 64, 4);
    private final MinecraftServer server = FactionsTestServer.create();
    private final ServerLevel level = server.overworld();
    private final UUID id = UUID.randomUUID();
    private final ServerPlayer player = FactionsTestServer.online(server, id);
    private final ItemStack spade = NeroFactionsItems.SURVEY_SPADE.get().getDefaultInstance();

    private InteractionResult use(boolean sneaking) {
        player.setShiftKeyDown(sneaking);
        return spade.useOn(new UseOnContext(level, player, InteractionHand.MAIN_HAND, spade, FactionsTestServer.hit(POS)));
    }

    @Test
    void aSurveyDigsNothingAndReadsNoUnloadedChunk() {
        level.setBlockAndUpdate(POS, Blocks.GRASS_BLOCK.defaultBlockState());
        FactionsTestServer.member(server, id, OutpostFaction.TERRAFORMING_AUTHORITY.factionId(), 300);
        assertEquals(InteractionResult.SUCCESS, use(true));
        assertEquals(Blocks.GRASS_BLOCK, level.getBlockState(POS).getBlock());
        level.setChunkLoaded(0, 0, false);
        assertEquals(InteractionResult.PASS, use(true));
        assertEquals(1, player.messages().size());
    }

    @Test
    void withoutSneakingItIsAnIronShovel() {
        level.setBlockAndUpdate(POS, Blocks.GRASS_BLOCK.defaultBlockState());
        assertEquals(InteractionResult.SUCCESS, use(false));
        assertEquals(Blocks.DIRT_PATH, level.getBlockState(POS).getBlock());
        assertEquals(1, spade.getDamageValue());
        assertTrue(player.messages().isEmpty());
    }
}
