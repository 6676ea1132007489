// Stand-in for Minecraft's EntityType: a registered kind of entity with its factory and size.
package net.minecraft.world.entity;

import java.util.List;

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
    public static final EntityType<LivingEntity> WITHER_SKELETON = vanilla("wither_skeleton");
    public static final EntityType<LivingEntity> WITCH = vanilla("witch");
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", Builder.<ArmorStand>of(ArmorStand::new, MobCategory.MISC).sized(0.5F, 1.975F).build(null));
    public static final EntityType<Arrow> ARROW = register("arrow", Builder.<Arrow>of(Arrow::new, MobCategory.MISC).sized(0.5F, 0.5F).build(null));

    static {
        for (String name : List.of("zombie", "husk", "drowned", "skeleton", "stray", "spider", "creeper", "enderman", "pillager", "blaze", "slime")) vanilla(name);
    }

    private final EntityFactory<T> factory;
    /**
     * Kinds built without sized keep 0.6 by 1.8, so the wither skeleton here is smaller than
     * Minecraft's 0.7 by 2.4.
     */
    private float width = 0.6F, height = 1.8F;

    public EntityType(EntityFactory<T> factory) { this.factory = factory; }

    // Loads this class, so every constant above is registered.
    public static void bootstrap() {}

    // No vanilla mob classes here: these kinds are named but never spawned.
    private static EntityType<LivingEntity> vanilla(String name) { return register(name, new EntityType<>(null)); }

    private static <T extends Entity> EntityType<T> register(String name, EntityType<T> type) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(name), type);
    }

    // Null for a kind the stand-ins cannot build.
    public T create(Level level) { return factory == null ? null : factory.create(this, level); }

    public Holder.Reference<EntityType<?>> builtInRegistryHolder() {
        return BuiltInRegistries.ENTITY_TYPE.get(BuiltInRegistries.ENTITY_TYPE.getKey(this)).orElseThrow();
    }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    public static class Builder<T extends Entity> {
        private final EntityType<T> type;

        private Builder(EntityFactory<T> factory) { this.type = new EntityType<>(factory); }

        /**
         * The category is dropped here, while Minecraft's EntityType keeps it.
         */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }

        public Builder<T> sized(float width, float height) {
            type.width = width;
            type.height = height;
            return this;
        }

        /**
         * The range is dropped here, while Minecraft stores it on the type.
         */
        public Builder<T> clientTrackingRange(int chunks) { return this; }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) { return type; }
    }
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
