package za.co.weldedor.nerofactions.content.faction.terraformingauthority;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import za.co.weldedor.nerofactions.NeroFactionsCommon;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.data.FactionMembershipState;
import za.co.weldedor.nerofactions.data.FactionReputationState;
import za.co.weldedor.nerofactions.registry.NeroFactionsItems;
import za.co.weldedor.nerolandcore.reputation.ReputationApi;

/** A sneaking survey reads the biome for Authority members; otherwise the spade digs like a shovel. */
class SurveySpadeTest {
    private static final BlockPos POS = new BlockPos(4, 64, 4);
    private final MinecraftServer server = new MinecraftServer(null, 1L, List.of());
    private final ServerLevel level = server.overworld();
    private final UUID id = UUID.randomUUID();
    private final ServerPlayer player = new ServerPlayer(level, id, "surveyor");
    private final ItemStack spade = NeroFactionsItems.SURVEY_SPADE.get().getDefaultInstance();

    @AfterEach
    void unbind() {
        NeroFactionsCommon.REPUTATION_PROVIDER.unbind(server);
    }

    private InteractionResult use(boolean sneaking) {
        player.setShiftKeyDown(sneaking);
        return spade.useOn(new UseOnContext(level, player, InteractionHand.MAIN_HAND, spade,
                new BlockHitResult(Vec3.atCenterOf(POS), Direction.UP, POS, false)));
    }

    private static Component message(String key, Object... args) {
        return Component.translatable("message.nerofactions.survey." + key, args);
    }

    @Test
    void membersReadTheBiomeWhileSneaking() {
        level.setBlockAndUpdate(POS, Blocks.GRASS_BLOCK.defaultBlockState());
        assertEquals(InteractionResult.SUCCESS, use(true));
        assertEquals(List.of(message("unavailable")), player.messages());

        Identifier authority = OutpostFaction.TERRAFORMING_AUTHORITY.factionId();
        ReputationApi.setProvider(NeroFactionsCommon.REPUTATION_PROVIDER);
        NeroFactionsCommon.REPUTATION_PROVIDER.bind(server);
        FactionMembershipState.get(server).join(id, authority);
        FactionReputationState.get(server).add(id, authority, 300, 0L);
        assertEquals(InteractionResult.SUCCESS, use(true));
        assertEquals(message("reading", "minecraft:plains", "0.80"), player.messages().getLast());
        assertEquals(Blocks.GRASS_BLOCK, level.getBlockState(POS).getBlock());
        // An unloaded chunk is not read.
        level.setChunkLoaded(0, 0, false);
        assertEquals(InteractionResult.PASS, use(true));
        assertEquals(2, player.messages().size());
    }

    @Test
    void withoutSneakingItIsAnIronShovel() {
        level.setBlockAndUpdate(POS, Blocks.GRASS_BLOCK.defaultBlockState());
        assertEquals(InteractionResult.SUCCESS, use(false));
        assertEquals(Blocks.DIRT_PATH, level.getBlockState(POS).getBlock());
        assertEquals(1, spade.getDamageValue());
        assertEquals(250, spade.getMaxDamage());
        assertTrue(player.messages().isEmpty());
    }
}
