package za.co.weldedor.nerofactions.content.faction;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The base every outpost resident extends: persistent, anchored to the outpost piece it stands
 * in, returned home when it leaves that piece, and never hurt by another member of its own
 * faction.
 *
 * <p>The structure bounds are re-derived from the live world after every load; only the post
 * position is saved.
 */
public abstract class OutpostResident extends PathfinderMob {
    /**
     * Synced to clients as the serialized name; faction() maps unknown strings to NONE.
     */
    private static final EntityDataAccessor<String> FACTION =
            SynchedEntityData.defineId(OutpostResident.class, EntityDataSerializers.STRING);

    /** The position this resident is bound to; null until the first binding. */
    private BlockPos post;
    /** The bounding box of the owning outpost piece, re-derived lazily from the live world. */
    private BoundingBox bounds;

    protected OutpostResident(EntityType<? extends OutpostResident> type, Level level) {
        super(type, level);
        // Residents are never despawned for distance.
        setPersistenceRequired();
    }

    /** Base attributes for the concrete resident classes. */
    public static AttributeSupplier.Builder attributes() {
        return createMobAttributes()
                .add(Attributes.MAX_HEALTH, 24.0)
                .add(Attributes.MOVEMENT_SPEED, 0.27)
                .add(Attributes.FOLLOW_RANGE, 16.0);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // NONE until set by display or by loading save data.
        builder.define(FACTION, OutpostFaction.NONE.getSerializedName());
    }

    /** The faction this resident belongs to. */
    public OutpostFaction faction() {
        return OutpostFaction.byName(entityData.get(FACTION));
    }

    /** Shows the resident as a gallery display: given faction, no AI and no gravity. */
    public void displayInGallery(OutpostFaction faction) {
        entityData.set(FACTION, faction.getSerializedName());
        // With AI off, tick() returns early, so a gallery display never binds, leashes or gets
        // discarded.
        setNoAi(true);
        setNoGravity(true);
    }

    /** Whether {@code pos} lies within the bound outpost; false while unbound. */
    final boolean insideOutpost(BlockPos pos) {
        return bounds != null && bounds.isInside(pos);
    }

    final BoundingBox bounds() {
        return bounds;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // No friendly fire: hits from residents of the same faction are ignored.
        if (friendly(source.getEntity())) {
            return false;
        }
        return super.hurtServer(level, source, amount);
    }

    private boolean friendly(Entity attacker) {
        // Compares factions only. Two NONE residents count as friendly. Damage whose responsible
        // entity is a resident, such as its projectile, is also ignored.
        return attacker instanceof OutpostResident resident && resident.faction() == faction();
    }

    @Override
    public void tick() {
        super.tick();
        // Binding and leashing run only on the server, for residents with AI.
        if (level().isClientSide() || isNoAi()) {
            return;
        }
        ServerLevel level = level().getServer().getLevel(level().dimension());
        if (level == null) {
            return;
        }
        // While unbound, binding is tried only on ticks divisible by 20.
        if (bounds == null && tickCount % 20 == 0) {
            bind(level);
        }
        boolean bound = bounds != null;
        boolean inside = bound && insideOutpost(blockPosition());
        // A bound resident never rides.
        if (Leash.dismount(bound, isPassenger())) {
            stopRiding();
        }
        if (Leash.returnHome(bound, inside)) {
            // Outside its outpost: drop the target, stop and teleport back to the post.
            setTarget(null);
            getNavigation().stop();
            // post is always set together with bounds, so it is non-null here. +0.5 centres the
            // resident on the block.
            teleportTo(post.getX() + 0.5, post.getY(), post.getZ() + 0.5);
            // Clears momentum so it doesn't carry the resident straight back out.
            setDeltaMovement(0.0, 0.0, 0.0);
        }
    }

    /** The leash policy from the tick, kept free of world state. */
    static final class Leash {
        private Leash() {
        }

        /** A bound resident that has climbed onto something must get off, whatever it stands on. */
        static boolean dismount(boolean bound, boolean riding) {
            return bound && riding;
        }

        static boolean returnHome(boolean bound, boolean inside) {
            return bound && !inside;
        }
    }

    /**
     * Binds the resident to the outpost piece containing its post (or current position), if the
     * outpost there belongs to its faction. A resident still unbound at 100 ticks is discarded.
     */
    private void bind(ServerLevel level) {
        // After a load the saved post is used, so the resident re-binds to the same piece wherever
        // it has wandered.
        BlockPos origin = post == null ? blockPosition() : post;
        // An unloaded chunk returns before the discard check, so that attempt never discards.
        if (!level.hasChunkAt(origin)) {
            return;
        }
        StructureStart start = OutpostStructure.at(level, origin);
        if (start.getStructure() instanceof OutpostStructure outpost && outpost.faction() == faction()) {
            // With overlapping pieces, the first one containing the origin is used.
            start.getPieces().stream()
                    .map(StructurePiece::getBoundingBox)
                    .filter(box -> box.isInside(origin))
                    .findFirst()
                    .ifPresent(box -> {
                        post = origin.immutable();
                        bounds = box;
                    });
        }
        // Attempts fall at ticks 20, 40, 60, 80 and 100, so the fifth failed attempt discards the
        // resident.
        if (bounds == null && tickCount >= 100) {
            discard();
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("OutpostFaction", faction().getSerializedName());
        if (post != null) {
            // Written only once bound. An unbound resident reloads with no post and binds from its
            // current position.
            output.store("OutpostPost", BlockPos.CODEC, post);
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // A missing or unknown saved name reads as NONE.
        entityData.set(FACTION, OutpostFaction.byName(input.getStringOr("OutpostFaction", "none"))
                .getSerializedName());
        post = input.read("OutpostPost", BlockPos.CODEC).orElse(null);
        // Re-derived from the live world after loading; bounds are never saved.
        bounds = null;
    }
}
