// Stand-in for Minecraft's NbtIo (net.minecraft.nbt.NbtIo): writes a compound to a file and reads it back, in the
// game's binary layout (type byte, name, payload), uncompressed.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class NbtIo {
    private NbtIo() {}

    public static void write(CompoundTag tag, Path file) throws IOException {
        Files.createDirectories(file.toAbsolutePath().getParent());
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
            out.writeByte(Tag.TAG_COMPOUND);
            out.writeUTF("");
            writePayload(tag, out);
        }
    }

    public static CompoundTag read(Path file) throws IOException {
        try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
            byte type = in.readByte();
            in.readUTF();
            if (type != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag");
            return (CompoundTag) readPayload(type, in);
        }
    }

    private static void writePayload(Tag tag, DataOutput out) throws IOException {
        if (tag instanceof CompoundTag c) {
            for (String key : c.getAllKeys()) {
                Tag child = c.get(key);
                out.writeByte(child.getId());
                out.writeUTF(key);
                writePayload(child, out);
            }
            out.writeByte(0);
        } else if (tag instanceof ListTag l) {
            out.writeByte(l.getElementType());
            out.writeInt(l.size());
            for (int i = 0; i < l.size(); i++) writePayload(l.get(i), out);
        } else if (tag instanceof StringTag s) {
            out.writeUTF(s.getAsString());
        } else if (tag instanceof ValueTag v && v.value() instanceof int[] a) {
            out.writeInt(a.length);
            for (int i : a) out.writeInt(i);
        } else if (tag instanceof ValueTag v && v.id() == Tag.TAG_BYTE) {
            out.writeByte((Byte) v.value());
        } else if (tag instanceof ValueTag v && v.id() == Tag.TAG_INT) {
            out.writeInt((Integer) v.value());
        } else if (tag instanceof ValueTag v) {
            out.writeLong((Long) v.value());
        }
    }

    private static Tag readPayload(byte type, DataInput in) throws IOException {
        switch (type) {
            case Tag.TAG_COMPOUND -> {
                CompoundTag c = new CompoundTag();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) {
                    String key = in.readUTF();
                    c.put(key, readPayload(t, in));
                }
                return c;
            }
            case Tag.TAG_LIST -> {
                ListTag l = new ListTag();
                byte elementType = in.readByte();
                for (int i = in.readInt(); i > 0; i--) l.add(readPayload(elementType, in));
                return l;
            }
            case Tag.TAG_STRING -> { return StringTag.valueOf(in.readUTF()); }
            case Tag.TAG_INT_ARRAY -> {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new ValueTag(type, a);
            }
            case Tag.TAG_BYTE -> { return new ValueTag(type, in.readByte()); }
            case Tag.TAG_INT -> { return new ValueTag(type, in.readInt()); }
            case Tag.TAG_LONG -> { return new ValueTag(type, in.readLong()); }
            // Tag types other than byte, int, long, string, list, compound and int array stop the
            // read with an IOException here, whereas the game also reads short, float, double,
            // byte array and long array tags.
            default -> throw new IOException("Unknown tag type " + type);
        }
    }
}
