/*
 * Carries a client's rename request, a waystone position and a new name, encoded as a position
 * followed by a UTF-8 string. Because read builds the record through the compact constructor, a
 * received name passes through WaystoneEntry.normalizeName just as a locally built one does, and a
 * null source becomes BlockPos.ZERO.
 */
package fr.zalvilio.waystone.network;

import fr.zalvilio.waystone.WaystoneMod;
import fr.zalvilio.waystone.world.WaystoneEntry;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client request to rename a waystone. */
public record WaystoneRenamePayload(BlockPos source, String name) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<WaystoneRenamePayload> TYPE = new CustomPacketPayload.Type<>(WaystoneMod.id("rename"));
	public static final StreamCodec<RegistryFriendlyByteBuf, WaystoneRenamePayload> STREAM_CODEC = StreamCodec.ofMember(WaystoneRenamePayload::write, WaystoneRenamePayload::read);

	public WaystoneRenamePayload {
		source = source == null ? BlockPos.ZERO : source.immutable();
		name = WaystoneEntry.normalizeName(name);
	}

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	private static WaystoneRenamePayload read(RegistryFriendlyByteBuf buf) {
		// Java evaluates arguments left to right, so the position is decoded before the name,
		// matching write.
		return new WaystoneRenamePayload(BlockPos.STREAM_CODEC.decode(buf), ByteBufCodecs.STRING_UTF8.decode(buf));
	}

	private void write(RegistryFriendlyByteBuf buf) {
		BlockPos.STREAM_CODEC.encode(buf, this.source);
		ByteBufCodecs.STRING_UTF8.encode(buf, this.name);
	}
}
