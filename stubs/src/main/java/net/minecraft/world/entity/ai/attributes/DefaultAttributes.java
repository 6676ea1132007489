// Stand-in for Minecraft's DefaultAttributes: each entity type's starting attributes.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class DefaultAttributes {
    private static final Map<Supplier<? extends EntityType<?>>, Supplier<AttributeSupplier.Builder>> REGISTERED = new LinkedHashMap<>();

    public static void register(Supplier<? extends EntityType<?>> type, Supplier<AttributeSupplier.Builder> attributes) {
        REGISTERED.put(type, attributes);
    }

    // Players and unregistered types get the vanilla player or living set.
    public static AttributeSupplier getSupplier(EntityType<?> type) {
        if (type == EntityType.PLAYER) return Player.createAttributes().build();
        for (var entry : REGISTERED.entrySet()) {
            if (type != null && registered(entry.getKey()) == type) return entry.getValue().get().build();
        }
        return LivingEntity.createLivingAttributes().build();
    }

    // A registration whose type is not in its registry yet names no type.
    private static EntityType<?> registered(Supplier<? extends EntityType<?>> type) {
        try {
            return type.get();
        } catch (RuntimeException notYetRegistered) {
            return null;
        }
    }
}
