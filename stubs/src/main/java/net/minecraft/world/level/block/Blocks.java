// Stand-in for Minecraft: the game's own blocks that the console places.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
	public static final Block AIR = register("air", BlockBehaviour.Properties.of().noCollision());
	public static final Block STONE = register("stone", BlockBehaviour.Properties.of());
	/**
	 * Water is a plain Block here, while in Minecraft it is a LiquidBlock backed by its own fluid.
	 */
	public static final Block WATER = register("water", BlockBehaviour.Properties.of().noCollision().liquid());

	private Blocks() {
	}

	private static Block register(String name, BlockBehaviour.Properties properties) {
		ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("minecraft", name));
		return Registry.register(BuiltInRegistries.BLOCK, key, new Block(properties));
	}
}
