// Stand-in for Fabric API: the server's payload receivers and its sends to a player's client.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
	private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

	private ServerPlayNetworking() {
	}

	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(type, handler) == null;
	}

	// Only a client with the mod has registered receivers for its payload types.
	public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
		return player.hasModdedClient() && ClientPlayNetworking.getGlobalReceivers().contains(type);
	}

	public static void send(ServerPlayer player, CustomPacketPayload payload) {
		CustomPacketPayload received = PayloadTypeRegistry.clientboundPlay().transfer(payload);
		// Only the player who is the single local client's player gets the payload; a send to any
		// other player is dropped, while Fabric sends over that player's own connection.
		if (Minecraft.getInstance().player == player) {
			ClientPlayNetworking.receive(received);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T extends CustomPacketPayload> void receive(ServerPlayer player, T payload) {
		PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type());
		if (handler != null) {
			handler.receive(payload, new Context(player.level().getServer(), player));
		}
	}

	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	public record Context(MinecraftServer server, ServerPlayer player) {
	}
}
