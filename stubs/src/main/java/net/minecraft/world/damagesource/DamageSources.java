// Stand-in for Minecraft's DamageSources: the damage type registry (tags from data/*/tags/damage_type) and the sources mobs, players and the host deal.
package net.minecraft.world.damagesource;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private static final Registry<DamageType> TYPES = new Registry<>(Registries.DAMAGE_TYPE);

    static {
        // Hunger cost per vanilla: 0.1 for most hits, none for starvation-like or ambient damage.
        for (ResourceKey<DamageType> key : List.of(DamageTypes.ARROW, DamageTypes.EXPLOSION, DamageTypes.FALL, DamageTypes.GENERIC,
                DamageTypes.MOB_ATTACK, DamageTypes.MOB_ATTACK_NO_AGGRO, DamageTypes.PLAYER_ATTACK, DamageTypes.PLAYER_EXPLOSION)) {
            Registry.register(TYPES, key, new DamageType(key.identifier().getPath(), 0.1F));
        }
        for (ResourceKey<DamageType> key : List.of(DamageTypes.FREEZE, DamageTypes.MAGIC, DamageTypes.WITHER)) {
            Registry.register(TYPES, key, new DamageType(key.identifier().getPath(), 0.0F));
        }
    }

    static Holder<DamageType> holder(ResourceKey<DamageType> key) {
        return TYPES.get(key.identifier()).orElseThrow(() -> new IllegalArgumentException("Unknown damage type " + key));
    }

    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(holder(key)); }

    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) { return new DamageSource(holder(key), direct, causing); }

    public DamageSource generic() { return source(DamageTypes.GENERIC); }

    public DamageSource fall() { return source(DamageTypes.FALL); }

    public DamageSource magic() { return source(DamageTypes.MAGIC); }

    public DamageSource wither() { return source(DamageTypes.WITHER); }

    public DamageSource freeze() { return source(DamageTypes.FREEZE); }

    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob, mob); }

    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player, player); }

    public DamageSource arrow(Entity arrow, Entity owner) { return source(DamageTypes.ARROW, arrow, owner); }

    public DamageSource explosion(Entity direct, Entity causing) {
        return source(causing instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing);
    }
}
