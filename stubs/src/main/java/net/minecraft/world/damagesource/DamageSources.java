// Stand-in for Minecraft's DamageSources: the damage type registry and the sources dealt here.
package net.minecraft.world.damagesource;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /**
     * One static registry holds only the eleven types listed below, shared by every level, while
     * Minecraft's DamageSources reads each level's own damage type registry.
     */
    private static final Registry<DamageType> TYPES = new Registry<>(Registries.DAMAGE_TYPE);

    static {
        for (String name : List.of("arrow", "explosion", "fall", "freeze", "generic", "magic", "mob_attack", "mob_attack_no_aggro",
                "player_attack", "player_explosion", "wither")) {
            Registry.register(TYPES, Identifier.withDefaultNamespace(name), new DamageType());
        }
    }

    static Holder<DamageType> holder(ResourceKey<DamageType> key) {
        return TYPES.get(key.identifier()).orElseThrow(() -> new IllegalArgumentException("Unknown damage type " + key));
    }

    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(holder(key)); }

    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) { return new DamageSource(holder(key), direct, causing); }

    public DamageSource magic() { return source(DamageTypes.MAGIC); }

    public DamageSource freeze() { return source(DamageTypes.FREEZE); }

    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob, mob); }

    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player, player); }

    public DamageSource arrow(Entity arrow, Entity owner) { return source(DamageTypes.ARROW, arrow, owner); }
}
