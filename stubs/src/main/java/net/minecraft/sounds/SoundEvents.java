// Stand-in for Minecraft: sound events.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
	/**
	 * Here an Identifier, unlike Minecraft, where this constant is a SoundEvent.
	 */
	public static final Identifier ENDERMAN_TELEPORT = Identifier.fromNamespaceAndPath("minecraft", "entity.enderman.teleport");

	private SoundEvents() {
	}
}
