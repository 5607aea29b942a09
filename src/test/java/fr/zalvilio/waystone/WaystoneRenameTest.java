/*
 * Checks renaming from the travel screen: R or a click on the name starts editing, ENTER or a
 * click elsewhere saves, ESCAPE cancels, and the server applies rules on distance, empty names and
 * length.
 */
package fr.zalvilio.waystone;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WaystoneRenameTest extends ConsoleTest {
	// The name under the title, and a spot away from the name and the list.
	private static final String CLICK_NAME = "click 213 50";
	private static final String CLICK_ELSEWHERE = "click 10 10";

	@BeforeEach
	void openScreen() {
		run("place 0 64 0 waystone:waystone", "place 10 64 0 waystone:waystone", "use 10 64 0", "use 0 64 0");
	}

	// Starts editing with R and erases a name of up to 8 characters.
	private String clearName() {
		return run("key R", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE",
				"key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE");
	}

	@Test
	void aNameTypedOnTheScreenIsSavedAndShownInTheOtherLists() {
		// Typed text follows the cleared name, and while editing the name shows with a trailing
		// underscore.
		String editing = clearName() + run("type Home Base", "screen");
		assertTrue(editing.contains("\"Name: Home Base_\""), editing);
		assertTrue(run("key ENTER").contains("[Steve] Waystone renamed to Home Base"));

		assertTrue(run("use 10 64 0").contains("\"Home Base - 10 blocks\""));
		assertTrue(run("use 0 64 0").contains("text \"Home Base\""));
	}

	@Test
	void editingKeepsToTheNameRules() {
		clearName();
		run("type Home", "key ENTER");
		clearName();
		// An empty name is saved as the stone's coordinates, "0, 64, 0".
		assertTrue(run("key ENTER").contains("renamed to 0, 64, 0\n"));

		// The R that starts editing does not join the name.
		String cancelled = run("key R", "screen", "type X", "key ESCAPE", "screen");
		// The first dump shows the old name in the field; after ESCAPE no rename is sent, the
		// title keeps the old name and the screen stays open.
		assertTrue(cancelled.contains("\"Name: 0, 64, 0_\""), cancelled);
		assertFalse(cancelled.contains("renamed"), cancelled);
		assertTrue(cancelled.contains("text \"0, 64, 0\""), cancelled);
		assertNotNull(Minecraft.getInstance().screen);

		// At 20 blocks from the stone the rename is refused, and the other stone's list still
		// shows the old name.
		String tooFar = run("pos 20 65 0", "key R", "type !", "key ENTER", "use 10 64 0");
		assertTrue(tooFar.contains("[Steve] You are too far from the waystone."), tooFar);
		assertTrue(tooFar.contains("\"0, 64, 0 - 10 blocks\""), tooFar);

		run("pos 0 65 0", "use 0 64 0", CLICK_NAME, "type  and then some more letters than fit");
		// The saved name stops at 32 characters: "0, 64, 0" is 8 and " and then some more lett" is
		// 24, so the rest of the typed text is cut.
		assertTrue(run(CLICK_ELSEWHERE).contains("renamed to 0, 64, 0 and then some more lett\n"));
	}
}
