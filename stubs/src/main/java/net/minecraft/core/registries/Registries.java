// Stand-in for Minecraft: the keys of the registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * Only the block, item and dimension keys are declared here; Minecraft's Registries declares many
 * more.
 */
public final class Registries {
	public static final ResourceKey<Registry<Block>> BLOCK = ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("minecraft", "block"));
	public static final ResourceKey<Registry<Item>> ITEM = ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("minecraft", "item"));
	public static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("minecraft", "dimension"));

	private Registries() {
	}
}
