// Stand-in for Minecraft's DamageSource: the damage type, the direct entity and the cause.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity directEntity, causingEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    // A source built without a type is generic damage.
    public DamageSource(Entity directEntity, Entity causingEntity) { this(DamageSources.holder(DamageTypes.GENERIC), directEntity, causingEntity); }

    public DamageSource(Holder<DamageType> type) { this(type, null, null); }

    public boolean is(ResourceKey<DamageType> key) { return type instanceof Holder.Reference<DamageType> ref && ref.key().equals(key); }

    public boolean is(TagKey<DamageType> tag) { return type.is(tag); }

    public Entity getDirectEntity() { return directEntity; }

    public Entity getEntity() { return causingEntity; }
}
