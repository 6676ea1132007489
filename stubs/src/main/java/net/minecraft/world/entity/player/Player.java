// Stand-in for Minecraft's Player: a named living entity with inventory, abilities, hunger, experience and melee attacks.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public AbstractContainerMenu containerMenu;
    public int experienceLevel;
    public float experienceProgress;
    public int totalExperience;

    protected Player(Level level, UUID uuid, String name) {
        super(EntityType.PLAYER, level, uuid);
        this.name = name;
    }

    public Inventory getInventory() { return inventory; }

    public String getScoreboardName() { return name; }

    // Only a server player opens menus.
    public OptionalInt openMenu(MenuProvider provider) { return OptionalInt.empty(); }

    /**
     * Sets the menu to null; vanilla returns it to the player's own inventory menu.
     */
    public void closeContainer() { containerMenu = null; }

    public static AttributeSupplier.Builder createAttributes() {
        // Vanilla also adds luck, block break speed and other player attributes that are absent
        // from this set.
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED).add(Attributes.BLOCK_INTERACTION_RANGE).add(Attributes.ENTITY_INTERACTION_RANGE);
    }

    public Abilities getAbilities() { return abilities; }

    // Building rights alone decide (no adventure-mode lists).
    public boolean mayUseItemAt(BlockPos pos, Direction facing, ItemStack stack) { return abilities.mayBuild; }

    public FoodData getFoodData() { return foodData; }

    public ItemCooldowns getCooldowns() { return cooldowns; }

    /**
     * Always false here; vanilla reports the game mode, so instabuild does not make this true.
     */
    public boolean isCreative() { return false; }

    /**
     * A fixed standing value; vanilla's eye height follows the pose and is lower when crouching or
     * swimming.
     */
    @Override public float getEyeHeight() { return 1.62F; }

    @Override public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // Invulnerable abilities shield the player from every source here; in vanilla, sources
        // tagged as bypassing invulnerability, such as the void, still hurt.
        return super.isInvulnerableTo(level, source) || abilities.invulnerable;
    }

    @Override public void tick() {
        super.tick();
        cooldowns.tick();
        foodData.tick();
    }

    public void causeFoodExhaustion(float amount) {
        if (!abilities.invulnerable && !level().isClientSide()) foodData.addExhaustion(amount);
    }

    // Hands and armour live in the inventory.
    @Override public ItemStack getItemBySlot(EquipmentSlot slot) { return inventory.getItem(inventorySlot(slot)); }

    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        int index = inventorySlot(slot);
        if (index >= 0) inventory.setItem(index, stack);
    }

    private int inventorySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelectedSlot();
            case OFFHAND -> Inventory.SLOT_OFFHAND;
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
            case BODY -> -1;
        };
    }

    public boolean isWithinBlockInteractionRange(BlockPos pos, double buffer) {
        Vec3 eye = getEyePosition();
        double dx = Math.max(Math.max(pos.getX() - eye.x, eye.x - (pos.getX() + 1)), 0.0);
        double dy = Math.max(Math.max(pos.getY() - eye.y, eye.y - (pos.getY() + 1)), 0.0);
        double dz = Math.max(Math.max(pos.getZ() - eye.z, eye.z - (pos.getZ() + 1)), 0.0);
        double reach = getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE) + buffer;
        return dx * dx + dy * dy + dz * dz < reach * reach;
    }

    public void attack(Entity target) { attack(target, (float) getAttributeValue(Attributes.ATTACK_DAMAGE)); }

    // The host's attack verb may name the damage.
    public void attack(Entity target, float damage) {
        // There is no attack-cooldown scaling, no critical hit, no sweep and no knockback here,
        // all of which vanilla's attack applies.
        if (!target.isAttackable() || !(level() instanceof ServerLevel server)) return;
        ItemStack weapon = getMainHandItem();
        if (target.hurtServer(server, damageSources().playerAttack(this), damage) && target instanceof LivingEntity living && !weapon.isEmpty()) weapon.postHurtEnemy(living, this);
        causeFoodExhaustion(0.1F);
    }

    public int getXpNeededForNextLevel() {
        return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9 : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    public void giveExperiencePoints(int points) {
        experienceProgress += (float) points / getXpNeededForNextLevel();
        totalExperience = Math.clamp((long) totalExperience + points, 0, Integer.MAX_VALUE);
        while (experienceProgress < 0.0F) {
            float lost = experienceProgress * getXpNeededForNextLevel();
            boolean hadLevel = experienceLevel > 0;
            giveExperienceLevels(-1);
            experienceProgress = hadLevel ? 1.0F + lost / getXpNeededForNextLevel() : 0.0F;
        }
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel += levels;
        if (experienceLevel < 0) {
            experienceLevel = 0;
            experienceProgress = 0.0F;
            totalExperience = 0;
        }
    }
}
