// Stand-in for Fabric API: the payload types of one direction, each with the codec that carries it over the wire.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class PayloadTypeRegistry {
	private static final PayloadTypeRegistry CLIENTBOUND_PLAY = new PayloadTypeRegistry();
	private static final PayloadTypeRegistry SERVERBOUND_PLAY = new PayloadTypeRegistry();

	private final Map<CustomPacketPayload.Type<?>, StreamCodec<?, ?>> codecs = new HashMap<>();

	public static PayloadTypeRegistry clientboundPlay() {
		return CLIENTBOUND_PLAY;
	}

	public static PayloadTypeRegistry serverboundPlay() {
		return SERVERBOUND_PLAY;
	}

	public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
		codecs.put(type, codec);
	}

	// Encodes the payload into bytes and decodes it again, as the other side receives it.
	@SuppressWarnings("unchecked")
	public <T extends CustomPacketPayload> T transfer(T payload) {
		StreamCodec<RegistryFriendlyByteBuf, T> codec = (StreamCodec<RegistryFriendlyByteBuf, T>) codecs.get(payload.type());
		if (codec == null) {
			throw new IllegalArgumentException("Unregistered payload type " + payload.type().id());
		}
		RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
		codec.encode(buf, payload);
		return codec.decode(buf);
	}
}
