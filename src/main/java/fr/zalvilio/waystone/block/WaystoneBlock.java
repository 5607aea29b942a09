package fr.zalvilio.waystone.block;

import fr.zalvilio.waystone.server.WaystoneTeleportation;
import fr.zalvilio.waystone.world.WaystoneDiscoverySavedData;
import fr.zalvilio.waystone.world.WaystoneSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Using the block opens its travel screen, sneak-using it makes it global, and removing it
 * forgets it.
 */
public final class WaystoneBlock extends Block {
	public WaystoneBlock(Properties properties) {
		super(properties);
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
		// The server decides everything. The client only shows the screen it is sent.
		if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
			if (serverPlayer.isShiftKeyDown()) {
				WaystoneTeleportation.makeGlobal(serverPlayer, pos);
			} else {
				WaystoneTeleportation.open(serverPlayer, pos);
			}
		}
		return InteractionResult.SUCCESS;
	}

	@Override
	protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
		WaystoneSavedData.get(level.getServer()).remove(level, pos);
		WaystoneDiscoverySavedData.get(level.getServer()).remove(level, pos);
	}
}
