/*
 * Carries a client's teleport request as two block positions, the source waystone and the chosen
 * target, written and read in that order through BlockPos.STREAM_CODEC. Both are made immutable in
 * the constructor, which also runs on decode.
 */
package fr.zalvilio.waystone.network;

import fr.zalvilio.waystone.WaystoneMod;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client request to teleport from a source waystone to a target position. */
public record WaystoneTeleportPayload(BlockPos source, BlockPos target) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<WaystoneTeleportPayload> TYPE = new CustomPacketPayload.Type<>(WaystoneMod.id("teleport"));
	public static final StreamCodec<RegistryFriendlyByteBuf, WaystoneTeleportPayload> STREAM_CODEC = StreamCodec.ofMember(WaystoneTeleportPayload::write, WaystoneTeleportPayload::read);

	public WaystoneTeleportPayload {
		// Null positions fall back to the origin.
		source = source == null ? BlockPos.ZERO : source.immutable();
		target = target == null ? BlockPos.ZERO : target.immutable();
	}

	@Override
	public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	private static WaystoneTeleportPayload read(RegistryFriendlyByteBuf buf) {
		// Java evaluates arguments left to right, so the first decoded position becomes the source
		// and the second the target; swapping the arguments would reverse the request.
		return new WaystoneTeleportPayload(BlockPos.STREAM_CODEC.decode(buf), BlockPos.STREAM_CODEC.decode(buf));
	}

	private void write(RegistryFriendlyByteBuf buf) {
		BlockPos.STREAM_CODEC.encode(buf, this.source);
		BlockPos.STREAM_CODEC.encode(buf, this.target);
	}
}
