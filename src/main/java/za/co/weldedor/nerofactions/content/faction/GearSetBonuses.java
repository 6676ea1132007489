/*
 * Grants full-set armor bonuses and adjusts incoming damage, hunger exhaustion and durability wear
 * for whoever wears an eligible set. tick runs on every tenth server tick. For each player it
 * checks every FactionArmor set with active, records the full-set gate, and passes the worn sets
 * to applyBonuses, which builds a BonusEnv, asks bonuses for the result and applies it as
 * transient attribute modifiers and short effects. The damage, exhaustion and wear hooks recompute
 * the worn sets from the player on each call. They then delegate to package-level overloads that
 * take plain sets and env records, so the rules themselves touch no world state.
 */
package za.co.weldedor.nerofactions.content.faction;

import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

import za.co.weldedor.nerofactions.content.FactionDefinition;
import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.content.FactionTier;
import za.co.weldedor.nerofactions.content.faction.spaceguild.NavigationBeaconBlock;
import za.co.weldedor.nerofactions.content.faction.voidcult.VoidAltarBlock;
import za.co.weldedor.nerofactions.crafting.GatedRecipeCheck;
import za.co.weldedor.nerofactions.membership.FactionMembership;
import za.co.weldedor.nerofactions.progression.FactionMilestones;
import za.co.weldedor.nerofactions.progression.RecordGates;
import za.co.weldedor.nerolandcore.reputation.ReputationApi;

/**
 * Active full-set bonuses and set defense rules. A set counts only with all four pieces worn, by a
 * member of its faction holding at least {@link FactionTier#TRUSTED} standing. Evaluated from the
 * worn items, so it is removed with a piece of gear.
 */
public final class GearSetBonuses {
    /**
     * The fixed ids let modifier detect and remove exactly the modifier this class added, without
     * disturbing others on the same attribute.
     */
    private static final Identifier GUILD_SPEED_ID = Identifier.parse("nerofactions:guild_flight_speed");
    private static final Identifier GUILD_TOUGHNESS_ID = Identifier.parse("nerofactions:guild_flight_toughness");
    private static final Identifier CORPORATE_ATTACK_ID = Identifier.parse("nerofactions:corporate_attack");
    private static final Identifier AUTHORITY_ATTACK_ID = Identifier.parse("nerofactions:authority_attack");

    /**
     * ADD_MULTIPLIED_TOTAL scales the final speed by 1.10, so a base of 0.1 becomes 0.11.
     */
    static final AttributeModifier GUILD_SPEED =
            new AttributeModifier(GUILD_SPEED_ID, 0.10, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    static final AttributeModifier GUILD_TOUGHNESS =
            new AttributeModifier(GUILD_TOUGHNESS_ID, -2.0, AttributeModifier.Operation.ADD_VALUE);
    /**
     * This and AUTHORITY_ATTACK both target ATTACK_DAMAGE under different ids, so both can sit on
     * the attribute at once; with both active the net change is +1.
     */
    static final AttributeModifier CORPORATE_ATTACK =
            new AttributeModifier(CORPORATE_ATTACK_ID, 2.0, AttributeModifier.Operation.ADD_VALUE);
    static final AttributeModifier AUTHORITY_ATTACK =
            new AttributeModifier(AUTHORITY_ATTACK_ID, -1.0, AttributeModifier.Operation.ADD_VALUE);

    /**
     * Compared against the count of equipped pieces, so three pieces grant nothing.
     */
    private static final int PIECES = 4;
    /**
     * Twelve ticks is longer than the ten-tick refresh interval, so a kept bonus is renewed before
     * it lapses, and a lost one fades within twelve ticks.
     */
    private static final int EFFECT_DURATION = 12;

    /** Player state the Union Exosuit keys its environmental bonus off. */
    enum UnionEnvironment { UNDERGROUND, DAYLIGHT, NEUTRAL }

    /** The gear bonus sets. */
    enum GearSet {
        UNION_EXOSUIT, GUILD_FLIGHT_SUIT, VOID_VESTMENTS, CORPORATE_POWER_SUIT,
        AUTHORITY_ENVIRONMENT_SUIT, COLONIST_FIELD_GEAR, SALVAGER_PATCHWORK
    }

    /** Every bonus a worn set can grant. */
    enum Bonus {
        GUILD_SPEED, GUILD_TOUGHNESS_PENALTY, CORPORATE_ATTACK, AUTHORITY_ATTACK_PENALTY,
        SLOW_FALLING, RESISTANCE, WATER_BREATHING, CURE_POISON, THAW, REGENERATION, HASTE, SLOWNESS
    }

    /** Player state the environmental bonuses key off (union tuning folded into {@code union}). */
    record BonusEnv(boolean airborneSneak, boolean fullHealth, boolean standingStill,
                    UnionEnvironment union) {
    }

    /** The kind of incoming damage the set defense rules distinguish. */
    enum DamageKind { FREEZING, POISON, FALL, EXPLOSION, MELEE, OTHER }

    /** Situational damage modifiers (void-vestments daylight, navigation-beacon landing). */
    record DamageEnv(boolean daylightExposed, boolean beaconProtected, UnionEnvironment union) {
    }

    private GearSetBonuses() {
    }

    /** Applies every active set's bonuses; runs every ten ticks. */
    public static void tick(MinecraftServer server) {
        // tick is also handed to applyBonuses, which relies on it being a multiple of ten for its
        // fifty-tick standing-still check.
        if (server.getTickCount() % 10 != 0) {
            return;
        }
        // Collected across all players, so it ends up holding each faction with at least one
        // active wearer this round.
        EnumSet<OutpostFaction> activeSets = EnumSet.noneOf(OutpostFaction.class);
        int tick = server.getTickCount();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            EnumSet<GearSet> worn = EnumSet.noneOf(GearSet.class);
            for (FactionArmor set : FactionArmor.values()) {
                if (active(player, set)) {
                    activeSets.add(set.faction());
                    worn.add(gearSet(set));
                    // Fires on every evaluation while the set stays active, that is every ten
                    // ticks, not only when the set is first put on.
                    RecordGates.onFullSetWorn(player, set.faction().factionId());
                }
            }
            // Called even when worn is empty, because applyBonuses is also where modifiers from
            // sets just taken off are removed.
            applyBonuses(player, worn, tick);
        }
        // Runs after the player loop with the combined set, which is empty when nobody wears an
        // active set.
        FactionMilestones.fullSets(activeSets);
    }

    static GearSet gearSet(FactionArmor armor) {
        // A switch expression over an enum without a default must cover every constant, so a new
        // FactionArmor constant fails to compile until it is mapped here.
        return switch (armor) {
            case UNION_EXOSUIT -> GearSet.UNION_EXOSUIT;
            case GUILD_FLIGHT_SUIT -> GearSet.GUILD_FLIGHT_SUIT;
            case VOID_VESTMENTS -> GearSet.VOID_VESTMENTS;
            case CORPORATE_POWER_SUIT -> GearSet.CORPORATE_POWER_SUIT;
            case AUTHORITY_ENVIRONMENT_SUIT -> GearSet.AUTHORITY_ENVIRONMENT_SUIT;
            case COLONIST_FIELD_GEAR -> GearSet.COLONIST_FIELD_GEAR;
            case SALVAGER_PATCHWORK -> GearSet.SALVAGER_PATCHWORK;
        };
    }

    /** The sets a player currently wears. */
    private static EnumSet<GearSet> worn(ServerPlayer player) {
        // Repeats the check from tick without the gate and milestone side effects, for the damage
        // hook.
        EnumSet<GearSet> worn = EnumSet.noneOf(GearSet.class);
        for (FactionArmor set : FactionArmor.values()) {
            if (active(player, set)) {
                worn.add(gearSet(set));
            }
        }
        return worn;
    }

    private static void applyBonuses(ServerPlayer player, Set<GearSet> worn, int tick) {
        // standingStill holds only when tick is a multiple of 50, so only on every fifth
        // evaluation, and only with horizontal speed squared under 1.0e-4 (under 0.01 blocks per
        // tick). The union environment is looked up only for exosuit wearers.
        BonusEnv env = new BonusEnv(
                player.isShiftKeyDown() && !player.onGround() && !player.isInWater() && !player.getAbilities().flying,
                player.getHealth() >= player.getMaxHealth(),
                tick % 50 == 0 && player.onGround() && player.getDeltaMovement().horizontalDistanceSqr() < 1.0e-4,
                worn.contains(GearSet.UNION_EXOSUIT) ? environment(player) : UnionEnvironment.NEUTRAL);
        EnumSet<Bonus> bonuses = bonuses(worn, env);

        // Each modifier is set or cleared on every evaluation, so removing a piece drops its
        // modifier within ten ticks.
        modifier(player.getAttribute(Attributes.MOVEMENT_SPEED), GUILD_SPEED, bonuses.contains(Bonus.GUILD_SPEED));
        modifier(player.getAttribute(Attributes.ARMOR_TOUGHNESS), GUILD_TOUGHNESS,
                bonuses.contains(Bonus.GUILD_TOUGHNESS_PENALTY));
        modifier(player.getAttribute(Attributes.ATTACK_DAMAGE), CORPORATE_ATTACK, bonuses.contains(Bonus.CORPORATE_ATTACK));
        modifier(player.getAttribute(Attributes.ATTACK_DAMAGE), AUTHORITY_ATTACK,
                bonuses.contains(Bonus.AUTHORITY_ATTACK_PENALTY));

        if (bonuses.contains(Bonus.SLOW_FALLING)) {
            effect(player, MobEffects.SLOW_FALLING, EFFECT_DURATION);
        }
        if (bonuses.contains(Bonus.RESISTANCE)) {
            effect(player, MobEffects.RESISTANCE, EFFECT_DURATION);
        }
        if (bonuses.contains(Bonus.WATER_BREATHING)) {
            effect(player, MobEffects.WATER_BREATHING, EFFECT_DURATION);
        }

        // Poison is removed outright rather than countered with another effect.
        if (bonuses.contains(Bonus.CURE_POISON)) {
            player.removeEffect(MobEffects.POISON);
        }
        if (bonuses.contains(Bonus.THAW)) {
            player.setTicksFrozen(0);
        }

        if (bonuses.contains(Bonus.REGENERATION)) {
            // Regeneration is granted only on the fifty-tick cadence of standingStill, so a
            // duration of 50 keeps it running for as long as the player stays still.
            effect(player, MobEffects.REGENERATION, 50);
        }
        if (bonuses.contains(Bonus.HASTE)) {
            effect(player, MobEffects.HASTE, EFFECT_DURATION);
        }
        if (bonuses.contains(Bonus.SLOWNESS)) {
            effect(player, MobEffects.SLOWNESS, EFFECT_DURATION);
        }
    }

    /** Which bonuses a worn set combination grants in an environment. */
    static EnumSet<Bonus> bonuses(Set<GearSet> worn, BonusEnv env) {
        // Pure mapping from worn sets and environment to bonuses; sets contribute independently
        // and their bonuses are unioned.
        EnumSet<Bonus> bonuses = EnumSet.noneOf(Bonus.class);

        if (worn.contains(GearSet.GUILD_FLIGHT_SUIT)) {
            bonuses.add(Bonus.GUILD_SPEED);
            bonuses.add(Bonus.GUILD_TOUGHNESS_PENALTY);
            if (env.airborneSneak()) {
                bonuses.add(Bonus.SLOW_FALLING);
            }
        }

        if (worn.contains(GearSet.CORPORATE_POWER_SUIT)) {
            bonuses.add(Bonus.CORPORATE_ATTACK);
            if (env.fullHealth()) {
                bonuses.add(Bonus.RESISTANCE);
            }
        }

        if (worn.contains(GearSet.AUTHORITY_ENVIRONMENT_SUIT)) {
            bonuses.add(Bonus.AUTHORITY_ATTACK_PENALTY);
            bonuses.add(Bonus.WATER_BREATHING);
            bonuses.add(Bonus.CURE_POISON);
            bonuses.add(Bonus.THAW);
        }

        // Colonist gear gives nothing unless the player is standing still on this evaluation.
        if (worn.contains(GearSet.COLONIST_FIELD_GEAR) && env.standingStill()) {
            bonuses.add(Bonus.REGENERATION);
        }

        if (worn.contains(GearSet.UNION_EXOSUIT)) {
            // NEUTRAL grants nothing, and so does a player without the exosuit, because
            // applyBonuses passes NEUTRAL in that case.
            switch (env.union()) {
                case UNDERGROUND -> bonuses.add(Bonus.HASTE);
                case DAYLIGHT -> bonuses.add(Bonus.SLOWNESS);
                default -> {
                }
            }
        }

        return bonuses;
    }

    // Transient: reapplied here, never saved with the player.
    private static void modifier(AttributeInstance attribute, AttributeModifier modifier, boolean active) {
        if (active) {
            // The presence check means the modifier is added only once and is not re-added on each
            // ten-tick refresh.
            if (!attribute.hasModifier(modifier.id())) {
                attribute.addTransientModifier(modifier);
            }
        } else {
            // Removal runs on every evaluation where the bonus is off, with no check that the
            // modifier is present.
            attribute.removeModifier(modifier.id());
        }
    }

    private static void effect(ServerPlayer player, Holder<MobEffect> effect, int duration) {
        // Amplifier 0, marked ambient, no particles, icon shown.
        player.addEffect(new MobEffectInstance(effect, duration, 0, true, false, true));
    }

    /**
     * Set defense: a Void Altar boon blocks wither damage; Authority gear ignores freezing and
     * poison; Void vestments take more damage in daylight; guild gear or a navigation beacon cancels
     * fall damage, and guild gear takes more melee damage; the Union exosuit softens falls and
     * explosions underground.
     */
    public static float incomingDamage(ServerPlayer player, DamageSource source, float amount) {
        // Checked before any gear lookup, so the altar boon cancels wither damage even for a
        // player wearing no set.
        if (source.is(DamageTypes.WITHER) && VoidAltarBlock.hasBoon(player)) {
            return 0;
        }
        DamageKind kind = damageKind(player, source);
        EnumSet<GearSet> worn = worn(player);
        // The beacon is consulted only for fall damage.
        boolean beacon = kind == DamageKind.FALL
                && NavigationBeaconBlock.protects(player);
        // With no set and no beacon the amount passes through unchanged, which skips the level
        // lookups below.
        if (worn.isEmpty() && !beacon) {
            return amount;
        }
        ServerLevel level = player.level();
        // Worked out only for void-vestment wearers: the dimension has skylight, sky darkening is
        // below 4, and the player's block can see the sky. environment uses the same sky test.
        boolean daylight = worn.contains(GearSet.VOID_VESTMENTS)
                && level.dimensionType().hasSkyLight()
                && level.getSkyDarken() < 4
                && level.canSeeSky(player.blockPosition());
        UnionEnvironment union = worn.contains(GearSet.UNION_EXOSUIT)
                ? environment(player) : UnionEnvironment.NEUTRAL;
        return incomingDamage(worn, kind, new DamageEnv(daylight, beacon, union), amount);
    }

    private static DamageKind damageKind(ServerPlayer player, DamageSource source) {
        // The first matching check wins, so a source in several tags is classed by the earliest
        // one. POISON is inferred from any MAGIC damage taken while the player is poisoned.
        if (source.is(DamageTypeTags.IS_FREEZING)) {
            return DamageKind.FREEZING;
        }
        if (source.is(DamageTypeTags.IS_FALL)) {
            return DamageKind.FALL;
        }
        if (source.is(DamageTypeTags.IS_EXPLOSION)) {
            return DamageKind.EXPLOSION;
        }
        if (source.is(DamageTypes.PLAYER_ATTACK) || source.is(DamageTypes.MOB_ATTACK)
                || source.is(DamageTypes.MOB_ATTACK_NO_AGGRO)) {
            return DamageKind.MELEE;
        }
        if (source.is(DamageTypes.MAGIC) && player.hasEffect(MobEffects.POISON)) {
            return DamageKind.POISON;
        }
        return DamageKind.OTHER;
    }

    /**
     * Rule order matters. Authority immunity is tested first. The void multiplier applies before
     * the later returns, so void plus guild in daylight melee turns 10 into 10 × 1.2 × 1.15 =
     * 13.8. Fall cancellation comes before the union softening, so guild gear or a beacon zeroes a
     * fall before the exosuit could reduce it.
     */
    static float incomingDamage(Set<GearSet> worn, DamageKind kind, DamageEnv env, float amount) {
        boolean authority = worn.contains(GearSet.AUTHORITY_ENVIRONMENT_SUIT);
        if (authority && (kind == DamageKind.FREEZING || kind == DamageKind.POISON)) {
            return 0.0F;
        }
        if (worn.contains(GearSet.VOID_VESTMENTS) && env.daylightExposed()) {
            amount *= 1.20F;
        }
        if (kind == DamageKind.FALL && (env.beaconProtected() || worn.contains(GearSet.GUILD_FLIGHT_SUIT))) {
            return 0.0F;
        }
        if (kind == DamageKind.MELEE && worn.contains(GearSet.GUILD_FLIGHT_SUIT)) {
            return amount * 1.15F;
        }
        // Only exosuit wearers underground get this reduction: 10 fall or explosion damage becomes
        // 6.5.
        if ((kind == DamageKind.FALL || kind == DamageKind.EXPLOSION)
                && worn.contains(GearSet.UNION_EXOSUIT) && env.union() == UnionEnvironment.UNDERGROUND) {
            return amount * 0.65F;
        }
        return amount;
    }

    /** Hunger exhaustion: a worn Corporate power suit makes the player tire half again as fast. */
    public static float exhaustion(ServerPlayer player, float amount) {
        // Only the corporate set affects exhaustion, so just that one set is checked. An amount of
        // 4 becomes 6.
        return exhaustion(active(player, FactionArmor.CORPORATE_POWER_SUIT)
                ? EnumSet.of(GearSet.CORPORATE_POWER_SUIT) : EnumSet.noneOf(GearSet.class), amount);
    }

    static float exhaustion(Set<GearSet> worn, float amount) {
        return worn.contains(GearSet.CORPORATE_POWER_SUIT) ? amount * 1.5F : amount;
    }

    /**
     * Durability wear while the Salvager patchwork set is active: the set's own pieces wear a
     * quarter faster, other items have a one-in-four chance to take no wear.
     */
    public static int salvageWear(LivingEntity wearer, ItemStack stack, int amount) {
        // Non-positive amounts, wearers that are not players, and players without the active
        // salvager set keep the original wear.
        if (amount <= 0 || !(wearer instanceof ServerPlayer player)
                || !active(player, FactionArmor.SALVAGER_PATCHWORK)) {
            return amount;
        }
        // nextInt(4) yields 0 to 3, the range adjust expects.
        return SalvageWear.adjust(amount, FactionArmor.SALVAGER_PATCHWORK.includes(stack),
                player.getRandom().nextInt(4));
    }

    /** The wear rule, with the random roll (0 to 3) passed in. */
    static final class SalvageWear {
        static int adjust(int amount, boolean salvagerPiece, int rolledQuarter) {
            if (salvagerPiece) {
                // An extra quarter, with the remainder rounded up at random.
                return amount + amount / 4 + (rolledQuarter < amount % 4 ? 1 : 0);
            }
            // A roll of 0, one chance in four, cancels all wear on a non-salvager item.
            return rolledQuarter == 0 ? 0 : amount;
        }
    }

    /** Real set bonus: all four pieces, a joined faction and trusted standing with it. */
    public static boolean active(ServerPlayer player, FactionArmor set) {
        int equipped = set.equipped(player);
        // Dead players, spectators and partial sets fail here, before any server lookup.
        if (!player.isAlive() || player.isSpectator() || equipped != PIECES) {
            return false;
        }
        MinecraftServer server = player.level().getServer();
        // Off the server thread, or with no server, the set counts as inactive, so membership and
        // reputation are read only on the server thread.
        if (server == null || !server.isSameThread()) {
            return false;
        }
        UUID id = player.getUUID();
        Identifier faction = set.factionId();
        // Membership, the faction definition and reputation are all looked up under the set's
        // faction id.
        return eligible(equipped,
                FactionMembership.membershipOf(server, id).contains(faction),
                FactionDefinitions.factionsForServer(server).get(faction),
                ReputationApi.getReputation(id, faction));
    }

    /** Pure eligibility for full-set bonuses (membership, standing and the {@code worn} count). */
    static boolean eligible(int worn, boolean member, FactionDefinition faction, int standing) {
        // Standing is judged against the TRUSTED tier of the given faction definition by
        // GatedRecipeCheck.
        return worn == PIECES && member && GatedRecipeCheck.standingMet(faction, standing, FactionTier.TRUSTED);
    }

    private static UnionEnvironment environment(ServerPlayer player) {
        ServerLevel level = player.level();
        return unionEnvironment(player.getBlockY(), level.dimensionType().hasSkyLight(),
                level.getSkyDarken() < 4, level.canSeeSky(player.blockPosition()));
    }

    /**
     * Underground below y=40 or without skylight, daylight under a clear sky, otherwise neutral.
     */
    static UnionEnvironment unionEnvironment(int y, boolean skylight, boolean day, boolean seesSky) {
        // At y=30 the result is UNDERGROUND even under open sky, and a dimension without skylight
        // is always underground. At y=70 it is DAYLIGHT by day with the sky visible, otherwise
        // NEUTRAL.
        if (y < 40 || !skylight) {
            return UnionEnvironment.UNDERGROUND;
        }
        return day && seesSky ? UnionEnvironment.DAYLIGHT : UnionEnvironment.NEUTRAL;
    }
}
