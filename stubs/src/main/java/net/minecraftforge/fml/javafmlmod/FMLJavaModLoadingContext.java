// Stand-in for Forge's FMLJavaModLoadingContext: what the loader hands a mod's constructor, here its mod bus group.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.bus.BusGroup;

public final class FMLJavaModLoadingContext {
    private final BusGroup modBusGroup;

    public FMLJavaModLoadingContext(BusGroup modBusGroup) { this.modBusGroup = modBusGroup; }

    public BusGroup getModBusGroup() { return modBusGroup; }
}
