// Stand-in for Forge's RegisterCommandsEvent: the dispatcher the server's commands are being built into.
package net.minecraftforge.event;

import com.mojang.brigadier.*;
import net.minecraft.commands.*;
import net.minecraftforge.eventbus.api.bus.*;

public record RegisterCommandsEvent(CommandDispatcher<CommandSourceStack> dispatcher) {
    public static final EventBus<RegisterCommandsEvent> BUS = new EventBus<>();

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }
}
