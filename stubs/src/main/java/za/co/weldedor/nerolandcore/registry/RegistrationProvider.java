// Stand-in for the core library's RegistrationProvider: registers a mod's entries into the built-in registries at once, handing each factory its key; attach keeps NeoForge's mod bus for the loader's registration events.
package za.co.weldedor.nerolandcore.registry;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.IEventBus;

public final class RegistrationProvider<T> {
    private static final Map<ResourceKey<?>, Registry<?>> REGISTRIES = new ConcurrentHashMap<>();
    private static volatile IEventBus modBus;

    private final Registry<T> registry;
    private final String modId;

    private RegistrationProvider(Registry<T> registry, String modId) {
        this.registry = registry;
        this.modId = modId;
    }

    public static <T> RegistrationProvider<T> get(ResourceKey<? extends Registry<T>> registryKey, String modId) {
        return new RegistrationProvider<>(registry(registryKey), modId);
    }

    /** Builds the entry with its key and registers it under {@code modId:name} straight away. */
    public <I extends T> RegistryEntry<I> register(String name, Function<ResourceKey<T>, ? extends I> factory) {
        Identifier id = Identifier.fromNamespaceAndPath(modId, name);
        ResourceKey<T> key = ResourceKey.create(registry.key(), id);
        I value = factory.apply(key);
        Registry.register(registry, id, value);
        return new RegistryEntry<>(key, value);
    }

    /** NeoForge: the mod bus the entries belong to; registration itself has already happened. */
    public static void attach(IEventBus bus) { modBus = bus; }

    public static IEventBus attachedBus() { return modBus; }

    /** The built-in registry with that key, or one made on first use for a key BuiltInRegistries does not hold. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> registry(ResourceKey<? extends Registry<T>> registryKey) {
        return (Registry<T>) REGISTRIES.computeIfAbsent(registryKey, key -> {
            for (Field field : BuiltInRegistries.class.getFields()) {
                try {
                    if (Modifier.isStatic(field.getModifiers()) && field.get(null) instanceof Registry<?> known && known.key().equals(key)) return known;
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            return new Registry<>((ResourceKey<? extends Registry<Object>>) key);
        });
    }

    /** A registered entry. */
    public static final class RegistryEntry<T> implements Supplier<T> {
        private final ResourceKey<?> key;
        private final T value;

        RegistryEntry(ResourceKey<?> key, T value) {
            this.key = key;
            this.value = value;
        }

        public Identifier getId() { return key.identifier(); }

        @Override public T get() { return value; }
    }
}
