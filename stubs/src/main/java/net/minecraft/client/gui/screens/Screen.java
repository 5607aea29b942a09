// Stand-in for Minecraft: a GUI screen; Escape closes it unless the screen takes the key.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public abstract class Screen {
	protected final Component title;
	public int width;
	public int height;
	protected Font font;
	protected Minecraft minecraft;

	protected Screen(Component title) {
		this.title = title;
	}

	public final void init(Minecraft minecraft, int width, int height) {
		this.minecraft = minecraft;
		this.font = minecraft.font;
		this.width = width;
		this.height = height;
	}

	public abstract void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickProgress);

	public void extractTransparentBackground(GuiGraphicsExtractor graphics) {
		graphics.fill(0, 0, width, height, 0xC0101010);
	}

	/**
	 * No widgets exist, so clicks always go unhandled.
	 */
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		return false;
	}

	public boolean keyPressed(KeyEvent event) {
		// Escape always closes here; Minecraft first asks shouldCloseOnEsc and also handles Tab
		// and arrow focus navigation.
		if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
			onClose();
			return true;
		}
		return false;
	}

	public boolean charTyped(CharacterEvent event) {
		return false;
	}

	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		return false;
	}

	public boolean isPauseScreen() {
		return true;
	}

	public void onClose() {
		minecraft.setScreen(null);
	}
}
