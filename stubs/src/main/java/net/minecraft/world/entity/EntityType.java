// Stand-in for Minecraft's EntityType: a registered kind of entity, its factory and size, and the vanilla kinds the mod and its contracts name.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<LivingEntity> PLAYER = vanilla("player");
    public static final EntityType<LivingEntity> ZOMBIE = vanilla("zombie");
    public static final EntityType<LivingEntity> HUSK = vanilla("husk");
    public static final EntityType<LivingEntity> DROWNED = vanilla("drowned");
    public static final EntityType<LivingEntity> SKELETON = vanilla("skeleton");
    public static final EntityType<LivingEntity> STRAY = vanilla("stray");
    public static final EntityType<LivingEntity> WITHER_SKELETON = vanilla("wither_skeleton");
    public static final EntityType<LivingEntity> SPIDER = vanilla("spider");
    public static final EntityType<LivingEntity> CREEPER = vanilla("creeper");
    public static final EntityType<LivingEntity> ENDERMAN = vanilla("enderman");
    public static final EntityType<LivingEntity> PILLAGER = vanilla("pillager");
    public static final EntityType<LivingEntity> WITCH = vanilla("witch");
    public static final EntityType<LivingEntity> BLAZE = vanilla("blaze");
    public static final EntityType<LivingEntity> SLIME = vanilla("slime");
    public static final EntityType<ArmorStand> ARMOR_STAND = Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace("armor_stand"),
            Builder.<ArmorStand>of(ArmorStand::new, MobCategory.MISC).sized(0.5F, 1.975F).build(null));
    public static final EntityType<Arrow> ARROW = Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace("arrow"),
            Builder.<Arrow>of(Arrow::new, MobCategory.MISC).sized(0.5F, 0.5F).build(null));

    private final EntityFactory<T> factory;

    public EntityType(EntityFactory<T> factory) { this.factory = factory; }

    // Loads this class, so every constant above is registered.
    public static void bootstrap() {}

    private static EntityType<LivingEntity> vanilla(String name) {
        // The stand-ins have no vanilla mob classes, so these kinds are named but never spawned.
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(name), new EntityType<LivingEntity>(null));
    }

    // A new entity of this kind, or null for a kind the stand-ins cannot build.
    public T create(Level level) { return factory == null ? null : factory.create(this, level); }

    public Holder.Reference<EntityType<?>> builtInRegistryHolder() {
        return BuiltInRegistries.ENTITY_TYPE.get(BuiltInRegistries.ENTITY_TYPE.getKey(this)).orElseThrow();
    }

    @Override public String toString() {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id == null ? super.toString() : id.toString();
    }

    private float width = 0.6F, height = 1.8F;
    private MobCategory category = MobCategory.MISC;

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    public MobCategory getCategory() { return category; }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F, height = 1.8F;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }

        public Builder<T> sized(float width, float height) { this.width = width; this.height = height; return this; }

        public Builder<T> clientTrackingRange(int chunks) { return this; }

        // The key names the type for registration, which the caller does.
        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            EntityType<T> type = new EntityType<>(factory);
            type.width = width;
            type.height = height;
            type.category = category;
            return type;
        }
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
