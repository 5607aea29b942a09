// Stand-in for Fabric Loader: reads each fabric.mod.json on the classpath, loads its translations and runs its entrypoints.
package net.fabricmc.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.network.chat.Component;

public final class Launcher {
	private static boolean launched;

	private Launcher() {
	}

	public static synchronized void launch() throws Exception {
		if (launched) {
			return;
		}
		launched = true;
		List<JsonObject> mods = new ArrayList<>();
		for (URL url : Collections.list(Launcher.class.getClassLoader().getResources("fabric.mod.json"))) {
			JsonObject mod = read(url.openStream()).getAsJsonObject();
			mods.add(mod);
			InputStream lang = Launcher.class.getResourceAsStream("/assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
			if (lang != null) {
				for (Map.Entry<String, JsonElement> entry : read(lang).getAsJsonObject().entrySet()) {
					Component.LANGUAGE.put(entry.getKey(), entry.getValue().getAsString());
				}
			}
		}
		// All main entrypoints run before any client one, in this one process; Fabric Loader runs
		// client entrypoints only on clients.
		for (String side : List.of("main", "client")) {
			for (JsonObject mod : mods) {
				if (!mod.has("entrypoints") || !mod.getAsJsonObject("entrypoints").has(side)) {
					continue;
				}
				for (JsonElement name : mod.getAsJsonObject("entrypoints").getAsJsonArray(side)) {
					// Only plain class names work here; Fabric also accepts Class::member
					// references.
					Object entrypoint = Class.forName(name.getAsString()).getDeclaredConstructor().newInstance();
					if (entrypoint instanceof ModInitializer initializer) {
						initializer.onInitialize();
					} else {
						((ClientModInitializer) entrypoint).onInitializeClient();
					}
				}
			}
		}
	}

	private static JsonElement read(InputStream stream) throws Exception {
		try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader);
		}
	}
}
