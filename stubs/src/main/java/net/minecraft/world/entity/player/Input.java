// Stand-in for Minecraft: the movement keys a client holds.
package net.minecraft.world.entity.player;

public record Input(boolean jump, boolean shift) {
}
