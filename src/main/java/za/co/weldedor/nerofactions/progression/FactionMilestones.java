/*
 * Turns crafting and equipment changes into ThresholdEvents milestones under the nerofactions
 * source. machineCrafted maps each faction's signature item to that faction and fires the machine
 * milestone. fullSets compares the equipped full sets with those from the previous call, which are
 * held in static shared state, and fires the set milestone only for newly added factions. clear
 * resets that state.
 */
package za.co.weldedor.nerofactions.progression;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import za.co.weldedor.nerofactions.content.faction.OutpostFaction;
import za.co.weldedor.nerofactions.registry.NeroFactionsItems;
import za.co.weldedor.nerolandcore.event.ThresholdEvents;

/**
 * Fires {@link ThresholdEvents} milestones when a faction's signature machine is
 * crafted or a faction's full set is newly worn.
 */
public final class FactionMilestones {
	private static final Identifier MACHINE = Identifier.parse("nerofactions:signature_machine_built");
	private static final Identifier SET = Identifier.parse("nerofactions:full_set_worn");

	/**
	 * Holds the full sets seen on the previous fullSets call; this one static set is shared by
	 * every caller, not kept per player.
	 */
	private static final Set<OutpostFaction> WORN = EnumSet.noneOf(OutpostFaction.class);

	private FactionMilestones() {
	}

	public static void machineCrafted(ItemStack stack) {
		if (stack.is(NeroFactionsItems.QUOTA_BOARD.get())) {
			fire(MACHINE, OutpostFaction.MINER_UNION.factionId());
		} else if (stack.is(NeroFactionsItems.NAVIGATION_BEACON.get())) {
			fire(MACHINE, OutpostFaction.SPACE_GUILD.factionId());
		} else if (stack.is(NeroFactionsItems.VOID_ALTAR.get())) {
			fire(MACHINE, OutpostFaction.VOID_CULT.factionId());
		} else if (stack.is(NeroFactionsItems.DECONSTRUCTOR.get())) {
			fire(MACHINE, OutpostFaction.SALVAGERS.factionId());
		} else if (stack.is(NeroFactionsItems.COMMUNITY_WORKBENCH.get())) {
			fire(MACHINE, OutpostFaction.FREE_COLONISTS.factionId());
		} else if (stack.is(NeroFactionsItems.ATMOSPHERE_PROCESSOR.get())) {
			fire(MACHINE, OutpostFaction.TERRAFORMING_AUTHORITY.factionId());
		} else if (stack.is(NeroFactionsItems.CORPORATE_TERMINAL.get())) {
			fire(MACHINE, OutpostFaction.NERO_CORPORATION.factionId());
		}
	}

	public static void fullSets(Set<OutpostFaction> equipped) {
		for (OutpostFaction faction : equipped) {
			if (!WORN.contains(faction)) {
				fire(SET, faction.factionId());
			}
		}
		// The set is replaced rather than merged, so a set that is taken off and then worn again
		// fires again.
		WORN.clear();
		WORN.addAll(equipped);
	}

	public static void clear() {
		WORN.clear();
	}

	private static void fire(Identifier channel, Identifier faction) {
		// The faction id string is the crossing's key under the given channel; the remaining
		// arguments are the same for every milestone.
		ThresholdEvents.fire(
				"nerofactions",
				new ThresholdEvents.ThresholdCrossing(channel, faction.toString(), 1, 1, true));
	}
}
