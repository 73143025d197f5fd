// Stand-in for Minecraft's PacketCodecs (net.minecraft.class_9135): string and int codecs; a string longer than its
// limit is refused as the game does.
package net.minecraft;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public final class class_9135 {
    private class_9135() {}

    /** INTEGER. */
    public static final class_9139<ByteBuf, Integer> field_48550 = new class_9139<>() {
        public Integer decode(ByteBuf buf) { return buf.readInt(); }
        public void encode(ByteBuf buf, Integer value) { buf.writeInt(value); }
    };

    /** string(maxLength). */
    public static class_9139<ByteBuf, String> method_56364(int maxLength) {
        return new class_9139<>() {
            public String decode(ByteBuf buf) {
                // Reads a four-byte length prefix, where the game's string codec uses a VarInt,
                // and it accepts a decoded string of any length, which the game refuses.
                byte[] bytes = new byte[buf.readInt()];
                buf.readBytes(bytes);
                return new String(bytes, StandardCharsets.UTF_8);
            }

            public void encode(ByteBuf buf, String value) {
                if (value.length() > maxLength) {
                    throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
                }
                byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
                buf.writeInt(bytes.length);
                buf.writeBytes(bytes);
            }
        };
    }
}
