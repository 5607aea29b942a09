// Stand-in for Minecraft: a face of a block.
package net.minecraft.core;

public enum Direction {
	UP
}
