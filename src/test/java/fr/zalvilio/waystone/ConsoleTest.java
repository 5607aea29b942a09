package fr.zalvilio.waystone;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.server.Console;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Plays the mod through the example console, in a new world for each test, and returns what it
 * printed.
 */
abstract class ConsoleTest {
	@TempDir
	Path world;
	Console console;

	@BeforeEach
	void start() throws Exception {
		console = new Console(world);
	}

	String run(String... lines) {
		return capture(() -> {
			for (String line : lines) {
				console.run(line);
			}
		});
	}

	static String capture(Runnable action) {
		PrintStream original = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			action.run();
		} finally {
			System.setOut(original);
		}
		return out.toString(StandardCharsets.UTF_8);
	}
}
