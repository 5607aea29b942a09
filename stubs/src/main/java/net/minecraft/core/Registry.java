// Stand-in for Minecraft: entries registered under their ids.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Registry<T> {
	private final Map<Identifier, T> entries = new HashMap<>();

	public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
		// A repeated id overwrites; Minecraft rejects duplicate keys.
		registry.entries.put(key.identifier(), value);
		return value;
	}

	public T getValue(Identifier id) {
		return entries.get(id);
	}
}
