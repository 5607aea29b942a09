// Stand-in for Minecraft: loads saved data from <world folder>/data/<namespace>/<path>.json and writes it back through its codec.
package net.minecraft.world.level.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DimensionDataStorage {
	private static final Logger LOGGER = LoggerFactory.getLogger(DimensionDataStorage.class);
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	private final Path dataFolder;
	private final Map<SavedDataType<?>, SavedData> cache = new HashMap<>();

	public DimensionDataStorage(Path dataFolder) {
		this.dataFolder = dataFolder;
	}

	@SuppressWarnings("unchecked")
	public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
		return (T) cache.computeIfAbsent(type, this::load);
	}

	// A value that decodes only in part is kept, and the error is logged.
	private <T extends SavedData> T load(SavedDataType<T> type) {
		Path file = file(type);
		if (!Files.exists(file)) {
			return type.constructor().get();
		}
		try (Reader reader = Files.newBufferedReader(file)) {
			// The type's dataFixType is never used here, so stored data is decoded as it is, while
			// Minecraft first upgrades old data through its DataFixer.
			return type.codec().parse(JsonParser.parseReader(reader))
					.resultOrPartial(error -> LOGGER.error("Failed to load {}: {}", file, error))
					.orElseGet(type.constructor());
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

	public void save() {
		cache.forEach((type, data) -> {
			if (data.isDirty()) {
				write(type, data);
				data.setDirty(false);
			}
		});
	}

	// Saves, then forgets what was loaded, so the next access reads the files again.
	public void close() {
		save();
		cache.clear();
	}

	@SuppressWarnings("unchecked")
	private <T extends SavedData> void write(SavedDataType<T> type, SavedData data) {
		JsonElement json = type.codec().encode((T) data);
		Path file = file(type);
		try {
			Files.createDirectories(file.getParent());
			Files.writeString(file, GSON.toJson(json));
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}

	private Path file(SavedDataType<?> type) {
		// Minecraft keeps saved data in NBT .dat files, while this stub writes pretty-printed JSON
		// instead.
		return dataFolder.resolve(type.id().namespace()).resolve(type.id().path() + ".json");
	}
}
