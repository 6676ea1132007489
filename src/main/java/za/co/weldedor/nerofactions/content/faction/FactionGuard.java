/*
 * Drives the outpost guard. Every tenth server tick it picks the nearest eligible player inside
 * the outpost and sets or clears its target, and one of two attack goals then carries out the
 * fight depending on whether the host faction shoots. Eligibility combines detection range with
 * either the host's refusal of service or a recent attack on the guard or its envoys. The range is
 * longer for Void Vestments wearers when the host opposes the Cult. A guard's death awards its
 * killer reputation through ReputationSources.
 */
package za.co.weldedor.nerofactions.content.faction;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import za.co.weldedor.nerofactions.content.FactionDefinition;
import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.reputation.ReputationSources;

/**
 * The defender. It targets players inside the outpost who are refused service
 * by the host, or who recently attacked it or one of the outpost's envoys.
 * Some factions' guards shoot, the rest fight in melee.
 */
public final class FactionGuard extends OutpostResident implements RangedAttackMob {

    /**
     * The window after a hit during which the attacker still counts as attacking: 200 ticks, or
     * ten seconds at the normal 20 ticks per second.
     */
    private static final int DEFENSE_TICKS = 200;

    /**
     * Guards die() so the kill is credited once, even if die() is entered again for the same
     * entity.
     */
    private boolean killAccounted;

    public FactionGuard(EntityType<? extends FactionGuard> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder attributes() {
        return OutpostResident.attributes()
                .add(Attributes.MAX_HEALTH, 30.0)
                .add(Attributes.ATTACK_DAMAGE, 4.0);
    }

    @Override
    protected void registerGoals() {
        super.registerGoals();
        // Both goals share priority 2 and are gated on ranged(faction()) with opposite results, so
        // only one of them can run for a given faction. The ranged goal moves at 0.85 speed, fires
        // every 28 ticks and needs the target within 10 blocks.
        goalSelector.addGoal(2, new RangedAttackGoal(this, 0.85, 28, 10.0F) {
            @Override
            public boolean canUse() {
                return ranged(faction()) && super.canUse();
            }

            @Override
            public boolean canContinueToUse() {
                return ranged(faction()) && super.canContinueToUse();
            }
        });
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, false) {
            @Override
            public boolean canUse() {
                return !ranged(faction()) && super.canUse();
            }

            @Override
            public boolean canContinueToUse() {
                return !ranged(faction()) && super.canContinueToUse();
            }
        });
    }

    /** Corporation, Guild and Salvager guards shoot; every other host faction fights in melee. */
    public static boolean ranged(OutpostFaction faction) {
        return switch (faction) {
            case NERO_CORPORATION, SPACE_GUILD, SALVAGERS -> true;
            default -> false;
        };
    }

    @Override
    public void tick() {
        super.tick();
        // Retargeting runs only on the server, only for bound guards and only every tenth tick,
        // which keeps the player scan cheap.
        if (level().isClientSide() || bounds() == null || tickCount % 10 != 0) {
            return;
        }
        MinecraftServer server = level().getServer();
        FactionDefinition host = FactionDefinitions.factionsForServer(server).get(faction().factionId());
        if (host == null) {
            setTarget(null);
            setAggressive(false);
            return;
        }
        // Collects same-faction envoys within 16 blocks that stand inside this outpost; a hit on
        // any of them also makes its attacker a target.
        List<FactionEnvoy> envoys = level().getEntitiesOfClass(FactionEnvoy.class, getBoundingBox().inflate(16),
                envoy -> envoy.faction() == faction() && insideOutpost(envoy.blockPosition()));
        LivingEntity nearest = null;
        double nearestSq = Double.POSITIVE_INFINITY;
        boolean opposesCult = Targeting.opposesCult(host);
        for (Player player : level().players()) {
            if (!(player instanceof ServerPlayer candidate)
                    || !candidate.isAlive()
                    || candidate.isCreative()
                    || candidate.isSpectator()
                    || !insideOutpost(candidate.blockPosition())) {
                continue;
            }
            double sq = distanceToSqr(candidate);
            // Hosts opposing the Cult spot players in its vestments from further away.
            boolean cultVested = opposesCult
                    && GearSetBonuses.active(candidate, FactionArmor.VOID_VESTMENTS);
            // The cheap distance checks run before access evaluation. A player no closer than the
            // current best is skipped, so ties keep the first player found.
            if (!Targeting.detects(sq, cultVested) || sq >= nearestSq) {
                continue;
            }
            boolean defending = attacked(this, candidate)
                    || envoys.stream().anyMatch(envoy -> attacked(envoy, candidate));
            if (!Targeting.shouldTarget(FactionAccess.evaluate(server, candidate.getUUID(), host), defending)) {
                continue;
            }
            nearest = candidate;
            nearestSq = sq;
        }
        // The target is set only when it changes. Clearing it also stops navigation, so the guard
        // does not keep walking to where the player was.
        if (getTarget() != nearest) {
            setTarget(nearest);
            setAggressive(nearest != null);
            if (nearest == null) {
                getNavigation().stop();
            }
        }
    }

    /**
     * Detection and targeting rules. A player wearing the Void Cult's vestments
     * is detected at a longer range by hosts that oppose the Cult.
     */
    static final class Targeting {

        private static final int DETECTION_RANGE = 12;
        private static final int CULT_DETECTION_RANGE = 20;

        private Targeting() {
        }

        /** Whether the outpost's host faction counts the Cult as an enemy. */
        static boolean opposesCult(FactionDefinition host) {
            return host.enemies().contains(OutpostFaction.VOID_CULT.factionId());
        }

        static boolean detects(double distanceSquared, boolean cultVested) {
            int range = cultVested ? CULT_DETECTION_RANGE : DETECTION_RANGE;
            // Compares squared distances to avoid a square root. The normal range of 12 allows up
            // to 144 and the vestment range of 20 up to 400, so a vested player 15 blocks away
            // (225) is seen only by a Cult-opposing host.
            return distanceSquared <= (double) range * range;
        }

        /**
         * Players refused service are always targeted; others only while
         * defending, i.e. after they attacked this guard or a nearby envoy.
         */
        static boolean shouldTarget(FactionAccess access, boolean defending) {
            return access.refusesService() || defending;
        }
    }

    private static boolean attacked(OutpostResident resident, ServerPlayer player) {
        // True only when this player was the last mob to hurt the resident and that hit came at
        // most DEFENSE_TICKS of the resident's own ticks ago.
        return resident.getLastHurtByMob() == player
                && resident.tickCount - resident.getLastHurtByMobTimestamp() <= DEFENSE_TICKS;
    }

    @Override
    public void performRangedAttack(LivingEntity target, float velocity) {
        if (!insideOutpost(target.blockPosition())) {
            return; // never fire at a player who left the property
        }
        // The arrow cannot be picked up and aims at a third of the target's height. The aim is
        // lifted by 0.12 per block of horizontal distance to offset the drop, for example 1.2
        // extra for a target 10 blocks away. 1.55 is the launch speed and 6.0 the spread.
        var arrow = new Arrow(level(), this, new ItemStack(Items.ARROW), new ItemStack(Items.BOW));
        arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
        double dx = target.getX() - getX();
        double dz = target.getZ() - getZ();
        double dy = target.getY(0.33) - arrow.getY();
        double distance = Math.hypot(dx, dz);
        arrow.shoot(dx, dy + distance * 0.12, dz, 1.55F, 6.0F);
        playSound(SoundEvents.SKELETON_SHOOT, 0.8F, 1.0F);
        level().addFreshEntity(arrow);
    }

    @Override
    public void die(DamageSource source) {
        // Credit the killing player once per life.
        if (!killAccounted) {
            killAccounted = true;
            MinecraftServer server = level().getServer();
            // Only a player killer counts, and only for a bound guard whose host definition is
            // still loaded. source.getEntity() is the responsible entity, so an arrow's shooter is
            // the one credited.
            if (server != null && bounds() != null && source.getEntity() instanceof ServerPlayer player) {
                FactionDefinition host = FactionDefinitions.factionsForServer(server).get(faction().factionId());
                if (host != null) {
                    ReputationSources.awardGuardKill(server, player.getUUID(), host);
                }
            }
        }
        super.die(source);
    }
}
