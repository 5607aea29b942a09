// Stand-in for Minecraft: a netty heap buffer with variable-length ints.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;

public class RegistryFriendlyByteBuf extends UnpooledHeapByteBuf {
	public RegistryFriendlyByteBuf() {
		super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
	}

	public static int readVarInt(ByteBuf buf) {
		int value = 0;
		// No five-byte limit here; Minecraft throws on longer VarInts.
		for (int shift = 0; ; shift += 7) {
			byte part = buf.readByte();
			value |= (part & 0x7F) << shift;
			if ((part & 0x80) == 0) {
				return value;
			}
		}
	}

	public static void writeVarInt(ByteBuf buf, int value) {
		while ((value & ~0x7F) != 0) {
			buf.writeByte(value & 0x7F | 0x80);
			value >>>= 7;
		}
		buf.writeByte(value);
	}

	public int readVarInt() {
		return readVarInt(this);
	}

	public RegistryFriendlyByteBuf writeVarInt(int value) {
		writeVarInt(this, value);
		return this;
	}
}
