// Stand-in for Minecraft: the one client, connected to the server as one player, with the screen it shows.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;

public final class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();

	public final Font font = new Font();
	public Screen screen;
	public ServerPlayer player;

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	public void execute(Runnable task) {
		task.run();
	}

	public void setScreen(Screen screen) {
		this.screen = screen;
		if (screen != null) {
			screen.init(this, 427, 240);
		}
	}
}
