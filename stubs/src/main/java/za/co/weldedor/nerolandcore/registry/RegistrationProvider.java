// Stand-in for the core library's RegistrationProvider: registers a mod's entries into the built-in registries at once (on NeoForge: on the loader's RegisterEvent), handing each factory its key; attach keeps NeoForge's mod bus for the loader's registration events.
package za.co.weldedor.nerolandcore.registry;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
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
    // The core's NeoForge build: entries wait for their registry's RegisterEvent on the mod bus.
    private static volatile boolean deferred;
    private static final List<Consumer<IEventBus>> ON_ATTACH = new CopyOnWriteArrayList<>();
    private static volatile BusGroup modBusGroup;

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
        if (deferred) {
            RegistryEntry<I> entry = new RegistryEntry<>(key, null);
            onAttach(bus -> bus.addListener((RegisterEvent e) -> {
                if (e.getRegistryKey().equals(registry.key())) entry.value = Registry.register(registry, id, factory.apply(key));
            }));
            return entry;
        }
        I value = factory.apply(key);
        Registry.register(registry, id, value);
        return new RegistryEntry<>(key, value);
    }

    /** NeoForge: the mod bus the entries belong to; deferred entries and hooks listen on it from now on. */
    public static void attach(IEventBus bus) {
        modBus = bus;
        ON_ATTACH.forEach(hook -> hook.accept(bus));
        ON_ATTACH.clear();
    }

    /** NeoForge (the loader calls it before any mod starts): later entries are registered on their registry's RegisterEvent. */
    public static void deferToRegisterEvent() { deferred = true; }

    public static boolean deferred() { return deferred; }

    /** Runs {@code hook} with the NeoForge mod bus as soon as attach has it. */
    public static void onAttach(Consumer<IEventBus> hook) {
        IEventBus bus = modBus;
        if (bus != null) hook.accept(bus);
        else ON_ATTACH.add(hook);
    }

    public static IEventBus attachedBus() { return modBus; }

    /** Forge: the mod's bus group the entries belong to; registration itself has already happened. */
    public static void attach(BusGroup group) { modBusGroup = group; }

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
