// Stand-in for Forge's FMLClientSetupEvent: the client setup step on a mod's bus; enqueued work runs after the listeners.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class FMLClientSetupEvent {
    private final List<Runnable> work = new ArrayList<>();

    public static EventBus<FMLClientSetupEvent> getBus(BusGroup group) { return group.bus(FMLClientSetupEvent.class); }

    /**
     * Returns nothing here; Forge returns a CompletableFuture for the queued work.
     */
    public void enqueueWork(Runnable task) { work.add(task); }

    // The loader's main-thread step: runs the work the listeners enqueued, in order.
    public void runEnqueuedWork() { work.forEach(Runnable::run); }
}
