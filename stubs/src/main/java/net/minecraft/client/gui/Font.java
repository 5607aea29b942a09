// Stand-in for Minecraft: the GUI font, 6 px a character.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public final class Font {
	public int width(String text) {
		return text.length() * 6;
	}

	public int width(Component text) {
		return width(text.getString());
	}
}
