// Stand-in for Fabric API: the client's payload receivers and its sends to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
	private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

	private ClientPlayNetworking() {
	}

	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(type, handler) == null;
	}

	public static Set<CustomPacketPayload.Type<?>> getGlobalReceivers() {
		return RECEIVERS.keySet();
	}

	/**
	 * The payload goes through its registered codec and reaches the server receivers within this
	 * same call; Fabric's send queues it on the connection instead.
	 */
	public static void send(CustomPacketPayload payload) {
		ServerPlayNetworking.receive(Minecraft.getInstance().player, PayloadTypeRegistry.serverboundPlay().transfer(payload));
	}

	@SuppressWarnings("unchecked")
	public static <T extends CustomPacketPayload> void receive(T payload) {
		PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type());
		if (handler != null) {
			handler.receive(payload, new Context(Minecraft.getInstance()));
		}
	}

	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	/**
	 * Only the client is carried here; Fabric's Context also gives the player and a response
	 * sender.
	 */
	public record Context(Minecraft client) {
	}
}
