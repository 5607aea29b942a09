// Stand-in for Minecraft: what a block does when used or removed, and its properties.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
	final Properties properties;

	protected BlockBehaviour(Properties properties) {
		this.properties = properties;
	}

	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
		return InteractionResult.PASS;
	}

	protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
	}

	/**
	 * Only the collision and liquid settings are kept; Minecraft's Properties also sets strength,
	 * sound, light and more.
	 */
	public static final class Properties {
		boolean collision = true;
		boolean liquid;

		public static Properties of() {
			return new Properties();
		}

		public Properties noCollision() {
			collision = false;
			return this;
		}

		public Properties liquid() {
			liquid = true;
			return this;
		}
	}
}
