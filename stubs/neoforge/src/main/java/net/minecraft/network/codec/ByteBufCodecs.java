// Stand-in for Minecraft's ByteBufCodecs (net.minecraft.network.codec.ByteBufCodecs): VarInt and length-limited
// UTF-8 string codecs in the game's wire format.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public final class ByteBufCodecs {
    private ByteBufCodecs() {}

    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(ByteBufCodecs::writeVarInt, ByteBufCodecs::readVarInt);

    /** A VarInt byte length, then the UTF-8 bytes; more than maxLength characters is refused both ways. */
    public static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buf, s) -> {
            // The game throws Netty's EncoderException here and DecoderException for bad reads,
            // where this stub throws IllegalArgumentException.
            if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            writeVarInt(buf, bytes.length);
            buf.writeBytes(bytes);
        }, buf -> {
            int length = readVarInt(buf);
            if (length > maxLength * 3) throw new IllegalArgumentException("The received encoded string buffer length is longer than maximum allowed");
            String s = buf.readCharSequence(length, StandardCharsets.UTF_8).toString();
            if (s.length() > maxLength) throw new IllegalArgumentException("The received string length is longer than maximum allowed");
            return s;
        });
    }

    private static void writeVarInt(ByteBuf buf, Integer value) {
        int v = value;
        while ((v & ~0x7F) != 0) {
            buf.writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        buf.writeByte(v);
    }

    private static Integer readVarInt(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalArgumentException("VarInt too big");
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }
}
