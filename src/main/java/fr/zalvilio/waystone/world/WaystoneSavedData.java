/*
 * Keeps the server-wide list of registered waystones in the overworld's data storage under the
 * mod's "waystones" id. Entries are found by dimension string and exact coordinates with linear
 * scans, and the mutators call setDirty only when the list changes. addOrUpdate and rename both
 * create a missing entry, while contains, nameFor and entriesFor only read.
 */
package fr.zalvilio.waystone.world;

import com.mojang.serialization.Codec;

import fr.zalvilio.waystone.WaystoneMod;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class WaystoneSavedData extends SavedData {
    /**
     * The whole saved payload is the bare entry list; decoding goes through the list constructor
     * and encoding reads the live list.
     */
    private static final Codec<WaystoneSavedData> CODEC = WaystoneEntry.CODEC
            .listOf()
            .xmap(WaystoneSavedData::new, WaystoneSavedData::entriesForCodec);
    private static final SavedDataType<WaystoneSavedData> TYPE = new SavedDataType<>(
            WaystoneMod.id("waystones"),
            WaystoneSavedData::new,
            CODEC,
            null
    );

    private final List<WaystoneEntry> entries;

    public WaystoneSavedData() {
        this(List.of());
    }

    /**
     * Copies into a mutable ArrayList, turning null into empty, so later add, set and removeIf
     * work on any input list.
     */
    public WaystoneSavedData(List<WaystoneEntry> entries) {
        this.entries = new ArrayList<>(entries == null ? List.of() : entries);
    }

    /**
     * Uses the same overworld lookup as the discovery data; without a loaded overworld, the empty
     * instance returned belongs to no storage and its changes are not saved.
     */
    public static WaystoneSavedData get(MinecraftServer server) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) {
            return new WaystoneSavedData();
        }
        return overworld.getDataStorage().computeIfAbsent(TYPE);
    }

    public void addOrUpdate(ServerLevel level, BlockPos pos) {
        addOrUpdate(level, pos, "");
    }

    /**
     * An existing entry keeps its current name when the new one normalizes to blank, so placing an
     * unnamed waystone again does not erase a name. A non-blank name goes to rename, and a new
     * position is appended even with a blank name.
     */
    public void addOrUpdate(ServerLevel level, BlockPos pos, String name) {
        String normalizedName = WaystoneEntry.normalizeName(name);
        if (contains(level, pos)) {
            if (!normalizedName.isBlank()) {
                rename(level, pos, normalizedName);
            }
            return;
        }

        entries.add(WaystoneEntry.of(level, pos, normalizedName));
        setDirty();
    }

    public void remove(ServerLevel level, BlockPos pos) {
        if (entries.removeIf(entry -> entry.matches(level, pos))) {
            setDirty();
        }
    }

    /**
     * Stream.toList gives an unmodifiable snapshot, so callers cannot change the saved list
     * through it.
     */
    public List<WaystoneEntry> entriesFor(ServerLevel level) {
        String dimension = level.dimension().identifier().toString();
        return entries.stream().filter(entry -> entry.dimension().equals(dimension)).toList();
    }

    /**
     * Only entries in the given level's dimension are tested against the predicate; all others
     * survive regardless.
     */
    public void pruneInvalid(ServerLevel level, Predicate<BlockPos> valid) {
        String dimension = level.dimension().identifier().toString();
        if (entries.removeIf(entry -> entry.dimension().equals(dimension) && !valid.test(entry.pos()))) {
            setDirty();
        }
    }

    public boolean contains(ServerLevel level, BlockPos pos) {
        return entries.stream().anyMatch(entry -> entry.matches(level, pos));
    }

    /**
     * Uses the first matching entry's display name; a position with no entry gets the same
     * coordinate text displayName would produce.
     */
    public String nameFor(ServerLevel level, BlockPos pos) {
        return entries.stream()
                .filter(entry -> entry.matches(level, pos))
                .findFirst()
                .map(WaystoneEntry::displayName)
                .orElseGet(() -> pos.getX() + ", " + pos.getY() + ", " + pos.getZ());
    }

    /**
     * Replaces the first matching entry in place, keeping list order, and stops. If nothing
     * matches, it appends a new entry, so renaming an unregistered position registers it.
     */
    public void rename(ServerLevel level, BlockPos pos, String name) {
        String normalizedName = WaystoneEntry.normalizeName(name);
        for (int index = 0; index < entries.size(); index++) {
            WaystoneEntry entry = entries.get(index);
            if (!entry.matches(level, pos)) {
                continue;
            }

            entries.set(index, entry.withName(normalizedName));
            setDirty();
            return;
        }

        entries.add(WaystoneEntry.of(level, pos, normalizedName));
        setDirty();
    }

    private List<WaystoneEntry> entriesForCodec() {
        return entries;
    }
}
