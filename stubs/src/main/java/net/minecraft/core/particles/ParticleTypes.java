// Stand-in for Minecraft: particle types.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public final class ParticleTypes {
	/**
	 * Here an Identifier, not a ParticleType.
	 */
	public static final Identifier PORTAL = Identifier.fromNamespaceAndPath("minecraft", "portal");

	private ParticleTypes() {
	}
}
