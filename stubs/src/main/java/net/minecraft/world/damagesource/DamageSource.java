// Stand-in for Minecraft's DamageSource: the damage type, what dealt the damage directly and who caused it.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(Entity directEntity, Entity causingEntity) {
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    // A source built without a type is generic damage.
    private Holder<DamageType> type = DamageSources.holder(DamageTypes.GENERIC);

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this(directEntity, causingEntity);
        this.type = type;
    }

    public DamageSource(Holder<DamageType> type, Entity entity) { this(type, entity, entity); }

    public DamageSource(Holder<DamageType> type) { this(type, null, null); }

    public Holder<DamageType> typeHolder() { return type; }

    public DamageType type() { return type.value(); }

    public String getMsgId() { return type.value().msgId(); }

    public boolean is(ResourceKey<DamageType> key) { return type instanceof Holder.Reference<DamageType> ref && ref.key().equals(key); }

    public boolean is(TagKey<DamageType> tag) { return type.is(tag); }

    public Entity getDirectEntity() { return directEntity; }

    public Entity getEntity() { return causingEntity; }
}
