/*
 * Immutable description of one waystone: dimension identifier string, block coordinates and an
 * optional display name capped at 32 characters. The of factories and withName normalize the name,
 * but the canonical constructor and the codec keep it as given, with a missing name decoding as
 * "".
 */
package fr.zalvilio.waystone.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public record WaystoneEntry(String dimension, int x, int y, int z, String name) {
    public static final Codec<WaystoneEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("dimension").forGetter(WaystoneEntry::dimension),
            Codec.INT.fieldOf("x").forGetter(WaystoneEntry::x),
            Codec.INT.fieldOf("y").forGetter(WaystoneEntry::y),
            Codec.INT.fieldOf("z").forGetter(WaystoneEntry::z),
            Codec.STRING.optionalFieldOf("name", "").forGetter(WaystoneEntry::name)
    ).apply(instance, WaystoneEntry::new));

    public static WaystoneEntry of(ServerLevel level, BlockPos pos) {
        return of(level, pos, "");
    }

    public static WaystoneEntry of(ServerLevel level, BlockPos pos, String name) {
        return new WaystoneEntry(level.dimension().identifier().toString(), pos.getX(), pos.getY(), pos.getZ(), normalizeName(name));
    }

    public BlockPos pos() {
        return new BlockPos(x, y, z);
    }

    public boolean matches(ServerLevel level, BlockPos pos) {
        return dimension.equals(level.dimension().identifier().toString()) && x == pos.getX() && y == pos.getY() && z == pos.getZ();
    }

    /**
     * Falls back to the coordinates when the name is blank, e.g. "10, 64, -3".
     */
    public String displayName() {
        return name.isBlank() ? x + ", " + y + ", " + z : name;
    }

    public WaystoneEntry withName(String newName) {
        return new WaystoneEntry(dimension, x, y, z, normalizeName(newName));
    }

    /**
     * Null becomes empty. After stripping, a longer name is cut to 32 characters and stripped
     * again, so a cut ending on a space leaves no trailing blank: 31 letters, a space and more
     * text yields just the 31 letters.
     */
    public static String normalizeName(String name) {
        String cleaned = name == null ? "" : name.strip();
        return cleaned.length() > 32 ? cleaned.substring(0, 32).strip() : cleaned;
    }
}
