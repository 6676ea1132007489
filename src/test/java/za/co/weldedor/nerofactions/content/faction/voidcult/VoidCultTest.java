/*
 * Tests the void altar's rite and boon and the rift blade's hit rules on a test server. Before
 * each test the player joins the Void Cult and an altar is placed at POS. After each test
 * VoidAltarBlock.clear drops the altar's boon records, so none carry into the next test's server.
 * use performs a main-hand use on the altar and returns the last message, and sweep advances the
 * server to the next tenth tick and runs the altar's upkeep by hand. Seeding the player's random
 * fixes the rite's roll.
 */
package za.co.weldedor.nerofactions.content.faction.voidcult;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.content.FactionDefinition;
import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.content.faction.voidcult.RiftBlade.HitEffect;
import za.co.weldedor.nerofactions.data.FactionMembershipState;
import za.co.weldedor.nerofactions.registry.NeroFactionsBlocks;

/** The altar's rite (price, roll, boon or backlash), the ten-tick upkeep of a boon, and what a rift blade's strike does. */
@ExtendWith(FactionsTestServer.class)
class VoidCultTest {
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    /**
     * The attribute modifier id that the boon adds to the interaction ranges.
     */
    private static final Identifier REACH = Identifier.parse("nerofactions:void_rite_reach");
    private final MinecraftServer server = FactionsTestServer.create();
    private final ServerPlayer player = FactionsTestServer.online(server, UUID.randomUUID());

    @BeforeEach
    void cultist() {
        FactionsTestServer.member(server, player.getUUID(), OutpostFaction.VOID_CULT.factionId(), 300);
        server.overworld().setBlockAndUpdate(POS, NeroFactionsBlocks.VOID_ALTAR.get().defaultBlockState());
    }

    @AfterEach
    void reset() {
        VoidAltarBlock.clear();
    }

    @Test
    void theRiteCostsThreeLevelsAndFourShardsAndRollsBelowThePercentBackfire() {
        // hasCost needs at least 3 levels, a true second argument and at least 4 shards; dropping
        // any one of them fails.
        assertTrue(VoidAltarBlock.Rite.hasCost(3, true, 4));
        assertFalse(VoidAltarBlock.Rite.hasCost(2, true, 4));
        assertFalse(VoidAltarBlock.Rite.hasCost(3, false, 4));
        assertFalse(VoidAltarBlock.Rite.hasCost(3, true, 3));
        // backlash holds only when the roll is below the percent: 24 under 25 backfires, 25 does
        // not, and 0 percent never does, even on a roll of 0.
        assertTrue(VoidAltarBlock.Rite.backlash(24, 25));
        assertFalse(VoidAltarBlock.Rite.backlash(25, 25));
        assertFalse(VoidAltarBlock.Rite.backlash(0, 0));
    }

    @Test
    void aBadRollChargesThePriceAndBlindsWhichBlocksARetry() {
        player.experienceLevel = 5;
        ItemStack shards = new ItemStack(Items.AMETHYST_SHARD, 8);
        // The first roll of seed 2 is 8, below the default 25%.
        player.getRandom().setSeed(2);
        assertEquals(message("backlash"), use(shards));
        // The price is taken even on a backlash, so 5 levels drop to 2 and 8 shards to 4.
        // Blindness lasts 120 ticks and weakness 160.
        assertEquals(2, player.experienceLevel);
        assertEquals(4, shards.getCount());
        assertEquals(120, player.getEffect(MobEffects.BLINDNESS).getDuration());
        assertEquals(160, player.getEffect(MobEffects.WEAKNESS).getDuration());
        assertFalse(VoidAltarBlock.hasBoon(player));

        player.experienceLevel = 3;
        // Three levels would pay, yet the altar refuses while the player is blinded and takes no
        // shards.
        assertEquals(message("already_active"), use(shards));
        assertEquals(4, shards.getCount());
    }

    @Test
    void theBoonKeepsReachAndStripsWitherUntilItLapsesLeavingAPotionsLight() {
        player.experienceLevel = 3;
        // The first roll of seed 0 is 60: no backlash.
        player.getRandom().setSeed(0);
        assertEquals(message("boon"), use(new ItemStack(Items.AMETHYST_SHARD, 4)));
        // A boon lasts 6000 ticks, five minutes at 20 ticks a second.
        assertEquals(6000, VoidAltarBlock.remaining(server, player.getUUID()));
        var reach = player.getAttribute(Attributes.BLOCK_INTERACTION_RANGE);
        assertTrue(reach.hasModifier(REACH));
        MobEffectInstance light = player.getEffect(MobEffects.NIGHT_VISION);
        // The altar's night vision is ambient, which sets it apart from a potion's.
        assertTrue(light.isAmbient());

        player.addEffect(new MobEffectInstance(MobEffects.WITHER, 100));
        sweep();
        assertFalse(player.hasEffect(MobEffects.WITHER));
        // The sweep removes wither but leaves the very same night vision instance in place.
        assertSame(light, player.getEffect(MobEffects.NIGHT_VISION));

        // The sweep that finds the boon lapsed takes the altar's light and the reach with it.
        while (VoidAltarBlock.remaining(server, player.getUUID()) > 0) sweep();
        assertFalse(player.hasEffect(MobEffects.NIGHT_VISION));
        assertFalse(reach.hasModifier(REACH));
    }

    @Test
    void leavingTheCultEndsTheBoonButKeepsAPotionsLight() {
        player.experienceLevel = 3;
        player.getRandom().setSeed(0);
        use(new ItemStack(Items.AMETHYST_SHARD, 4));
        MobEffectInstance potion = new MobEffectInstance(MobEffects.NIGHT_VISION, 9600);
        player.addEffect(potion);
        // Leaving the faction is noticed on the next sweep. That sweep ends the boon and removes
        // the reach modifier, but keeps the potion's own night vision.
        FactionMembershipState.get(server).leave(player.getUUID(), OutpostFaction.VOID_CULT.factionId(), 0L);
        sweep();
        assertFalse(VoidAltarBlock.hasBoon(player));
        assertSame(potion, player.getEffect(MobEffects.NIGHT_VISION));
        assertFalse(player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE).hasModifier(REACH));
    }

    @Test
    void onlyCultMembersGetTheRiftBladesStrikeEffects() {
        FactionDefinition cult = FactionDefinitions.factionsForServer(server).get(OutpostFaction.VOID_CULT.factionId());
        // A non-member gets nothing even at 1500, and a member needs at least 300, so 299 gives
        // nothing. At 300, both trailing flags false give blindness, both true give siphon, and
        // true then false gives nothing.
        assertSame(HitEffect.NONE, HitEffect.forHit(cult, false, 1500, false, true));
        assertSame(HitEffect.NONE, HitEffect.forHit(cult, true, 299, false, true));
        assertSame(HitEffect.BLINDNESS, HitEffect.forHit(cult, true, 300, false, false));
        assertSame(HitEffect.SIPHON, HitEffect.forHit(cult, true, 300, true, true));
        assertSame(HitEffect.NONE, HitEffect.forHit(cult, true, 300, true, false));
    }

    private static Component message(String key) {
        return Component.translatable("message.nerofactions.void_altar." + key);
    }

    private Component use(ItemStack stack) {
        var level = server.overworld();
        level.getBlockState(POS).useItemOn(stack, level, player, InteractionHand.MAIN_HAND,
                FactionsTestServer.hit(POS));
        return player.messages().getLast();
    }

    /** Runs the server to the next tenth tick and the altar's sweep with it. */
    private void sweep() {
        // The do-while always ticks at least once, so a call made on a tenth tick still moves on
        // to the next one.
        do {
            server.tickServer();
        } while (server.getTickCount() % 10 != 0);
        VoidAltarBlock.tick(server);
    }
}
