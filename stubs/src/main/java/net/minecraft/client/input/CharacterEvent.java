// Stand-in for Minecraft: a typed character.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint) {
	// Control characters, DEL and the section sign are not allowed in chat.
	public boolean isAllowedChatCharacter() {
		return codepoint >= 32 && codepoint != 127 && codepoint != 167;
	}
}
