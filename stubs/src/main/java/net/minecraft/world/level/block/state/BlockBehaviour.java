// Stand-in for Minecraft's BlockBehaviour: a block's properties and the use hooks blocks override.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    protected abstract MapCodec<? extends Block> codec();

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    protected boolean canSurvive(BlockState state, Level level, BlockPos pos) { return true; }

    // Only what the stand-ins read is kept; the other settings are accepted and dropped.
    public static class Properties {
        float destroyTime;
        boolean hasCollision = true;
        boolean isAir;

        public static Properties of() { return new Properties(); }

        /**
         * The id is dropped and blocks build without one, whereas Minecraft's properties store it
         * and a block without an id fails to construct.
         */
        public Properties setId(ResourceKey<Block> id) { return this; }

        public Properties mapColor(MapColor color) { return this; }

        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            return this;
        }

        public Properties strength(float strength) { return strength(strength, strength); }

        public Properties requiresCorrectToolForDrops() { return this; }

        public Properties sound(SoundType soundType) { return this; }

        public Properties lightLevel(ToIntFunction<BlockState> lightEmission) { return this; }

        public Properties noCollission() { this.hasCollision = false; return this; }

        public Properties air() { this.isAir = true; return this; }
    }
}
