// Stand-in for Minecraft: a server dimension holding block states, air where nothing was set.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
	private final MinecraftServer server;
	private final DimensionDataStorage dataStorage;
	private final WorldBorder worldBorder = new WorldBorder();
	private final Map<BlockPos, BlockState> blocks = new HashMap<>();
	private final BlockState air = Blocks.AIR.defaultBlockState();

	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionDataStorage dataStorage) {
		super(dimension);
		this.server = server;
		this.dataStorage = dataStorage;
	}

	@Override
	public boolean isClientSide() {
		return false;
	}

	public MinecraftServer getServer() {
		return server;
	}

	public DimensionDataStorage getDataStorage() {
		return dataStorage;
	}

	public WorldBorder getWorldBorder() {
		return worldBorder;
	}

	public BlockState getBlockState(BlockPos pos) {
		return blocks.getOrDefault(pos, air);
	}

	// Replacing a block by another one runs the old block's removal hook.
	public void setBlockAndUpdate(BlockPos pos, BlockState state) {
		BlockState old = getBlockState(pos);
		blocks.put(pos.immutable(), state);
		if (old.getBlock() != state.getBlock()) {
			old.affectNeighborsAfterRemoval(this, pos, false);
		}
	}

	public boolean isOutsideBuildHeight(BlockPos pos) {
		return pos.getY() < -64 || pos.getY() > 319;
	}

	public boolean hasChunk(int chunkX, int chunkZ) {
		// Every chunk counts as loaded here.
		return true;
	}

	/**
	 * Prints instead of sending particle packets to nearby players.
	 */
	public void sendParticles(Identifier type, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
		System.out.println("(" + count + " " + type + " particles at " + x + " " + y + " " + z + ")");
	}

	/**
	 * Prints; Minecraft sends the sound to nearby players other than the given one.
	 */
	public void playSound(Player player, BlockPos pos, Identifier sound, SoundSource source, float volume, float pitch) {
		System.out.println("(sound " + sound + " at " + pos.getX() + " " + pos.getY() + " " + pos.getZ() + ")");
	}
}
