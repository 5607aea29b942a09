/*
 * Checks waystones stacked in one column, which act as an elevator. Using one opens a floor screen
 * instead of the travel list, and a row click rides to that floor for no XP. Jumping or sneaking
 * on the column moves one floor at a time, and the tests read back the printed screen or the
 * player's position.
 */
package fr.zalvilio.waystone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.waystone.network.WaystoneTeleportPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class WaystoneElevatorTest extends ConsoleTest {
	@Test
	void aColumnOpensTheElevatorScreenAndAClickRidesToAFloorForFree() {
		// Steve's uses register the floors; Alex has discovered none of them.
		run("place 0 64 0 waystone:waystone", "place 0 70 0 waystone:waystone", "place 0 80 0 waystone:waystone",
				"use 0 70 0", "use 0 80 0", "player Alex");
		// Floors count from the bottom, so the stone at y 64 is floor 0 and the list shows floors
		// 1 and 2 in rising height, three in all.
		String screen = run("use 0 64 0");
		assertTrue(screen.contains("text \"Elevator\""), screen);
		assertTrue(screen.contains("\"You are on floor 0\""), screen);
		assertTrue(screen.contains("\"3 floors\""), screen);
		assertTrue(screen.indexOf("\"Floor 1 - middle, y 70\"") < screen.indexOf("\"Floor 2 - top, y 80\""), screen);
		assertTrue(screen.contains("\"Free\""), screen);

		// The second row, on the taller elevator layout.
		assertTrue(run("click 120 100").contains("[Alex] Teleported for 0 XP."));
		// The ride lands one block above the stone at y 80, centred on its block: 0.5, 81, 0.5.
		assertEquals(new Vec3(0.5, 81, 0.5), console.player().position());
		assertTrue(run("use 0 80 0").contains("\"Floor 0 - bottom, y 64\""));
	}

	@Test
	void jumpAndSneakOnAColumnMoveOneFloorEveryEightTicks() {
		// The floors are 6 blocks apart at y 64, 70 and 76, and the player starts just above the
		// bottom one.
		run("player Lift", "place 5 64 5 waystone:waystone", "place 5 70 5 waystone:waystone", "place 5 76 5 waystone:waystone",
				"use 5 64 5", "use 5 70 5", "use 5 76 5", "key ESCAPE", "pos 5.5 65 5.5", "jump");
		// One tick after the jump is enough for the first step, from 65 to 71.
		run("tick");
		assertEquals(71, console.player().position().y());
		// Seven more ticks leave it at 71, because the next step waits eight ticks after the last.
		run("tick 7");
		assertEquals(71, console.player().position().y());
		// The eighth tick steps to 77, and thirty more leave it there since 76 is the top stone.
		run("tick", "tick 30");
		assertEquals(77, console.player().position().y());

		// Holding both keys goes down.
		console.player().setLastClientInput(new Input(true, true));
		// Jump and sneak together step down, from 77 to 71.
		run("tick 8");
		assertEquals(71, console.player().position().y());
		run("still", "tick 30");
		assertEquals(71, console.player().position().y());
		run("sneak", "tick 30");
		assertEquals(65, console.player().position().y());
	}

	@Test
	void aColumnWaystoneIsOnlyAnElevator() {
		run("place 20 64 0 waystone:waystone", "place 0 64 0 waystone:waystone", "place 0 70 0 waystone:waystone",
				"use 0 64 0", "use 0 70 0", "pos 20 65 0");
		// The lone stone opens the ordinary list, which is empty: the two column stones, though
		// used, are not offered.
		String lone = run("use 20 64 0");
		assertTrue(lone.contains("No other waystone discovered yet"), lone);

		// The request is built by hand, as a client could send it.
		String out = capture(() -> ClientPlayNetworking.send(new WaystoneTeleportPayload(new BlockPos(20, 64, 0), new BlockPos(0, 64, 0))));
		assertEquals("[Steve] Stacked waystones only lead to their own floors.\n", out);
	}
}
