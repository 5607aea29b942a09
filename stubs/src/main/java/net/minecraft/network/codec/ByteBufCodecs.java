// Stand-in for Minecraft: stream codecs of plain values.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
	/**
	 * No length cap here, unlike Minecraft's 32767 limit.
	 */
	public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((buf, value) -> {
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		RegistryFriendlyByteBuf.writeVarInt(buf, bytes.length);
		buf.writeBytes(bytes);
	}, buf -> buf.readCharSequence(RegistryFriendlyByteBuf.readVarInt(buf), StandardCharsets.UTF_8).toString());

	private ByteBufCodecs() {
	}
}
