// Stand-in for Minecraft: a player on the server, with the client input it last sent.
package net.minecraft.server.level;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
	public int totalExperience;
	private final String name;
	private final UUID uuid;
	private final boolean moddedClient;
	private ServerLevel level;
	private Vec3 position = Vec3.ZERO;
	private float yRot;
	private float xRot;
	private boolean creative;
	private boolean shiftKeyDown;
	private Input lastClientInput = new Input(false, false);

	public ServerPlayer(ServerLevel level, String name, UUID uuid, boolean moddedClient) {
		this.level = level;
		this.name = name;
		this.uuid = uuid;
		this.moddedClient = moddedClient;
	}

	public ServerLevel level() {
		return level;
	}

	public UUID getUUID() {
		return uuid;
	}

	public boolean hasModdedClient() {
		return moddedClient;
	}

	public Vec3 position() {
		return position;
	}

	public void setPos(double x, double y, double z) {
		position = new Vec3(x, y, z);
	}

	public BlockPos blockPosition() {
		return BlockPos.containing(position.x(), position.y(), position.z());
	}

	public float getYRot() {
		return yRot;
	}

	public float getXRot() {
		return xRot;
	}

	public boolean isCreative() {
		return creative;
	}

	public void setCreative(boolean creative) {
		this.creative = creative;
	}

	/**
	 * Only the total moves here; Minecraft also updates level and progress.
	 */
	public void giveExperiencePoints(int amount) {
		totalExperience = Math.max(0, totalExperience + amount);
	}

	public boolean isShiftKeyDown() {
		return shiftKeyDown;
	}

	public void setShiftKeyDown(boolean shiftKeyDown) {
		this.shiftKeyDown = shiftKeyDown;
	}

	public Input getLastClientInput() {
		return lastClientInput;
	}

	public void setLastClientInput(Input input) {
		lastClientInput = input;
	}

	/**
	 * Riding, motion and fall distance are not tracked, so these three do nothing.
	 */
	public void stopRiding() {
	}

	public void setDeltaMovement(Vec3 movement) {
	}

	public void resetFallDistance() {
	}

	/**
	 * Relative flags and setCamera are ignored and it always succeeds; positions are set as
	 * absolute.
	 */
	public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<?> relatives, float yRot, float xRot, boolean setCamera) {
		this.level = level;
		this.yRot = yRot;
		this.xRot = xRot;
		setPos(x, y, z);
		System.out.println(this);
		return true;
	}

	public void sendOverlayMessage(Component message) {
		System.out.println("[" + name + "] " + message.getString());
	}

	@Override
	public String toString() {
		return name + " at " + position.x() + " " + position.y() + " " + position.z() + ", " + totalExperience + " XP";
	}
}
