// Stand-in for Minecraft's LivingEntity: attributes, health, damage and death, effects and equipment.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    // The loaders' death events hook in here (Fabric AFTER_DEATH, LivingDeathEvent).
    public static final List<BiConsumer<LivingEntity, DamageSource>> DEATH_LISTENERS = new ArrayList<>();

    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final AttributeSupplier attributeSupplier = DefaultAttributes.getSupplier(getType());
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health = (float) getAttributeValue(Attributes.MAX_HEALTH);
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private boolean dead;
    private int deathTime;

    protected LivingEntity(EntityType<?> type, Level level, UUID uuid) { super(type, level, uuid); }

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS);
    }

    // Made on first use; null when the type lacks the attribute.
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(attribute, attributeSupplier::createInstance);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getAttribute(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute.value());
        return instance.getValue();
    }

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Math.clamp(health, 0.0F, getMaxHealth()); }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public void heal(float amount) { if (health > 0.0F) setHealth(health + amount); }

    public boolean isDeadOrDying() { return health <= 0.0F; }

    public boolean isAlive() { return !isRemoved() && health > 0.0F; }

    // No elytra flight here.
    public boolean isFallFlying() { return false; }

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    public void setLastHurtByMob(LivingEntity attacker) {
        lastHurtByMob = attacker;
        lastHurtByMobTimestamp = tickCount;
    }

    /**
     * Being invulnerable blocks every source here, while in Minecraft types tagged to bypass
     * invulnerability, such as the void, still hurt.
     */
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) { return isInvulnerable() || isRemoved(); }

    // Worn armour wears by a quarter of the damage, at least 1 (falls skip armour).
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Damage reaches health in full here, with no armour or Resistance reduction and no
        // invulnerability window after a hit. In Minecraft, a second hit within ten ticks counts
        // only by how much it exceeds the last.
        if (isInvulnerableTo(level, source) || isDeadOrDying()) return false;
        if (source.getEntity() instanceof LivingEntity attacker) setLastHurtByMob(attacker);
        if (amount > 0.0F && !source.is(DamageTypeTags.IS_FALL))
            for (EquipmentSlot slot : EquipmentSlot.values()) if (slot.isArmor()) getItemBySlot(slot).hurtAndBreak(Math.max(1, (int) (amount / 4.0F)), this, slot);
        setHealth(health - Math.max(amount, 0.0F));
        if (isDeadOrDying()) die(source);
        return true;
    }

    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        dead = true;
        for (BiConsumer<LivingEntity, DamageSource> listener : List.copyOf(DEATH_LISTENERS)) listener.accept(this, source);
    }

    // A dead non-player is removed 20 ticks after death, as in the game.
    @Override public void tick() {
        super.tick();
        effects.values().removeIf(effect -> !effect.tickDown());
        if (isDeadOrDying() && !(this instanceof Player) && ++deathTime >= 20) discard();
    }

    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }

    // Over an existing effect a new one wins with a higher amplifier, or the same one and a longer duration.
    public boolean addEffect(MobEffectInstance effect, Entity source) {
        // A weaker incoming effect is simply dropped here, while Minecraft keeps a lower-amplifier
        // but longer one hidden, to resume when the stronger one ends.
        MobEffectInstance old = effects.get(effect.getEffect());
        if (old != null && (effect.getAmplifier() < old.getAmplifier()
                || effect.getAmplifier() == old.getAmplifier() && effect.getDuration() <= old.getDuration())) return false;
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }

    public boolean removeEffect(Holder<MobEffect> effect) { return effects.remove(effect) != null; }

    public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /**
     * Always right here, while Minecraft lets players and left-handed mobs use the left arm.
     */
    public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }

    public void lookAt(Entity other) {
        double dx = other.getX() - getX(), dz = other.getZ() - getZ(), dy = other.getEyeY() - getEyeY();
        setYRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
        setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
    }
}
