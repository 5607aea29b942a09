/*
 * Describes one selectable waystone target and serializes it as a name, a position, then three
 * VarInts for distance, cost and floor. The compact constructor runs both on direct construction
 * and on decoding, so every instance, local or received, holds a stripped non-blank name, an
 * immutable position and non-negative numbers.
 */
package fr.zalvilio.waystone.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Waystone destination exchanged between client and server.
 */
public record WaystoneDestination(String name, BlockPos pos, int distance, int cost, int floorIndex) {
	public static final StreamCodec<RegistryFriendlyByteBuf, WaystoneDestination> STREAM_CODEC = StreamCodec.ofMember(WaystoneDestination::write, WaystoneDestination::read);

	/** Constructor for destinations on floor 0. */
	public WaystoneDestination(String name, BlockPos pos, int distance, int cost) {
		this(name, pos, distance, cost, 0);
	}

	public WaystoneDestination {
		// Normalize decoded values: no null fields, no negative numbers.
		name = name == null || name.isBlank() ? "Waystone" : name.strip();
		pos = pos == null ? BlockPos.ZERO : pos.immutable();
		distance = Math.max(0, distance);
		cost = Math.max(0, cost);
		floorIndex = Math.max(0, floorIndex);
	}

	/**
	 * Reads fields in exactly the order write emits them; reordering either side would
	 * desynchronize the stream.
	 */
	private static WaystoneDestination read(RegistryFriendlyByteBuf buf) {
		String name = ByteBufCodecs.STRING_UTF8.decode(buf);
		BlockPos pos = BlockPos.STREAM_CODEC.decode(buf);
		int distance = buf.readVarInt();
		int cost = buf.readVarInt();
		int floorIndex = buf.readVarInt();
		return new WaystoneDestination(name, pos, distance, cost, floorIndex);
	}

	private void write(RegistryFriendlyByteBuf buf) {
		ByteBufCodecs.STRING_UTF8.encode(buf, this.name);
		BlockPos.STREAM_CODEC.encode(buf, this.pos);
		buf.writeVarInt(this.distance);
		buf.writeVarInt(this.cost);
		buf.writeVarInt(this.floorIndex);
	}
}
