// Stand-in for Forge's FMLJavaModLoadingContext: what the loader hands a mod's constructor, here its mod bus group.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.bus.BusGroup;

public record FMLJavaModLoadingContext(BusGroup modBusGroup) {
    public BusGroup getModBusGroup() { return modBusGroup; }
}
