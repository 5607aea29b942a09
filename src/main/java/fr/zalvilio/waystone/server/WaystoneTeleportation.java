/*
 * Handles the server side of waystones: opening the menu, renaming, making a waystone global, paid
 * teleports, and free elevator rides between waystones stacked in the same x/z column. Every entry
 * point reloads the shared WaystoneSavedData and WaystoneDiscoverySavedData from the server and
 * prunes positions whose block is no longer a waystone. open sends the client a destination list,
 * and teleport later re-checks the same rules because the request comes from the client.
 * tickElevators reads jump and sneak input from each online player and moves players standing on a
 * column waystone one floor, with a per-player cooldown held in a static map.
 */
package fr.zalvilio.waystone.server;

import fr.zalvilio.waystone.network.WaystoneDestination;
import fr.zalvilio.waystone.network.WaystoneOpenPayload;
import fr.zalvilio.waystone.registry.WaystoneBlocks;
import fr.zalvilio.waystone.world.WaystoneDiscoverySavedData;
import fr.zalvilio.waystone.world.WaystoneEntry;
import fr.zalvilio.waystone.world.WaystoneSavedData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class WaystoneTeleportation {
    /**
     * Cost is ceil(distance * 0.01), so one XP per started 100 blocks; for example, 250 blocks
     * gives ceil(2.5) = 3.
     */
    private static final double XP_PER_BLOCK = 0.01;
    /**
     * Kept squared so it can be compared with distSqr without a square root, which allows a reach
     * of 8 blocks.
     */
    private static final double MAX_SOURCE_USE_DISTANCE_SQR = 8.0 * 8.0;
    /**
     * Largest ring radius, in blocks, that findSafeDestination searches around a target waystone.
     */
    private static final int SAFE_RADIUS = 4;
    private static final int ELEVATOR_INPUT_COOLDOWN_TICKS = 8;
    /**
     * Maps a player UUID to the server tick at which that player may step again; tickElevators
     * removes entries once that tick is reached.
     */
    private static final Map<UUID, Integer> ELEVATOR_COOLDOWNS = new HashMap<>();

    private WaystoneTeleportation() {
    }

    public static void open(ServerPlayer player, BlockPos source) {
        ServerLevel level = player.level();
        WaystoneSavedData data = WaystoneSavedData.get(level.getServer());
        // The clicked waystone is registered before pruning, so it is present in the entries read
        // below.
        data.addOrUpdate(level, source);
        data.pruneInvalid(level, pos -> isWaystone(level, pos));
        WaystoneDiscoverySavedData discoveries = WaystoneDiscoverySavedData.get(level.getServer());
        discoveries.pruneInvalid(level, pos -> isWaystone(level, pos));
        // True only the first time this player discovers this waystone, which decides whether the
        // discovery message is shown.
        boolean newlyDiscovered = discoveries.discover(player, level, source);

        // Entries are filtered again by the live block state, so the list only holds positions
        // that are waystones right now.
        List<WaystoneEntry> entries = data.entriesFor(level).stream()
                .filter(entry -> isWaystone(level, entry.pos()))
                .toList();
        List<WaystoneEntry> columnEntries = entries.stream()
                .filter(entry -> entry.x() == source.getX() && entry.z() == source.getZ())
                .sorted(Comparator.comparingInt(WaystoneEntry::y))
                .toList();
        // Floors are sorted by y, so index 0 is the lowest; the result is -1 if no column entry
        // has the source's y.
        int elevatorFloor = floorIndex(source, columnEntries);
        // A lone waystone gives a column of size 1 and stays in normal mode; two stacked waystones
        // switch the menu to floor selection.
        boolean elevatorMode = columnEntries.size() > 1 && elevatorFloor >= 0;
        List<WaystoneDestination> destinations = elevatorMode
                ? elevatorDestinations(source, elevatorFloor, columnEntries)
                : entries.stream()
                        .filter(entry -> !entry.matches(level, source))
                        .filter(entry -> !isElevatorEntry(entry, entries))
                        .filter(entry -> discoveries.hasDiscovered(player, level, entry.pos()))
                        .map(entry -> destination(source, entry))
                        .sorted(Comparator.comparingInt(WaystoneDestination::distance))
                        .toList();
        String sourceName = data.nameFor(level, source);

        if (newlyDiscovered) {
            player.sendOverlayMessage(Component.translatable("message.waystone.discovered", sourceName));
        }

        if (ServerPlayNetworking.canSend(player, WaystoneOpenPayload.TYPE)) {
            // Math.max keeps a -1 floor out of the payload, and the floor count is 0 unless
            // elevator mode is on.
            ServerPlayNetworking.send(player, new WaystoneOpenPayload(source, sourceName, elevatorMode, Math.max(0, elevatorFloor), elevatorMode ? columnEntries.size() : 0, destinations));
        } else {
            player.sendOverlayMessage(Component.translatable("message.waystone.client_required"));
        }
    }

    /**
     * Refuses missing or out-of-reach waystones, then reports the name as stored by the saved
     * data, not the raw input.
     */
    public static void rename(ServerPlayer player, BlockPos source, String name) {
        ServerLevel level = player.level();
        if (!isWaystone(level, source)) {
            player.sendOverlayMessage(Component.translatable("message.waystone.missing"));
            // A missing block means the saved list is stale, so it is pruned before returning.
            WaystoneSavedData.get(level.getServer()).pruneInvalid(level, pos -> isWaystone(level, pos));
            return;
        }
        if (player.blockPosition().distSqr(source) > MAX_SOURCE_USE_DISTANCE_SQR) {
            player.sendOverlayMessage(Component.translatable("message.waystone.too_far"));
            return;
        }

        WaystoneSavedData data = WaystoneSavedData.get(level.getServer());
        data.rename(level, source, name);
        player.sendOverlayMessage(Component.translatable("message.waystone.renamed", data.nameFor(level, source)));
    }

    /**
     * Returns true only when the discovery data reports a change; a waystone that is already
     * global gets the "already" message and no effect.
     */
    public static boolean makeGlobal(ServerPlayer player, BlockPos source) {
        ServerLevel level = player.level();
        if (!isWaystone(level, source)) {
            player.sendOverlayMessage(Component.translatable("message.waystone.missing"));
            WaystoneSavedData.get(level.getServer()).pruneInvalid(level, pos -> isWaystone(level, pos));
            return false;
        }
        if (player.blockPosition().distSqr(source) > MAX_SOURCE_USE_DISTANCE_SQR) {
            player.sendOverlayMessage(Component.translatable("message.waystone.too_far"));
            return false;
        }

        WaystoneSavedData data = WaystoneSavedData.get(level.getServer());
        data.addOrUpdate(level, source);

        WaystoneDiscoverySavedData discoveries = WaystoneDiscoverySavedData.get(level.getServer());
        discoveries.pruneInvalid(level, pos -> isWaystone(level, pos));
        boolean madeGlobal = discoveries.makeGlobal(level, source);
        String sourceName = data.nameFor(level, source);

        player.sendOverlayMessage(Component.translatable(madeGlobal ? "message.waystone.global_added" : "message.waystone.global_already", sourceName));
        if (madeGlobal) {
            spawnWarpEffect(level, source);
        }
        return madeGlobal;
    }

    /**
     * Checks are ordered: existence, reach, elevator rules, discovery, XP, safe landing; XP is
     * only deducted after all of them pass.
     */
    public static void teleport(ServerPlayer player, BlockPos source, BlockPos target) {
        ServerLevel level = player.level();
        if (!isWaystone(level, source) || !isWaystone(level, target)) {
            player.sendOverlayMessage(Component.translatable("message.waystone.missing"));
            WaystoneSavedData.get(level.getServer()).pruneInvalid(level, pos -> isWaystone(level, pos));
            return;
        }
        if (player.blockPosition().distSqr(source) > MAX_SOURCE_USE_DISTANCE_SQR) {
            player.sendOverlayMessage(Component.translatable("message.waystone.too_far"));
            return;
        }

        WaystoneSavedData data = WaystoneSavedData.get(level.getServer());
        data.addOrUpdate(level, source);
        data.addOrUpdate(level, target);
        List<WaystoneEntry> entries = data.entriesFor(level).stream()
                .filter(entry -> isWaystone(level, entry.pos()))
                .toList();
        // A position counts as an elevator when another live entry shares its x/z at a different
        // y.
        boolean sourceElevator = isElevatorPos(source, entries);
        boolean targetElevator = isElevatorPos(target, entries);
        boolean elevatorRide = sourceElevator && targetElevator && isElevatorRide(source, target);
        // If either end belongs to a column, both must be in it and on different floors. For
        // example, a column waystone and a lone waystone are refused with the elevator_only
        // message.
        if (sourceElevator || targetElevator) {
            if (!elevatorRide) {
                player.sendOverlayMessage(Component.translatable("message.waystone.elevator_only"));
                return;
            }
        }

        WaystoneDiscoverySavedData discoveries = WaystoneDiscoverySavedData.get(level.getServer());
        discoveries.pruneInvalid(level, pos -> isWaystone(level, pos));
        // Elevator rides skip the discovery check, so any floor of a column can be reached.
        if (!elevatorRide) {
            if (!discoveries.hasDiscovered(player, level, source) || !discoveries.hasDiscovered(player, level, target)) {
                player.sendOverlayMessage(Component.translatable("message.waystone.undiscovered"));
                return;
            }
        }

        int cost = elevatorRide ? 0 : cost(source, target);
        // Creative players skip the XP check; the cost is compared against totalExperience, not
        // the level.
        if (!player.isCreative() && player.totalExperience < cost) {
            player.sendOverlayMessage(Component.translatable("message.waystone.not_enough_xp", cost));
            return;
        }

        Optional<BlockPos> safeDestination = findSafeDestination(level, target);
        if (safeDestination.isEmpty()) {
            player.sendOverlayMessage(Component.translatable("message.waystone.no_safe_destination"));
            return;
        }

        spawnWarpEffect(level, source);
        if (!player.isCreative() && cost > 0) {
            // Experience is removed by granting a negative amount.
            player.giveExperiencePoints(-cost);
        }
        BlockPos feet = safeDestination.get();
        movePlayer(player, level, feet);
        spawnWarpEffect(level, feet);
        player.sendOverlayMessage(Component.translatable("message.waystone.teleported", cost));
    }

    public static void tickElevators(MinecraftServer server) {
        int tick = server.getTickCount();
        // Expired cooldowns are cleared before players are processed, so a player whose cooldown
        // ends on this tick can step again at once.
        ELEVATOR_COOLDOWNS.entrySet().removeIf(entry -> entry.getValue() <= tick);

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            tickElevatorPlayer(player, tick);
        }
    }

    public static int cost(BlockPos source, BlockPos target) {
        double distance = Math.sqrt(source.distSqr(target));
        return Math.max(0, (int) Math.ceil(distance * XP_PER_BLOCK));
    }

    private static WaystoneDestination destination(BlockPos source, WaystoneEntry entry) {
        BlockPos target = entry.pos();
        // The displayed distance is rounded, while the cost uses ceil; at 149.6 blocks the menu
        // shows 150 and the cost is 2.
        int distance = (int) Math.round(Math.sqrt(source.distSqr(target)));
        return new WaystoneDestination(entry.displayName(), target, distance, cost(source, target));
    }

    /**
     * Lists every other floor of the column with vertical distance, zero cost, and its floor index
     * so the client can label it.
     */
    private static List<WaystoneDestination> elevatorDestinations(BlockPos source, int sourceFloor, List<WaystoneEntry> columnEntries) {
        List<WaystoneDestination> destinations = new ArrayList<>();
        for (int index = 0; index < columnEntries.size(); index++) {
            if (index == sourceFloor) {
                continue;
            }
            WaystoneEntry entry = columnEntries.get(index);
            BlockPos target = entry.pos();
            int verticalDistance = Math.abs(target.getY() - source.getY());
            destinations.add(new WaystoneDestination(entry.displayName(), target, verticalDistance, 0, index));
        }
        return destinations;
    }

    /**
     * Runs per player each call: stop if cooling down, read the input direction, find a waystone
     * under the player, then step.
     */
    private static void tickElevatorPlayer(ServerPlayer player, int tick) {
        if (ELEVATOR_COOLDOWNS.getOrDefault(player.getUUID(), 0) > tick) {
            return;
        }

        // Uses the last movement input the client sent, so holding jump or sneak drives the
        // elevator.
        Input input = player.getLastClientInput();
        int direction = elevatorInputDirection(player, input);
        if (direction == 0) {
            return;
        }

        ServerLevel level = player.level();
        Optional<BlockPos> source = elevatorSourceUnderPlayer(level, player);
        if (source.isEmpty()) {
            return;
        }

        if (tryElevatorStep(player, source.get(), direction)) {
            ELEVATOR_COOLDOWNS.put(player.getUUID(), tick + ELEVATOR_INPUT_COOLDOWN_TICKS);
        }
    }

    private static int elevatorInputDirection(ServerPlayer player, Input input) {
        // Sneak is checked first, so holding both jump and sneak moves down.
        if (input.shift() || player.isShiftKeyDown()) {
            return -1;
        }
        if (input.jump()) {
            return 1;
        }
        return 0;
    }

    /**
     * Checks the block below the feet first (player standing on top), then the feet block itself.
     */
    private static Optional<BlockPos> elevatorSourceUnderPlayer(ServerLevel level, ServerPlayer player) {
        BlockPos feet = player.blockPosition();
        BlockPos below = feet.below();
        if (isWaystone(level, below)) {
            return Optional.of(below.immutable());
        }
        if (isWaystone(level, feet)) {
            return Optional.of(feet.immutable());
        }
        return Optional.empty();
    }

    /**
     * Rebuilds the column from saved data on each attempt. For example, with floors at y=64, 80
     * and 96, a jump on the y=80 waystone targets index 2 (y=96); a jump on y=96 gives index 3,
     * which is out of range, so it returns false and no cooldown is set.
     */
    private static boolean tryElevatorStep(ServerPlayer player, BlockPos source, int direction) {
        ServerLevel level = player.level();
        WaystoneSavedData data = WaystoneSavedData.get(level.getServer());
        data.addOrUpdate(level, source);
        data.pruneInvalid(level, pos -> isWaystone(level, pos));
        List<WaystoneEntry> columnEntries = data.entriesFor(level).stream()
                .filter(entry -> isWaystone(level, entry.pos()))
                .filter(entry -> entry.x() == source.getX() && entry.z() == source.getZ())
                .sorted(Comparator.comparingInt(WaystoneEntry::y))
                .toList();

        int sourceFloor = floorIndex(source, columnEntries);
        int targetFloor = sourceFloor + direction;
        // Also fails when the source is absent from the column or the column has only one
        // waystone.
        if (columnEntries.size() <= 1 || sourceFloor < 0 || targetFloor < 0 || targetFloor >= columnEntries.size()) {
            return false;
        }

        BlockPos target = columnEntries.get(targetFloor).pos();
        Optional<BlockPos> safeDestination = findSafeDestination(level, target);
        if (safeDestination.isEmpty()) {
            return false;
        }

        spawnWarpEffect(level, source);
        BlockPos feet = safeDestination.get();
        movePlayer(player, level, feet);
        spawnWarpEffect(level, feet);
        return true;
    }

    /**
     * Matches on y alone; callers pass only entries that already share the source's x and z.
     */
    private static int floorIndex(BlockPos source, List<WaystoneEntry> columnEntries) {
        for (int index = 0; index < columnEntries.size(); index++) {
            if (columnEntries.get(index).y() == source.getY()) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Only compares coordinates; the caller separately requires both ends to be elevator
     * positions.
     */
    private static boolean isElevatorRide(BlockPos source, BlockPos target) {
        return source.getX() == target.getX()
                && source.getZ() == target.getZ()
                && source.getY() != target.getY();
    }

    private static boolean isElevatorPos(BlockPos pos, List<WaystoneEntry> entries) {
        return entries.stream().anyMatch(entry -> entry.x() == pos.getX()
                && entry.z() == pos.getZ()
                && entry.y() != pos.getY());
    }

    /**
     * Same test as isElevatorPos, applied to an entry, so a waystone alone in its column is never
     * excluded.
     */
    private static boolean isElevatorEntry(WaystoneEntry entry, List<WaystoneEntry> entries) {
        return entries.stream().anyMatch(other -> other.x() == entry.x()
                && other.z() == entry.z()
                && other.y() != entry.y());
    }

    private static boolean isWaystone(ServerLevel level, BlockPos pos) {
        return level.getBlockState(pos).getBlock() == WaystoneBlocks.WAYSTONE;
    }

    /**
     * Tries standing on top of the waystone first, then square rings of radius 1 to 4. Each ring
     * is scanned at heights -1 to +2 before the next, larger ring, so nearer spots win.
     */
    private static Optional<BlockPos> findSafeDestination(ServerLevel level, BlockPos waystonePos) {
        BlockPos top = waystonePos.above();
        if (isSafe(level, top)) {
            return Optional.of(top);
        }

        for (int radius = 1; radius <= SAFE_RADIUS; radius++) {
            for (int dy = -1; dy <= 2; dy++) {
                for (int dx = -radius; dx <= radius; dx++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        // Only the ring's border cells are tested, because inner cells were
                        // covered by smaller radii. Ring r holds 8r cells, so radius 1 tests 8
                        // cells at each of 4 heights.
                        if (Math.abs(dx) != radius && Math.abs(dz) != radius) {
                            continue;
                        }
                        BlockPos feet = waystonePos.offset(dx, dy, dz);
                        if (isSafe(level, feet)) {
                            return Optional.of(feet);
                        }
                    }
                }
            }
        }
        return Optional.empty();
    }

    /**
     * A spot needs a floor with a sturdy top face and open feet and head cells, all inside build
     * height and the world border.
     */
    private static boolean isSafe(ServerLevel level, BlockPos feet) {
        BlockPos floorPos = feet.below();
        BlockPos head = feet.above();
        if (level.isOutsideBuildHeight(floorPos) || level.isOutsideBuildHeight(head) || !level.getWorldBorder().isWithinBounds(feet)) {
            return false;
        }
        // Positions in chunks that are not loaded are rejected instead of loading them.
        if (!level.hasChunk(SectionPos.blockToSectionCoord(feet.getX()), SectionPos.blockToSectionCoord(feet.getZ()))) {
            return false;
        }

        BlockState floor = level.getBlockState(floorPos);
        return floor.isFaceSturdy(level, floorPos, Direction.UP)
                && isOpen(level, feet)
                && isOpen(level, head);
    }

    private static boolean isOpen(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // A cell is open only when it has no fluid and an empty collision shape, so water or a
        // slab fails.
        return state.getFluidState().isEmpty() && state.getCollisionShape(level, pos).isEmpty();
    }

    private static void spawnWarpEffect(ServerLevel level, BlockPos pos) {
        // Sends 48 portal particles centred on the block, 0.9 above its base, spread about half a
        // block.
        level.sendParticles(
                ParticleTypes.PORTAL,
                pos.getX() + 0.5,
                pos.getY() + 0.9,
                pos.getZ() + 0.5,
                48,
                0.45,
                0.55,
                0.45,
                0.08
        );
        // A null player means the sound is not excluded for anyone nearby.
        level.playSound(null, pos, SoundEvents.ENDERMAN_TELEPORT, SoundSource.BLOCKS, 0.85F, 1.0F);
    }

    /**
     * Dismounts first, places the player at the block centre with the same rotation, and clears
     * velocity and fall distance so earlier motion does not carry over or cause fall damage.
     */
    private static void movePlayer(ServerPlayer player, ServerLevel level, BlockPos feet) {
        player.stopRiding();
        // The empty relative set makes all coordinates and angles absolute.
        player.teleportTo(level, feet.getX() + 0.5, feet.getY(), feet.getZ() + 0.5, Set.of(), player.getYRot(), player.getXRot(), true);
        player.setDeltaMovement(Vec3.ZERO);
        player.resetFallDistance();
    }
}
