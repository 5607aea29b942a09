// Stand-in for Minecraft: the block that a click hit.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public record BlockHitResult(BlockPos blockPos) {
}
