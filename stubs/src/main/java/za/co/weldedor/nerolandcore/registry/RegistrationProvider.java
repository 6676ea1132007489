// Stand-in for the core library's RegistrationProvider: registers a mod's entries (on NeoForge: on RegisterEvent).
package za.co.weldedor.nerolandcore.registry;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class RegistrationProvider<T> {
    private static final Map<ResourceKey<?>, Registry<?>> REGISTRIES = new ConcurrentHashMap<>();
    private static volatile IEventBus modBus;
    private static volatile boolean deferred;
    private static final List<Consumer<IEventBus>> ON_ATTACH = new CopyOnWriteArrayList<>();

    private final Registry<T> registry;
    private final String modId;

    private RegistrationProvider(Registry<T> registry, String modId) {
        this.registry = registry;
        this.modId = modId;
    }

    public static <T> RegistrationProvider<T> get(ResourceKey<? extends Registry<T>> registryKey, String modId) {
        return new RegistrationProvider<>(registry(registryKey), modId);
    }

    public <I extends T> RegistryEntry<I> register(String name, Function<ResourceKey<T>, ? extends I> factory) {
        Identifier id = Identifier.fromNamespaceAndPath(modId, name);
        ResourceKey<T> key = ResourceKey.create(registry.key(), id);
        if (deferred) {
            RegistryEntry<I> entry = new RegistryEntry<>(key, null);
            onAttach(bus -> bus.addListener((RegisterEvent e) -> {
                if (e.getRegistryKey().equals(registry.key())) entry.value = Registry.register(registry, id, factory.apply(key));
            }));
            return entry;
        }
        return new RegistryEntry<>(key, Registry.register(registry, id, factory.apply(key)));
    }

    // NeoForge: deferred entries and hooks listen on this bus.
    public static void attach(IEventBus bus) {
        modBus = bus;
        ON_ATTACH.forEach(hook -> hook.accept(bus));
        ON_ATTACH.clear();
    }

    // NeoForge, before any mod starts: later entries register on RegisterEvent.
    public static void deferToRegisterEvent() { deferred = true; }

    public static boolean deferred() { return deferred; }

    public static void onAttach(Consumer<IEventBus> hook) {
        IEventBus bus = modBus;
        if (bus != null) hook.accept(bus);
        else ON_ATTACH.add(hook);
    }

    // Forge: registration has already happened.
    public static void attach(BusGroup group) {}

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> registry(ResourceKey<? extends Registry<T>> registryKey) {
        return (Registry<T>) REGISTRIES.computeIfAbsent(registryKey, key -> {
            try {
                for (Field field : BuiltInRegistries.class.getFields()) if (field.get(null) instanceof Registry<?> known && known.key().equals(key)) return known;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return new Registry<>((ResourceKey<? extends Registry<Object>>) key);
        });
    }

    public static final class RegistryEntry<T> implements Supplier<T> {
        private final ResourceKey<?> key;
        private T value;

        RegistryEntry(ResourceKey<?> key, T value) {
            this.key = key;
            this.value = value;
        }

        public Identifier getId() { return key.identifier(); }

        @Override public T get() {
            if (value == null) throw new IllegalStateException("Registry entry " + getId() + " is not registered yet");
            return value;
        }
    }
}
