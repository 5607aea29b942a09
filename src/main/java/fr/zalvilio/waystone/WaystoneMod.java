/*
 * Sets up the common side of the mod. It registers the blocks and runs the elevator tick at the
 * end of every server tick. It registers one clientbound and two serverbound payload types, then
 * routes the rename and teleport payloads to WaystoneTeleportation. Each receiver passes its work
 * to context.server().execute, so rename and teleport run on the server thread rather than the
 * network thread. id builds identifiers in the mod's namespace.
 */
package fr.zalvilio.waystone;

import fr.zalvilio.waystone.network.WaystoneOpenPayload;
import fr.zalvilio.waystone.network.WaystoneRenamePayload;
import fr.zalvilio.waystone.network.WaystoneTeleportPayload;
import fr.zalvilio.waystone.registry.WaystoneBlocks;
import fr.zalvilio.waystone.server.WaystoneTeleportation;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class WaystoneMod implements ModInitializer {
	public static final String MOD_ID = "waystone";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		WaystoneBlocks.initialize();
		ServerTickEvents.END_SERVER_TICK.register(WaystoneTeleportation::tickElevators);

		// Payload types are registered before the receivers below so Fabric can encode and decode
		// them. The open payload goes from server to client, and the other two go from client to
		// server.
		PayloadTypeRegistry.clientboundPlay().register(WaystoneOpenPayload.TYPE, WaystoneOpenPayload.STREAM_CODEC);
		PayloadTypeRegistry.serverboundPlay().register(WaystoneRenamePayload.TYPE, WaystoneRenamePayload.STREAM_CODEC);
		PayloadTypeRegistry.serverboundPlay().register(WaystoneTeleportPayload.TYPE, WaystoneTeleportPayload.STREAM_CODEC);
		ServerPlayNetworking.registerGlobalReceiver(
			WaystoneRenamePayload.TYPE,
				(payload, context) -> context.server().execute(() ->
						WaystoneTeleportation.rename(context.player(), payload.source(), payload.name()))
		);
		ServerPlayNetworking.registerGlobalReceiver(
				WaystoneTeleportPayload.TYPE,
				(payload, context) -> context.server().execute(() ->
						WaystoneTeleportation.teleport(context.player(), payload.source(), payload.target()))
		);

		LOGGER.info("Waystones are connected.");
	}

	/**
	 * Prefixes path with the mod namespace, so id("textures/gui/travel_button.png") gives
	 * waystone:textures/gui/travel_button.png.
	 */
	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}
}
