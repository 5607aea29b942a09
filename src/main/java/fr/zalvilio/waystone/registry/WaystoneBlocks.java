package fr.zalvilio.waystone.registry;

import fr.zalvilio.waystone.WaystoneMod;
import fr.zalvilio.waystone.block.WaystoneBlock;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The mod's blocks, each registered with the item that places it.
 */
public final class WaystoneBlocks {
	public static final Block WAYSTONE = register("waystone", new WaystoneBlock(BlockBehaviour.Properties.of()));

	private WaystoneBlocks() {
	}

	/**
	 * Does nothing itself: calling it loads this class, so the registrations above run once.
	 */
	public static void initialize() {
	}

	private static Block register(String name, Block block) {
		Registry.register(BuiltInRegistries.BLOCK, ResourceKey.create(Registries.BLOCK, WaystoneMod.id(name)), block);
		Registry.register(BuiltInRegistries.ITEM, ResourceKey.create(Registries.ITEM, WaystoneMod.id(name)), new BlockItem(block, new Item.Properties()));
		return block;
	}
}
