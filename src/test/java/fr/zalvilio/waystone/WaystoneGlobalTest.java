/*
 * Checks that a sneak-use from close enough marks a stone discovered for every player, and that
 * breaking a stone clears its entry, discoveries and global mark, so a stone placed again there
 * starts undiscovered.
 */
package fr.zalvilio.waystone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvilio.waystone.world.WaystoneDiscoverySavedData;
import fr.zalvilio.waystone.world.WaystoneSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class WaystoneGlobalTest extends ConsoleTest {
	@Test
	void sneakUsingAWaystoneMakesItDiscoveredForEveryPlayer() {
		run("place 0 64 0 waystone:waystone", "place 10 64 0 waystone:waystone");
		// At 40 blocks from the stone the sneak-use is refused.
		assertTrue(run("pos 50 65 0", "use 10 64 0 sneak").contains("[Steve] You are too far from the waystone."));
		String added = run("pos 10 65 0", "use 10 64 0 sneak");
		assertTrue(added.contains("[Steve] 10, 64, 0 is now a global waystone."), added);
		assertTrue(added.contains("minecraft:portal particles"), added);
		// A second sneak-use reports the existing mark instead of adding it again.
		assertTrue(run("use 10 64 0 sneak").contains("[Steve] 10, 64, 0 is already a global waystone."));

		// Alex never used 10 64 0, yet the list from 0 64 0 offers it, and one XP pays the
		// 10-block trip taken by the first row.
		String list = run("player Alex", "xp 1", "use 0 64 0", "click 120 70");
		assertTrue(list.contains("\"10, 64, 0 - 10 blocks\""), list);
		assertEquals(new Vec3(10.5, 65, 0.5), console.player().position());
	}

	@Test
	void breakingAWaystoneForgetsItsEntryDiscoveriesAndGlobalMark() {
		run("place 0 64 0 waystone:waystone", "place 10 64 0 waystone:waystone", "place 20 64 0 waystone:waystone",
				"use 10 64 0", "use 20 64 0 sneak", "break 10 64 0", "break 20 64 0");
		MinecraftServer server = console.server();
		ServerLevel level = server.getLevel(Level.OVERWORLD);
		// Stone 10 was discovered by use and stone 20 made global; after breaking, neither is left
		// in either saved data.
		for (BlockPos pos : new BlockPos[] {new BlockPos(10, 64, 0), new BlockPos(20, 64, 0)}) {
			assertFalse(WaystoneSavedData.get(server).contains(level, pos));
			assertFalse(WaystoneDiscoverySavedData.get(server).hasDiscovered(console.player(), level, pos));
		}

		// Placed again, they are new waystones that nobody has discovered.
		String list = run("place 10 64 0 waystone:waystone", "place 20 64 0 waystone:waystone", "use 0 64 0");
		assertTrue(list.contains("No other waystone discovered yet"), list);
	}
}
