// Stand-in for Minecraft: a text, literal or translated through the loaded language file.
package net.minecraft.network.chat;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class Component {
	public static final Map<String, String> LANGUAGE = new HashMap<>();

	private final String text;

	private Component(String text) {
		this.text = text;
	}

	public static Component translatable(String key, Object... args) {
		String template = LANGUAGE.get(key);
		// Full String.format here; Minecraft translations accept only %s-style arguments.
		return new Component(template == null ? key : String.format(Locale.ROOT, template, args));
	}

	public static Component literal(String text) {
		return new Component(text);
	}

	public String getString() {
		return text;
	}
}
