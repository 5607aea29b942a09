/*
 * Checks the mod's wiring: the block and its item share one id, one end-of-tick listener is
 * registered, requests pass through their codecs to the server, and an open payload from the
 * server shows the waystone screen.
 */
package fr.zalvilio.waystone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.waystone.client.gui.WaystoneScreen;
import fr.zalvilio.waystone.network.WaystoneDestination;
import fr.zalvilio.waystone.network.WaystoneOpenPayload;
import fr.zalvilio.waystone.network.WaystoneRenamePayload;
import fr.zalvilio.waystone.network.WaystoneTeleportPayload;
import fr.zalvilio.waystone.registry.WaystoneBlocks;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;

import org.junit.jupiter.api.Test;

class WaystoneModTest extends ConsoleTest {
	@Test
	void loadingTheModRegistersTheBlockTheTickHookAndTheServerReceivers() {
		assertSame(WaystoneBlocks.WAYSTONE, BuiltInRegistries.BLOCK.getValue(WaystoneMod.id("waystone")));
		assertSame(WaystoneBlocks.WAYSTONE, ((BlockItem) BuiltInRegistries.ITEM.getValue(WaystoneMod.id("waystone"))).getBlock());
		assertEquals(1, ServerTickEvents.END_SERVER_TICK.listeners().size());

		// Both requests cross the network through their codecs and reach the server's checks.
		BlockPos nowhere = new BlockPos(0, 64, 0);
		// Both payloads name a spot with no waystone, so each stops at the same check and prints
		// the same line; two lines show both survived their encode and decode.
		String out = capture(() -> {
			ClientPlayNetworking.send(new WaystoneRenamePayload(nowhere, "Home"));
			ClientPlayNetworking.send(new WaystoneTeleportPayload(nowhere, nowhere));
		});
		assertEquals("[Steve] That waystone is gone.\n[Steve] That waystone is gone.\n", out);
	}

	@Test
	void anOpenPayloadFromTheServerOpensTheWaystoneScreen() {
		BlockPos mine = new BlockPos(3, 64, 40);
		// The payload is built by hand: the screen's own stone at 3 64 3 named Home, and one
		// destination named Mine at 37 blocks.
		ServerPlayNetworking.send(console.player(), new WaystoneOpenPayload(
				new BlockPos(3, 64, 3), "Home", false, 0, 0, List.of(new WaystoneDestination("Mine", mine, 37, 1))));

		assertInstanceOf(WaystoneScreen.class, Minecraft.getInstance().screen);
		String screen = run("screen");
		assertTrue(screen.contains("text \"Home\""), screen);
		assertTrue(screen.contains("text \"Mine - 37 blocks\""), screen);
		// The row's travel button is drawn from the mod's texture at 113 67.
		assertTrue(screen.contains("blit waystone:textures/gui/travel_button.png at 113 67 (found)"), screen);
	}
}
