// Stand-in for Minecraft: a block in the world; full blocks have a sturdy top and collide, liquids hold a fluid.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

public final class BlockState {
	private final Block block;
	private final BlockBehaviour.Properties properties;

	public BlockState(Block block) {
		this.block = block;
		this.properties = ((BlockBehaviour) block).properties;
	}

	public Block getBlock() {
		return block;
	}

	/**
	 * Here every face of any block that collides counts as sturdy, while Minecraft checks the
	 * shape of the given face, so slabs or stairs would differ.
	 */
	public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) {
		return properties.collision;
	}

	public VoxelShape getCollisionShape(Level level, BlockPos pos) {
		return new VoxelShape(!properties.collision);
	}

	public FluidState getFluidState() {
		return new FluidState(!properties.liquid);
	}

	public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
		return block.useWithoutItem(this, level, hitResult.blockPos(), player, hitResult);
	}

	public void affectNeighborsAfterRemoval(ServerLevel level, BlockPos pos, boolean movedByPiston) {
		block.affectNeighborsAfterRemoval(this, level, pos, movedByPiston);
	}

	public record VoxelShape(boolean isEmpty) {
	}

	public record FluidState(boolean isEmpty) {
	}
}
