// Stand-in for Minecraft: a server with one overworld, its players and its tick count.
package net.minecraft.server;

import java.nio.file.Path;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer {
	private final ServerLevel overworld;
	private final PlayerList playerList = new PlayerList();
	private int tickCount;

	public MinecraftServer(Path worldFolder) {
		overworld = new ServerLevel(this, Level.OVERWORLD, new DimensionDataStorage(worldFolder.resolve("data")));
	}

	public ServerLevel getLevel(ResourceKey<Level> dimension) {
		return dimension.equals(Level.OVERWORLD) ? overworld : null;
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public int getTickCount() {
		return tickCount;
	}

	public void execute(Runnable task) {
		task.run();
	}

	/**
	 * Only counts and fires END_SERVER_TICK; a real tick also fires START_SERVER_TICK and ticks
	 * every level and player.
	 */
	public void tickServer() {
		tickCount++;
		ServerTickEvents.END_SERVER_TICK.listeners().forEach(listener -> listener.onEndTick(this));
	}
}
