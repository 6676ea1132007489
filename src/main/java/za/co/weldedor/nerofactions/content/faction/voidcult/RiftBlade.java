package za.co.weldedor.nerofactions.content.faction.voidcult;

import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ToolMaterial;

import za.co.weldedor.nerofactions.content.FactionDefinition;
import za.co.weldedor.nerofactions.content.FactionDefinitions;
import za.co.weldedor.nerofactions.content.FactionTier;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.crafting.GatedRecipeCheck;
import za.co.weldedor.nerofactions.membership.FactionMembership;
import za.co.weldedor.nerolandcore.reputation.ReputationApi;

/**
 * The Void Cult's rift blade: an ordinary iron sword whose only difference is what
 * each strike does. For anyone who is not a Void Cult member at or above
 * {@link FactionTier#MEMBER} standing it is a plain iron sword.
 *
 * <p>For an eligible member, a non-lethal hit blinds the struck foe for a moment,
 * and a lethal hit on a hostile mob grants the wielder a little experience.</p>
 */
public final class RiftBlade extends Item {
    private static final Identifier FACTION = OutpostFaction.VOID_CULT.factionId();
    /** Two seconds of blindness per eligible hit. */
    private static final int BLINDNESS_TICKS = 40;
    /** Experience points granted per hostile mob slain. */
    private static final int KILL_XP = 2;

    /** The hit's outcome, decided by pure gates so the branching is reviewable. */
    enum HitEffect {
        /** Plain vanilla sword: the standing gate failed or the hit was nothing special. */
        NONE,
        /** A non-lethal hit: the foe is blinded. */
        BLINDNESS,
        /** A lethal hit on a hostile mob: the wielder gains experience. */
        SIPHON;

        /**
         * The single gate. Only a member with standing at or above {@link FactionTier#MEMBER}
         * gets any effect at all.
         */
        static HitEffect forHit(FactionDefinition faction, boolean member, int standing, boolean lethal,
                boolean hostileMob) {
            // Eligibility is checked before anything else, so a non-member or low-standing wielder
            // gets nothing whether or not the hit kills.
            if (!member || !GatedRecipeCheck.standingMet(faction, standing, FactionTier.MEMBER)) {
                return NONE;
            }
            if (!lethal) {
                return BLINDNESS;
            }
            // A killing blow on something that does not implement Enemy, such as an animal or
            // another player, gives no experience.
            return hostileMob ? SIPHON : NONE;
        }
    }

    /** Vanilla iron sword numbers, pinned: 3 attack damage and the -2.4 attack speed. */
    public RiftBlade(Item.Properties properties) {
        super(properties.sword(ToolMaterial.IRON, 3.0F, -2.4F));
    }

    @Override
    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        super.postHurtEnemy(stack, target, attacker);
        // This runs after the hit has landed, so the target's isDeadOrDying() tells a killing blow
        // from a glancing one.
        applyHitEffect(target, attacker);
    }

    private static void applyHitEffect(LivingEntity target, LivingEntity attacker) {
        // Only a server-side player wielder qualifies; mobs holding the blade, and the client
        // side, never trigger an effect.
        if (!(attacker instanceof ServerPlayer player)) {
            return;
        }
        MinecraftServer server = player.level().getServer();
        // Membership and reputation are read only on the server thread; without a server, or off
        // that thread, the hit stays plain.
        if (server == null || !server.isSameThread()) {
            return;
        }
        UUID playerId = player.getUUID();
        boolean member = FactionMembership.membershipOf(server, playerId).contains(FACTION);
        FactionDefinition faction = FactionDefinitions.factionsForServer(server).get(FACTION);
        int standing = ReputationApi.getReputation(playerId, FACTION);
        switch (HitEffect.forHit(faction, member, standing, target.isDeadOrDying(), target instanceof Enemy)) {
            // The player is passed as the effect's source, so the blindness is credited to the
            // wielder.
            case BLINDNESS -> target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, BLINDNESS_TICKS), player);
            case SIPHON -> player.giveExperiencePoints(KILL_XP);
            case NONE -> {
            }
        }
    }
}
