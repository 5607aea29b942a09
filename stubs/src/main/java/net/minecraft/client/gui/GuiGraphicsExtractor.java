// Stand-in for Minecraft: records what a screen draws, one line each.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class GuiGraphicsExtractor {
	public final List<String> drawn = new ArrayList<>();

	public void text(Font font, String text, int x, int y, int color, boolean dropShadow) {
		drawn.add("text \"" + text + "\" at " + x + " " + y);
	}

	public void text(Font font, Component text, int x, int y, int color, boolean dropShadow) {
		text(font, text.getString(), x, y, color, dropShadow);
	}

	/**
	 * Pipeline, UVs and sizes are ignored; only whether the texture resource exists is recorded.
	 */
	public void blit(String pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
			int uWidth, int vHeight, int textureWidth, int textureHeight) {
		boolean found = getClass().getResource("/assets/" + texture.namespace() + "/" + texture.path()) != null;
		drawn.add("blit " + texture + " at " + x + " " + y + (found ? " (found)" : " (missing)"));
	}

	public void fill(int x1, int y1, int x2, int y2, int color) {
		drawn.add("fill " + x1 + " " + y1 + " to " + x2 + " " + y2);
	}
}
