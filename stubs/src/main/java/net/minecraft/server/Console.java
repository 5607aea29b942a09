// Stand-in for the game's client and server together: the example console that loads the mod and plays it from typed commands.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.loader.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

import org.lwjgl.glfw.GLFW;

public final class Console {
	private static final Set<String> SCREEN_COMMANDS = Set.of("screen", "click", "scroll", "key", "type");

	private final Minecraft client = Minecraft.getInstance();
	private final Map<String, ServerPlayer> players = new HashMap<>();
	private final MinecraftServer server;
	private final ServerLevel level;
	private ServerPlayer player;

	public Console(Path worldFolder) throws Exception {
		Launcher.launch();
		server = new MinecraftServer(worldFolder);
		level = server.getLevel(Level.OVERWORLD);
		run("player Steve");
	}

	public static void main(String[] args) throws Exception {
		Path worldFolder = args.length > 0 ? Path.of(args[0]) : Files.createTempDirectory("waystone-world");
		System.out.println("World folder: " + worldFolder);
		Console console = new Console(worldFolder);
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line = input.readLine();
		while (line != null && console.run(line)) {
			line = input.readLine();
		}
		if (line == null) {
			console.run("quit");
		}
	}

	public MinecraftServer server() {
		return server;
	}

	public ServerPlayer player() {
		return player;
	}

	// Runs one command and prints what the game shows; false once the console quits.
	public boolean run(String line) {
		String[] words = line.strip().split("\\s+");
		Screen screen = client.screen;
		if (screen == null && SCREEN_COMMANDS.contains(words[0])) {
			System.out.println("No screen is open.");
			return true;
		}
		try {
			switch (words[0]) {
				case "" -> {
				}
				case "player" -> join(words[1], words.length < 3 || !words[2].equals("vanilla"));
				case "pos" -> {
					player.setPos(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
					System.out.println(player);
				}
				case "xp" -> {
					player.totalExperience = Integer.parseInt(words[1]);
					System.out.println(player);
				}
				case "creative", "survival" -> player.setCreative(words[0].equals("creative"));
				case "place" -> place(words, words[4]);
				// Breaking only puts air in place, without the game's mining time, drops or tool
				// checks.
				case "break" -> place(words, "minecraft:air");
				case "use" -> {
					boolean sneaking = player.isShiftKeyDown();
					player.setShiftKeyDown(words.length > 4 && words[4].equals("sneak"));
					BlockPos pos = pos(words);
					// The block is used directly, with no reach check and no held item as in the
					// game, and the result is ignored.
					level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(pos));
					player.setShiftKeyDown(sneaking);
				}
				case "screen" -> print(screen);
				case "click" -> screen.mouseClicked(new MouseButtonEvent(Double.parseDouble(words[1]), Double.parseDouble(words[2])), false);
				case "scroll" -> {
					int notches = Integer.parseInt(words[1]);
					for (int notch = 0; notch < Math.abs(notches); notch++) {
						// Each notch scrolls at the centre of the screen, where the game would use
						// the mouse position.
						screen.mouseScrolled(screen.width / 2.0, screen.height / 2.0, 0, Math.signum(notches));
					}
				}
				case "key" -> {
					int key = key(words[1]);
					screen.keyPressed(new KeyEvent(key));
					// As GLFW does, a printable key then types its character on the screen that is open.
					if (key < GLFW.GLFW_KEY_ESCAPE && client.screen != null) {
						// Unlike GLFW, the character is always lower case, as if shift were never
						// held; for example, key A types 'a'.
						client.screen.charTyped(new CharacterEvent(Character.toLowerCase(key)));
					}
				}
				case "type" -> line.stripLeading().substring(5).codePoints().forEach(codePoint -> screen.charTyped(new CharacterEvent(codePoint)));
				case "jump" -> hold(new Input(true, false));
				case "sneak" -> hold(new Input(false, true));
				case "still" -> hold(new Input(false, false));
				case "tick" -> {
					for (int tick = words.length > 1 ? Integer.parseInt(words[1]) : 1; tick > 0; tick--) {
						// Ticks run back to back at once, not paced at twenty a second as the
						// game's server does.
						server.tickServer();
					}
				}
				case "restart" -> {
					level.getDataStorage().close();
					System.out.println("World data saved and loaded again.");
				}
				case "quit" -> {
					level.getDataStorage().save();
					System.out.println("World data saved.");
					return false;
				}
				default -> System.out.println("Unknown command: " + words[0]);
			}
		} catch (RuntimeException exception) {
			System.out.println("Could not run '" + line.strip() + "': " + exception);
		}
		if (client.screen != screen) {
			if (client.screen == null) {
				System.out.println("Screen closed.");
			} else {
				print(client.screen);
			}
		}
		return true;
	}

	// The one client connects as the acting player; a player that is new joins at 0 65 0.
	private void join(String name, boolean moddedClient) {
		player = players.computeIfAbsent(name, key -> {
			UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + key).getBytes(StandardCharsets.UTF_8));
			ServerPlayer joined = new ServerPlayer(level, key, uuid, moddedClient);
			// New players start at this fixed spot, not at the world spawn point as in the game.
			joined.setPos(0, 65, 0);
			server.getPlayerList().getPlayers().add(joined);
			return joined;
		});
		client.player = player;
		client.setScreen(null);
		System.out.println(player + (player.hasModdedClient() ? "" : ", client without the mod"));
	}

	private void place(String[] words, String id) {
		Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(id));
		if (block == null) {
			System.out.println("Unknown block: " + id);
			return;
		}
		level.setBlockAndUpdate(pos(words), block.defaultBlockState());
		System.out.println(id + " at " + words[1] + " " + words[2] + " " + words[3]);
	}

	private void hold(Input input) {
		player.setLastClientInput(input);
		player.setShiftKeyDown(input.shift());
	}

	private static BlockPos pos(String[] words) {
		return new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
	}

	// GLFW gives letters and digits their ASCII codes.
	private static int key(String name) {
		return switch (name.toUpperCase(Locale.ROOT)) {
			case "ENTER" -> GLFW.GLFW_KEY_ENTER;
			case "ESCAPE" -> GLFW.GLFW_KEY_ESCAPE;
			case "BACKSPACE" -> GLFW.GLFW_KEY_BACKSPACE;
			default -> name.toUpperCase(Locale.ROOT).charAt(0);
		};
	}

	private static void print(Screen screen) {
		GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
		screen.extractRenderState(graphics, -1, -1, 0);
		graphics.drawn.forEach(System.out::println);
	}
}
