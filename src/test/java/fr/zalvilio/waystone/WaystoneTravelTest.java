/*
 * Checks travel between discovered waystones. Using a stone discovers it and lists the other
 * discovered ones nearest first with an XP cost, and a row click moves the player onto the target
 * and takes the XP. The server refuses a trip in a fixed order of checks, and creative players pay
 * nothing.
 */
package fr.zalvilio.waystone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.waystone.network.WaystoneTeleportPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class WaystoneTravelTest extends ConsoleTest {
	// The first row of the list on the 427 x 240 screen.
	private static final String FIRST_ROW = "click 120 70";

	@Test
	void usingAWaystoneDiscoversItAndListsTheOtherDiscoveredOnesNearestFirst() {
		// The stone at 0 64 300 is placed but never used, so no list shows it.
		run("place 0 64 0 waystone:waystone", "place 20 64 0 waystone:waystone", "place 5 64 0 waystone:waystone", "place 0 64 300 waystone:waystone");
		String first = run("use 20 64 0");
		assertTrue(first.contains("[Steve] Waystone discovered: 20, 64, 0"), first);
		assertTrue(first.contains("No other waystone discovered yet"), first);

		String screen = run("use 5 64 0", "use 0 64 0");
		// From 0 64 0 the 5-block stone comes before the 20-block one, and both cost 1 XP.
		assertTrue(screen.indexOf("\"5, 64, 0 - 5 blocks\"") < screen.indexOf("\"20, 64, 0 - 20 blocks\""), screen);
		assertTrue(screen.contains("\"1 XP\""), screen);
		assertFalse(screen.contains("0, 64, 300"), screen);
		// Using an already discovered stone again announces nothing.
		assertFalse(run("use 0 64 0").contains("discovered"));

		// A player joined without the mod on the client gets a chat message and no screen.
		String vanilla = run("player Alex vanilla", "use 0 64 0");
		assertTrue(vanilla.contains("[Alex] Waystones need the mod on your client."), vanilla);
		assertNull(Minecraft.getInstance().screen);
	}

	@Test
	void aClickOnARowMovesThePlayerOnTopOfTheTargetForItsCost() {
		// Five XP, minus one for the 100-block trip, leaves 4; the player lands centred on the
		// block above the target, 100.5, 65, 0.5.
		String out = run("place 0 64 0 waystone:waystone", "place 100 64 0 waystone:waystone", "use 100 64 0",
				"xp 5", "use 0 64 0", FIRST_ROW);
		assertTrue(out.contains("[Steve] Teleported for 1 XP."), out);
		assertEquals(new Vec3(100.5, 65, 0.5), console.player().position());
		assertEquals(4, console.player().totalExperience);
		assertNull(Minecraft.getInstance().screen);
	}

	@Test
	void theWheelMovesALongListOneRowAndAClickTakesTheRowDrawnUnderIt() {
		// Eight destinations, 10 to 80 blocks away, for six visible rows.
		for (int x = 10; x <= 80; x += 10) {
			run("place " + x + " 64 0 waystone:waystone", "use " + x + " 64 0");
		}
		run("place 0 64 0 waystone:waystone", "xp 10", "use 0 64 0");
		// One notch down shifts the list one row: the 10-block row leaves the top and the seventh,
		// 70 blocks, comes into view.
		String scrolled = run("scroll -1", "screen");
		assertFalse(scrolled.contains("\"10, 64, 0"), scrolled);
		assertTrue(scrolled.contains("\"70, 64, 0 - 70 blocks\""), scrolled);
		// The scroll stops at the last full page, so one notch back up shows the second row first.
		assertFalse(run("scroll -5", "scroll 1", "screen").contains("\"80, 64, 0"));

		// With the second row drawn first, the first row's position now takes the 20-block stone,
		// at 20.5, 65, 0.5.
		run(FIRST_ROW);
		assertEquals(new Vec3(20.5, 65, 0.5), console.player().position());
	}

	@Test
	void travelIsRefusedInTheOrderOfItsChecksAndCreativePlayersTravelFree() {
		// Only 30 64 0 is discovered; 60 64 0 is placed but never used.
		run("place 0 64 0 waystone:waystone", "place 30 64 0 waystone:waystone", "place 60 64 0 waystone:waystone", "use 30 64 0");

		// With no XP, the cost is the first refusal.
		assertTrue(run("use 0 64 0", FIRST_ROW).contains("You need 1 XP to travel there."));
		run("creative", "place 30 65 0 minecraft:stone");
		// In creative the cost no longer applies, so stone above the target is the next refusal.
		assertTrue(run("use 0 64 0", FIRST_ROW).contains("There is no safe place to land there."));
		run("break 30 65 0", "pos 20 65 0");
		// From 20 blocks away, the distance check refuses next.
		assertTrue(run("use 0 64 0", FIRST_ROW).contains("You are too far from the waystone."));
		run("pos 0 65 0");
		// The target is broken while the screen is open, so the click names a stone that is gone.
		assertTrue(run("use 0 64 0", "break 30 64 0", FIRST_ROW).contains("That waystone is gone."));
		// The list never offers an undiscovered waystone, so the request is sent as a client could.
		String undiscovered = capture(() -> ClientPlayNetworking.send(new WaystoneTeleportPayload(new BlockPos(0, 64, 0), new BlockPos(60, 64, 0))));
		assertEquals("[Steve] You have not discovered that waystone.\n", undiscovered);
		// None of the refusals moved the player from 0, 65, 0.
		assertEquals(new Vec3(0, 65, 0), console.player().position());

		// Placed and used again, the target is reached and total experience stays 0.
		run("place 30 64 0 waystone:waystone", "use 30 64 0", "pos 0 65 0", "use 0 64 0", FIRST_ROW);
		assertEquals(new Vec3(30.5, 65, 0.5), console.player().position());
		assertEquals(0, console.player().totalExperience);
	}
}
