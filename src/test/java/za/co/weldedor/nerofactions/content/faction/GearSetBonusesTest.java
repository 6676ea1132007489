/*
 * Tests full-set gear bonuses. Pure functions map a worn set and a situation to bonuses, classify
 * the union environment, apply damage rules to a base of 10, scale exhaustion and adjust salvage
 * wear. On a live player, tick adds and removes attribute modifiers for a trusted member wearing
 * all four pieces. incomingDamage follows the worn set and membership.
 */
package za.co.weldedor.nerofactions.content.faction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

import za.co.weldedor.nerofactions.FactionsTestServer;
import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.content.faction.GearSetBonuses.Bonus;
import za.co.weldedor.nerofactions.content.faction.GearSetBonuses.BonusEnv;
import za.co.weldedor.nerofactions.content.faction.GearSetBonuses.DamageEnv;
import za.co.weldedor.nerofactions.content.faction.GearSetBonuses.DamageKind;
import za.co.weldedor.nerofactions.content.faction.GearSetBonuses.GearSet;
import za.co.weldedor.nerofactions.content.faction.GearSetBonuses.UnionEnvironment;

/** Full-set bonuses, the set defence rules on damage and who they count for. */
@ExtendWith(FactionsTestServer.class)
class GearSetBonusesTest {
    private final MinecraftServer server = FactionsTestServer.create();
    private final UUID id = UUID.randomUUID();
    /**
     * Instance fields are rebuilt per method, so each test has its own server and player.
     */
    private final ServerPlayer player = FactionsTestServer.online(server, id);

    @Test
    void eachSetGrantsItsBonusesInItsSituation() {
        UnionEnvironment neutral = UnionEnvironment.NEUTRAL;
        assertEquals(EnumSet.of(Bonus.GUILD_SPEED, Bonus.GUILD_TOUGHNESS_PENALTY, Bonus.SLOW_FALLING),
                bonuses(GearSet.GUILD_FLIGHT_SUIT, new BonusEnv(true, false, false, neutral)));
        assertEquals(EnumSet.of(Bonus.CORPORATE_ATTACK), bonuses(GearSet.CORPORATE_POWER_SUIT, new BonusEnv(true, false, true, neutral)));
        assertTrue(bonuses(GearSet.CORPORATE_POWER_SUIT, new BonusEnv(false, true, false, neutral)).contains(Bonus.RESISTANCE));
        assertEquals(EnumSet.of(Bonus.AUTHORITY_ATTACK_PENALTY, Bonus.WATER_BREATHING, Bonus.CURE_POISON, Bonus.THAW),
                bonuses(GearSet.AUTHORITY_ENVIRONMENT_SUIT, new BonusEnv(false, false, false, neutral)));
        assertEquals(EnumSet.of(Bonus.REGENERATION), bonuses(GearSet.COLONIST_FIELD_GEAR, new BonusEnv(false, false, true, neutral)));
        assertEquals(EnumSet.of(Bonus.HASTE), bonuses(GearSet.UNION_EXOSUIT, new BonusEnv(false, false, false, UnionEnvironment.UNDERGROUND)));
        assertEquals(EnumSet.of(Bonus.SLOWNESS), bonuses(GearSet.UNION_EXOSUIT, new BonusEnv(false, false, false, UnionEnvironment.DAYLIGHT)));
        // With every flag set, 39 gives underground and 40 gives daylight, so the boundary lies
        // between them. At 40, clearing the last flag gives neutral.
        assertEquals(UnionEnvironment.UNDERGROUND, GearSetBonuses.unionEnvironment(39, true, true, true));
        // At 100, clearing the second flag still gives underground.
        assertEquals(UnionEnvironment.UNDERGROUND, GearSetBonuses.unionEnvironment(100, false, true, true));
        assertEquals(UnionEnvironment.DAYLIGHT, GearSetBonuses.unionEnvironment(40, true, true, true));
        assertEquals(UnionEnvironment.NEUTRAL, GearSetBonuses.unionEnvironment(40, true, true, false));
    }

    @Test
    void setDefenceRulesApplyInOrder() {
        // Every damage check below starts from a base of 10.
        DamageEnv day = new DamageEnv(true, false, UnionEnvironment.UNDERGROUND);
        // Freezing is fully absorbed when the environment suit is part of the worn pair.
        assertEquals(0F, damage(Set.of(GearSet.AUTHORITY_ENVIRONMENT_SUIT, GearSet.VOID_VESTMENTS), DamageKind.FREEZING, day));
        assertEquals(13.8F, damage(Set.of(GearSet.VOID_VESTMENTS, GearSet.GUILD_FLIGHT_SUIT), DamageKind.MELEE, day), 1e-4);
        assertEquals(7.8F, damage(Set.of(GearSet.VOID_VESTMENTS, GearSet.UNION_EXOSUIT), DamageKind.FALL, day), 1e-4);
        // The flight suit with the exosuit removes fall damage entirely.
        assertEquals(0F, damage(Set.of(GearSet.GUILD_FLIGHT_SUIT, GearSet.UNION_EXOSUIT), DamageKind.FALL, day));
        // No set at all still takes no fall damage under these environment flags.
        assertEquals(0F, damage(Set.of(), DamageKind.FALL, new DamageEnv(false, true, UnionEnvironment.NEUTRAL)));
        // The exosuit alone leaves explosion damage at the base 10 in a neutral environment.
        assertEquals(10F, damage(Set.of(GearSet.UNION_EXOSUIT), DamageKind.EXPLOSION, new DamageEnv(false, false, UnionEnvironment.NEUTRAL)));
        // The power suit turns 0.1 exhaustion into 0.15, i.e. 1.5 times.
        assertEquals(0.15F, GearSetBonuses.exhaustion(Set.of(GearSet.CORPORATE_POWER_SUIT), 0.1F), 1e-6);
        assertEquals(7, GearSetBonuses.SalvageWear.adjust(5, true, 0));
        assertEquals(6, GearSetBonuses.SalvageWear.adjust(5, true, 1));
        assertEquals(0, GearSetBonuses.SalvageWear.adjust(5, false, 0));
        assertEquals(5, GearSetBonuses.SalvageWear.adjust(5, false, 3));
    }

    @Test
    void tickAppliesAFullSetOfATrustedMemberAndDropsItWithAPiece() {
        var guild = FactionDefinitions.factionsForServer(server).get(OutpostFaction.SPACE_GUILD.factionId());
        // All of the following must hold: four pieces, the true flag, and standing 700, since 699
        // fails.
        assertFalse(GearSetBonuses.eligible(4, true, guild, 699));
        assertFalse(GearSetBonuses.eligible(3, true, guild, 700));
        assertFalse(GearSetBonuses.eligible(4, false, guild, 700));
        wear(FactionArmor.GUILD_FLIGHT_SUIT);
        // Four pieces are worn, but the player is not yet a member, so the set stays inactive.
        assertFalse(GearSetBonuses.active(player, FactionArmor.GUILD_FLIGHT_SUIT), "not a member");
        // Membership at 700 also binds the reputation provider, which the extension later unbinds.
        FactionsTestServer.member(server, id, OutpostFaction.SPACE_GUILD.factionId(), 700);
        GearSetBonuses.tick(server);
        // 0.11 here against 0.1 once the bonus is gone below.
        assertEquals(0.11, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        assertTrue(player.getAttribute(Attributes.ARMOR_TOUGHNESS).hasModifier(GearSetBonuses.GUILD_TOUGHNESS.id()));

        // Removing the helmet breaks the full set, and the next tick must take the speed modifier
        // away again.
        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        for (int i = 0; i < 10; i++) server.tickServer();
        GearSetBonuses.tick(server);
        assertEquals(0.1, player.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
    }

    @Test
    void incomingDamageFollowsTheWornSet() {
        DamageSources sources = player.damageSources();
        // Without membership or a set, damage passes through unchanged.
        assertEquals(4F, GearSetBonuses.incomingDamage(player, sources.freeze(), 4F), "no set worn");
        FactionsTestServer.member(server, id, OutpostFaction.TERRAFORMING_AUTHORITY.factionId(), 700);
        wear(FactionArmor.AUTHORITY_ENVIRONMENT_SUIT);
        // The freeze damage type is absorbed whether built through freeze() or
        // source(DamageTypes.FREEZE).
        assertEquals(0F, GearSetBonuses.incomingDamage(player, sources.source(DamageTypes.FREEZE), 4F));
        assertEquals(4F, GearSetBonuses.incomingDamage(player, sources.magic(), 4F), "magic without poison");
        player.addEffect(new MobEffectInstance(MobEffects.POISON, 100));
        // Magic damage is absorbed only while the player is poisoned.
        assertEquals(0F, GearSetBonuses.incomingDamage(player, sources.magic(), 4F), "magic while poisoned");
    }

    private void wear(FactionArmor set) {
        List<EquipmentSlot> slots = List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET);
        // Pairs slot i with piece i, so pieces() must list helmet, chestplate, leggings and boots
        // in that order.
        for (int i = 0; i < 4; i++) player.setItemSlot(slots.get(i), new ItemStack(set.pieces().get(i).get()));
    }

    private static EnumSet<Bonus> bonuses(GearSet set, BonusEnv env) {
        return GearSetBonuses.bonuses(Set.of(set), env);
    }

    private static float damage(Set<GearSet> worn, DamageKind kind, DamageEnv env) {
        // Every damage check uses the same base of 10.
        return GearSetBonuses.incomingDamage(worn, kind, env, 10F);
    }
}
