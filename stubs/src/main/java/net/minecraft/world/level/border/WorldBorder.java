// Stand-in for Minecraft: the world border at its default size.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public final class WorldBorder {
	private static final int HALF_SIZE = 29_999_984;

	public boolean isWithinBounds(BlockPos pos) {
		return Math.abs(pos.getX()) < HALF_SIZE && Math.abs(pos.getZ()) < HALF_SIZE;
	}
}
