package za.co.weldedor.nerofactions.content.faction.voidcult;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.NeroFactionsCommon;
import za.co.weldedor.nerofactions.content.FactionDefinition;
import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.content.faction.voidcult.RiftBlade.HitEffect;
import za.co.weldedor.nerofactions.data.FactionReputationState;
import za.co.weldedor.nerofactions.membership.FactionMembership;
import za.co.weldedor.nerolandcore.reputation.ReputationApi;

class RiftBladeTest {
    private final MinecraftServer server = FactionsTestServer.create();
    private final UUID id = UUID.randomUUID();
    private final ServerPlayer player = FactionsTestServer.online(server, id);

    /** A hostile mob for the blade to strike. */
    static final class Raider extends PathfinderMob implements Enemy {
        static final EntityType<Raider> TYPE = EntityType.Builder.of(Raider::new, MobCategory.MONSTER).build(null);

        Raider(EntityType<? extends Raider> type, Level level) {
            super(type, level);
        }
    }

    @BeforeAll
    static void readStandingFromTheBoundServer() {
        ReputationApi.setProvider(NeroFactionsCommon.REPUTATION_PROVIDER);
    }

    @AfterEach
    void unbind() {
        NeroFactionsCommon.REPUTATION_PROVIDER.unbind(server);
    }

    @Test
    void onlyCultMembersGetTheStrikeEffects() {
        FactionDefinition cult = FactionDefinitions.factionsForServer(server).get(OutpostFaction.VOID_CULT.factionId());
        assertSame(HitEffect.NONE, HitEffect.forHit(cult, false, 1500, false, true));
        assertSame(HitEffect.NONE, HitEffect.forHit(cult, true, 299, false, true));
        assertSame(HitEffect.BLINDNESS, HitEffect.forHit(cult, true, 300, false, false));
        assertSame(HitEffect.SIPHON, HitEffect.forHit(cult, true, 300, true, true));
        assertSame(HitEffect.NONE, HitEffect.forHit(cult, true, 300, true, false));
    }

    @Test
    void memberBlindsWhatSurvivesAndDrawsExperienceFromSlainEnemies() {
        RiftBlade blade = new RiftBlade(new Item.Properties());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(blade));
        Raider first = new Raider(Raider.TYPE, player.level());
        player.attack(first, 5);
        assertFalse(first.hasEffect(MobEffects.BLINDNESS), "not a member");

        NeroFactionsCommon.REPUTATION_PROVIDER.bind(server);
        FactionMembership.join(server, id, OutpostFaction.VOID_CULT.factionId());
        FactionReputationState.get(server).add(id, OutpostFaction.VOID_CULT.factionId(), 300, 0L);
        player.attack(first, 5);
        assertTrue(first.hasEffect(MobEffects.BLINDNESS));
        assertEquals(40, first.getEffect(MobEffects.BLINDNESS).getDuration());
        assertEquals(0, player.totalExperience);
        player.attack(first, 50);
        assertEquals(2, player.totalExperience);
    }
}
