/*
 * Checks that names, discoveries and global marks load again after a console restart, and that a
 * stored discovery that fails to decode is skipped while the other entries still load.
 */
package fr.zalvilio.waystone;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class WaystonePersistenceTest extends ConsoleTest {
	@Test
	void namesDiscoveriesAndGlobalsAreThereAgainAfterARestart() {
		// After R, typing " Home" appends to the current name, giving "0, 64, 0 Home"; then 20 64
		// 0 is made global.
		run("place 0 64 0 waystone:waystone", "place 10 64 0 waystone:waystone", "place 20 64 0 waystone:waystone",
				"use 10 64 0", "use 0 64 0", "key R", "type  Home", "key ENTER", "pos 20 65 0", "use 20 64 0 sneak", "restart");
		assertTrue(Files.exists(world.resolve("data/waystone/waystones.json")));
		assertTrue(Files.exists(world.resolve("data/waystone/waystone_discoveries.json")));

		String steve = run("use 10 64 0");
		// No discovery message, so Steve's discovery of 10 64 0 came back from disk.
		assertFalse(steve.contains("Waystone discovered"), steve);
		assertTrue(steve.contains("\"0, 64, 0 Home - 10 blocks\""), steve);
		assertTrue(steve.contains("\"20, 64, 0 - 10 blocks\""), steve);
		String alex = run("player Alex", "use 0 64 0");
		assertTrue(alex.contains("\"20, 64, 0 - 20 blocks\""), alex);
		// Alex sees only the global stone; Steve's own discoveries are not shared.
		assertFalse(alex.contains("\"10, 64, 0"), alex);
	}

	@Test
	void aStoredDiscoveryWithAMalformedPlayerIsDroppedAndTheOthersLoad() throws Exception {
		Path discoveries = world.resolve("data/waystone/waystone_discoveries.json");
		Files.createDirectories(discoveries.getParent());
		Files.writeString(discoveries, "{\"discoveries\": ["
				+ "{\"player\": \"not-a-uuid\", \"dimension\": \"minecraft:overworld\", \"x\": 0, \"y\": 64, \"z\": 0},"
				+ "{\"player\": \"" + console.player().getUUID() + "\", \"dimension\": \"minecraft:overworld\", \"x\": 10, \"y\": 64, \"z\": 0}"
				+ "]}");

		String list = run("place 0 64 0 waystone:waystone", "place 10 64 0 waystone:waystone", "use 10 64 0", "use 0 64 0");
		// The malformed first entry is dropped, but Steve's discovery of 10 64 0 still loads, so
		// using that stone announces nothing.
		assertFalse(list.contains("Waystone discovered: 10, 64, 0"), list);
		assertTrue(list.contains("\"10, 64, 0 - 10 blocks\""), list);
	}
}
