// Stand-in for Minecraft: whether a use did something.
package net.minecraft.world;

public enum InteractionResult {
	SUCCESS,
	PASS
}
