/*
 * Opens a WaystoneScreen whenever the open payload arrives, passing its fields through unchanged.
 * The screen is set inside execute, so it opens on the client thread and not the network thread.
 */
package fr.zalvilio.waystone.client;

import fr.zalvilio.waystone.client.gui.WaystoneScreen;
import fr.zalvilio.waystone.network.WaystoneOpenPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class WaystoneClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		ClientPlayNetworking.registerGlobalReceiver(
				WaystoneOpenPayload.TYPE,
				(payload, context) -> context.client().execute(() -> context.client().setScreen(new WaystoneScreen(
						payload.source(),
						payload.sourceName(),
						payload.elevatorMode(),
						payload.elevatorFloor(),
						payload.elevatorFloorCount(),
						payload.destinations()
				)))
		);
	}
}
