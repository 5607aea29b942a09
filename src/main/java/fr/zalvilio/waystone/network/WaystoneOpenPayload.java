/*
 * Carries the server's view of a waystone screen: the source position and label, the elevator
 * state, and an ordered list of destinations. write emits the source, name, elevator flag, floor,
 * floor count, a length prefix, then each destination through WaystoneDestination's codec, and
 * read consumes them in the same order. The constructor and both codec methods cap the list at
 * MAX_DESTINATIONS, so the length prefix always matches the entries that follow.
 */
package fr.zalvilio.waystone.network;

import fr.zalvilio.waystone.WaystoneMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Snapshot sent by the server to populate the Waystone screen. */
public record WaystoneOpenPayload(
		BlockPos source,
		String sourceName,
		boolean elevatorMode,
		int elevatorFloor,
		int elevatorFloorCount,
		List<WaystoneDestination> destinations
) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<WaystoneOpenPayload> TYPE = new CustomPacketPayload.Type<>(WaystoneMod.id("open"));
	public static final StreamCodec<RegistryFriendlyByteBuf, WaystoneOpenPayload> STREAM_CODEC = StreamCodec.ofMember(WaystoneOpenPayload::write, WaystoneOpenPayload::read);
	// Upper bound on the number of destinations carried by one payload.
	private static final int MAX_DESTINATIONS = 256;

	public WaystoneOpenPayload {
		source = source == null ? BlockPos.ZERO : source.immutable();
		// Runs after source is normalized, so a null source still yields a label; with no name,
		// source (10, 64, -3) gives the label "10, 64, -3".
		sourceName = sourceName == null || sourceName.isBlank() ? source.getX() + ", " + source.getY() + ", " + source.getZ() : sourceName.strip();
		// The floor is only clamped at zero and not checked against the floor count; in elevator
		// mode a count of 0 is raised to 1.
		elevatorFloor = Math.max(0, elevatorFloor);
		// Outside elevator mode the floor count is always zero.
		elevatorFloorCount = elevatorMode ? Math.max(1, elevatorFloorCount) : 0;
		// Keep the given order but cap the list length.
		destinations = destinations == null ? List.of() : List.copyOf(destinations.stream().limit(MAX_DESTINATIONS).toList());
	}

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	private static WaystoneOpenPayload read(RegistryFriendlyByteBuf buf) {
		BlockPos source = BlockPos.STREAM_CODEC.decode(buf);
		String sourceName = ByteBufCodecs.STRING_UTF8.decode(buf);
		boolean elevatorMode = buf.readBoolean();
		int elevatorFloor = buf.readVarInt();
		int elevatorFloorCount = buf.readVarInt();
		// Clamps the prefix to the same cap the constructor applies; a 300-entry list is written
		// as 256 entries by write, so the prefix and the entry count agree.
		int size = Math.min(buf.readVarInt(), MAX_DESTINATIONS);
		List<WaystoneDestination> destinations = new ArrayList<>(size);
		for (int index = 0; index < size; index++) {
			destinations.add(WaystoneDestination.STREAM_CODEC.decode(buf));
		}
		return new WaystoneOpenPayload(source, sourceName, elevatorMode, elevatorFloor, elevatorFloorCount, destinations);
	}

	private void write(RegistryFriendlyByteBuf buf) {
		BlockPos.STREAM_CODEC.encode(buf, this.source);
		ByteBufCodecs.STRING_UTF8.encode(buf, this.sourceName);
		buf.writeBoolean(this.elevatorMode);
		buf.writeVarInt(this.elevatorFloor);
		buf.writeVarInt(this.elevatorFloorCount);
		buf.writeVarInt(Math.min(this.destinations.size(), MAX_DESTINATIONS));
		// Same cap as in read.
		for (int index = 0; index < Math.min(this.destinations.size(), MAX_DESTINATIONS); index++) {
			WaystoneDestination.STREAM_CODEC.encode(buf, this.destinations.get(index));
		}
	}
}
