// Stand-in for Forge's AttachCapabilitiesEvent: the providers (and invalidation listeners) attached to one object.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.eventbus.api.bus.EventBus;

public abstract class AttachCapabilitiesEvent<T> {
    private final T object;
    private final Map<Identifier, ICapabilityProvider> capabilities = new LinkedHashMap<>();
    private final List<Runnable> listeners = new ArrayList<>();

    protected AttachCapabilitiesEvent(T object) { this.object = object; }

    public T getObject() { return object; }

    public void addCapability(Identifier key, ICapabilityProvider provider) {
        if (capabilities.putIfAbsent(key, provider) != null) throw new IllegalStateException("Duplicate capability key " + key);
    }

    /**
     * Returns the live map, which callers can change; Forge returns an unmodifiable view.
     */
    public Map<Identifier, ICapabilityProvider> getCapabilities() { return capabilities; }

    // Run when the object drops its capabilities.
    public void addListener(Runnable listener) { listeners.add(listener); }

    public List<Runnable> getListeners() { return listeners; }

    public static final class BlockEntities extends AttachCapabilitiesEvent<BlockEntity> {
        public static final EventBus<BlockEntities> BUS = new EventBus<>();

        public BlockEntities(BlockEntity blockEntity) { super(blockEntity); }
    }
}
