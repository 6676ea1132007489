package za.co.weldedor.nerofactions.client;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.monster.illager.IllagerModel;
import net.minecraft.client.model.npc.VillagerModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.state.IllagerRenderState;
import net.minecraft.client.renderer.entity.state.VillagerRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.monster.illager.AbstractIllager;

import za.co.weldedor.nerofactions.content.faction.FactionEnvoy;
import za.co.weldedor.nerofactions.content.faction.FactionGuard;
import za.co.weldedor.nerofactions.content.faction.OutpostFaction;

/// Mob renderers for outpost envoys and guards.
///
/// The vanilla villager and pillager models are reused, so a renderer only has to pick the faction's own texture
/// for that shape.
public final class OutpostRenderers {
	private OutpostRenderers() {
	}

	/// @return the outpost texture for {@code faction}, or the vanilla skin when the mob is not faction-affiliated
	private static Identifier texture(OutpostFaction faction, String role) {
		// An unaffiliated mob gets the vanilla skin: role "envoy" maps to the villager and any
		// other role to the pillager.
		if (faction == OutpostFaction.NONE) {
			return Identifier.withDefaultNamespace(role.equals("envoy")
					? "textures/entity/villager/villager.png"
					: "textures/entity/illager/pillager.png");
		}
		// The path is built from the faction's serialized name plus the role, so each affiliated
		// faction needs a "_envoy" and a "_guard" texture file.
		return Identifier.fromNamespaceAndPath("nerofactions",
				"textures/entity/outpost/" + faction.getSerializedName() + "_" + role + ".png");
	}

	/// Renders faction envoys with the vanilla villager model and the envoy's faction texture.
	public static final class Envoy extends MobRenderer<FactionEnvoy, Envoy.State, VillagerModel> {
		public Envoy(EntityRendererProvider.Context context) {
			// The shadow radius is 0.45, and it is the same for the guard renderer.
			super(context, new VillagerModel(context.bakeLayer(ModelLayers.VILLAGER)), 0.45F);
		}

		/// The render state is extracted from the entity every frame, keeping rendering data off the ticking entity.
		public static final class State extends VillagerRenderState {
			/**
			 * This defaults to NONE so a state that has not been filled yet draws the vanilla
			 * skin.
			 */
			private OutpostFaction faction = OutpostFaction.NONE;
		}

		@Override
		public State createRenderState() {
			return new State();
		}

		@Override
		public void extractRenderState(FactionEnvoy envoy, State state, float partialTick) {
			super.extractRenderState(envoy, state, partialTick);
			// The texture lookup reads only the state, so the faction must be copied here every
			// frame.
			state.faction = envoy.faction();
		}

		@Override
		public Identifier getTextureLocation(State state) {
			return texture(state.faction, "envoy");
		}
	}

	/// Renders faction guards with the vanilla pillager model and the guard's faction texture.
	public static final class Guard extends MobRenderer<FactionGuard, Guard.State, IllagerModel<Guard.State>> {
		public Guard(EntityRendererProvider.Context context) {
			super(context, new IllagerModel<>(context.bakeLayer(ModelLayers.PILLAGER)), 0.45F);
		}

		/// The arm pose is extracted too: aggressive guards aim a bow when their faction is ranged, otherwise attack.
		public static final class State extends IllagerRenderState {
			private OutpostFaction faction = OutpostFaction.NONE;
		}

		@Override
		public State createRenderState() {
			return new State();
		}

		@Override
		public void extractRenderState(FactionGuard guard, State state, float partialTick) {
			super.extractRenderState(guard, state, partialTick);
			state.faction = guard.faction();
			state.mainArm = guard.getMainArm();
			// A guard that is not aggressive stands neutral; an aggressive one aims a bow if its
			// faction is ranged, and otherwise attacks.
			state.armPose = guard.isAggressive()
					? FactionGuard.ranged(guard.faction()) ? AbstractIllager.IllagerArmPose.BOW_AND_ARROW
					: AbstractIllager.IllagerArmPose.ATTACKING
					: AbstractIllager.IllagerArmPose.NEUTRAL;
		}

		@Override
		public Identifier getTextureLocation(State state) {
			return texture(state.faction, "guard");
		}
	}
}
