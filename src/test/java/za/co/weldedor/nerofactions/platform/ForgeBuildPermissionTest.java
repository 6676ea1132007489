/*
 * Calls ForgeBuildPermission.mayModify with only a position, first with no listener on the break
 * event bus, which allows the change, then after adding a listener that returns true, which
 * refuses it.
 */
package za.co.weldedor.nerofactions.platform;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraftforge.event.level.BlockEvent;

/** On Forge a protection mod vetoes a change the usual way, by cancelling the break event. */
class ForgeBuildPermissionTest {
    @Test
    void aCancelledBreakEventRefusesTheChange() {
        var permission = new ForgeBuildPermission();
        assertTrue(permission.mayModify(null, null, BlockPos.ZERO, null));
        BlockEvent.BreakEvent.BUS.addListener(event -> true);
        assertFalse(permission.mayModify(null, null, BlockPos.ZERO, null));
    }
}
