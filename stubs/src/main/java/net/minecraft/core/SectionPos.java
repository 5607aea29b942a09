// Stand-in for Minecraft: block coordinates to chunk section coordinates.
package net.minecraft.core;

public final class SectionPos {
	private SectionPos() {
	}

	public static int blockToSectionCoord(int coordinate) {
		return coordinate >> 4;
	}
}
