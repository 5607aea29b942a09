/*
 * Records which players have discovered which waystone positions, and which positions are global,
 * meaning every player counts as having discovered them. Both lists are keyed by a dimension
 * identifier string plus block coordinates. They are stored once through the overworld's data
 * storage, so one instance covers every dimension. Callers get it with get and then change it
 * through discover, makeGlobal, remove and pruneInvalid, which call setDirty only when a list
 * actually changed.
 */
package fr.zalvilio.waystone.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.zalvilio.waystone.WaystoneMod;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public final class WaystoneDiscoverySavedData extends SavedData {
    /**
     * Player ids are stored as their string form; parseUuid turns a malformed string into a
     * DataResult error instead of throwing while loading.
     */
    private static final Codec<UUID> UUID_CODEC = Codec.STRING.comapFlatMap(WaystoneDiscoverySavedData::parseUuid, UUID::toString);
    private static final Codec<WaystoneDiscoverySavedData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Discovery.CODEC.listOf().optionalFieldOf("discoveries", List.of()).forGetter(WaystoneDiscoverySavedData::discoveriesForCodec),
            GlobalWaystone.CODEC.listOf().optionalFieldOf("globals", List.of()).forGetter(WaystoneDiscoverySavedData::globalsForCodec)
    ).apply(instance, WaystoneDiscoverySavedData::new));
    /**
     * Registers the data under the mod's "waystone_discoveries" id, with the no-arg constructor as
     * the factory when nothing is stored yet.
     */
    private static final SavedDataType<WaystoneDiscoverySavedData> TYPE = new SavedDataType<>(
            WaystoneMod.id("waystone_discoveries"),
            WaystoneDiscoverySavedData::new,
            CODEC,
            null
    );

    private final List<Discovery> discoveries;
    private final List<GlobalWaystone> globals;

    public WaystoneDiscoverySavedData() {
        this(List.of(), List.of());
    }

    /**
     * Copies into mutable ArrayLists so add and removeIf work even on List.of or codec-produced
     * lists, and null becomes empty. Duplicates in the input are kept as given.
     */
    public WaystoneDiscoverySavedData(List<Discovery> discoveries, List<GlobalWaystone> globals) {
        this.discoveries = new ArrayList<>(discoveries == null ? List.of() : discoveries);
        this.globals = new ArrayList<>(globals == null ? List.of() : globals);
    }

    /**
     * Always uses the overworld's storage so all dimensions share one instance. If the overworld
     * is not loaded, a fresh empty instance held by no storage is returned, and changes to it are
     * not saved.
     */
    public static WaystoneDiscoverySavedData get(MinecraftServer server) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) {
            return new WaystoneDiscoverySavedData();
        }
        return overworld.getDataStorage().computeIfAbsent(TYPE);
    }

    /**
     * Returns false without changing anything when the position is already known to this player or
     * is global, so this path adds at most one record per player and position.
     */
    public boolean discover(ServerPlayer player, ServerLevel level, BlockPos pos) {
        if (hasDiscovered(player, level, pos)) {
            return false;
        }

        discoveries.add(Discovery.of(player.getUUID(), dimension(level), pos));
        setDirty();
        return true;
    }

    /**
     * A global position answers true before the per-player scan; otherwise a linear search
     * compares player id, dimension string and exact coordinates.
     */
    public boolean hasDiscovered(ServerPlayer player, ServerLevel level, BlockPos pos) {
        if (isGlobal(level, pos)) {
            return true;
        }

        UUID playerId = player.getUUID();
        String dimension = dimension(level);
        return discoveries.stream().anyMatch(discovery -> discovery.matches(playerId, dimension, pos));
    }

    /**
     * Once a position is global, hasDiscovered answers true for it first, so every player's
     * personal record there is redundant and is dropped. Returns false if it was already global.
     */
    public boolean makeGlobal(ServerLevel level, BlockPos pos) {
        if (isGlobal(level, pos)) {
            return false;
        }

        String dimension = dimension(level);
        globals.add(GlobalWaystone.of(dimension, pos));
        discoveries.removeIf(discovery -> discovery.matches(dimension, pos));
        setDirty();
        return true;
    }

    public boolean isGlobal(ServerLevel level, BlockPos pos) {
        String dimension = dimension(level);
        return globals.stream().anyMatch(global -> global.matches(dimension, pos));
    }

    /**
     * Clears both personal and global records for the position, and setDirty runs only if either
     * removeIf removed something.
     */
    public void remove(ServerLevel level, BlockPos pos) {
        String dimension = dimension(level);
        boolean changed = discoveries.removeIf(discovery -> discovery.matches(dimension, pos));
        changed |= globals.removeIf(global -> global.matches(dimension, pos));
        if (changed) {
            setDirty();
        }
    }

    /**
     * Only records in the given level's dimension are tested, and the predicate gets a rebuilt
     * BlockPos. For example, a predicate false at 0,64,0 in the overworld removes every player's
     * discovery and any global marker there, while other dimensions stay untouched.
     */
    public void pruneInvalid(ServerLevel level, Predicate<BlockPos> valid) {
        String dimension = dimension(level);
        boolean changed = discoveries.removeIf(discovery -> discovery.dimension().equals(dimension) && !valid.test(discovery.pos()));
        changed |= globals.removeIf(global -> global.dimension().equals(dimension) && !valid.test(global.pos()));
        if (changed) {
            setDirty();
        }
    }

    /**
     * Returns the live list rather than a copy, so the encoder writes the current state.
     */
    private List<Discovery> discoveriesForCodec() {
        return discoveries;
    }

    private List<GlobalWaystone> globalsForCodec() {
        return globals;
    }

    /**
     * Gives the identifier in namespace:path form, e.g. minecraft:overworld, which is the key
     * every match compares with equals.
     */
    private static String dimension(ServerLevel level) {
        return level.dimension().identifier().toString();
    }

    private static DataResult<UUID> parseUuid(String value) {
        try {
            return DataResult.success(UUID.fromString(value));
        } catch (IllegalArgumentException exception) {
            return DataResult.error(() -> "Invalid waystone discovery player UUID: " + value);
        }
    }

    /**
     * One player's discovery; the coordinates are separate ints so the codec writes plain x, y and
     * z fields.
     */
    private record Discovery(UUID player, String dimension, int x, int y, int z) {
        private static final Codec<Discovery> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                UUID_CODEC.fieldOf("player").forGetter(Discovery::player),
                Codec.STRING.fieldOf("dimension").forGetter(Discovery::dimension),
                Codec.INT.fieldOf("x").forGetter(Discovery::x),
                Codec.INT.fieldOf("y").forGetter(Discovery::y),
                Codec.INT.fieldOf("z").forGetter(Discovery::z)
        ).apply(instance, Discovery::new));

        private static Discovery of(UUID player, String dimension, BlockPos pos) {
            return new Discovery(player, dimension, pos.getX(), pos.getY(), pos.getZ());
        }

        private BlockPos pos() {
            return new BlockPos(x, y, z);
        }

        private boolean matches(UUID player, String dimension, BlockPos pos) {
            return this.player.equals(player) && matches(dimension, pos);
        }

        private boolean matches(String dimension, BlockPos pos) {
            return this.dimension.equals(dimension) && x == pos.getX() && y == pos.getY() && z == pos.getZ();
        }
    }

    /**
     * A position shared by all players, matched only by dimension and coordinates.
     */
    private record GlobalWaystone(String dimension, int x, int y, int z) {
        private static final Codec<GlobalWaystone> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.fieldOf("dimension").forGetter(GlobalWaystone::dimension),
                Codec.INT.fieldOf("x").forGetter(GlobalWaystone::x),
                Codec.INT.fieldOf("y").forGetter(GlobalWaystone::y),
                Codec.INT.fieldOf("z").forGetter(GlobalWaystone::z)
        ).apply(instance, GlobalWaystone::new));

        private static GlobalWaystone of(String dimension, BlockPos pos) {
            return new GlobalWaystone(dimension, pos.getX(), pos.getY(), pos.getZ());
        }

        private BlockPos pos() {
            return new BlockPos(x, y, z);
        }

        private boolean matches(String dimension, BlockPos pos) {
            return this.dimension.equals(dimension) && x == pos.getX() && y == pos.getY() && z == pos.getZ();
        }
    }
}
