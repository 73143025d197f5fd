// Stand-in for Minecraft's PersistentStateManager (net.minecraft.class_26): keeps the saved data of one world by
// name; saves dirty ones to <dir>/<name>.dat (NBT written as JSON, see class_2520) and loads them back through the
// type's own load function.
package net.minecraft;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_26 {
    private final Path dir;
    private final Map<String, class_18> loaded = new LinkedHashMap<>();

    public class_26(Path dir) { this.dir = dir; }

    /** getOrCreate(type, id). */
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645 type, String id) {
        class_18 state = loaded.get(id);
        if (state == null) {
            Path file = dir.resolve(id + ".dat");
            if (Files.exists(file)) {
                try {
                    class_2487 nbt = (class_2487) class_2520.fromJson(JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)));
                    state = type.deserializer.apply(nbt.method_10562("data"), class_7225.class_7874.EMPTY);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            } else {
                state = type.constructor.get();
            }
            loaded.put(id, state);
        }
        return (T) state;
    }

    /** save(): writes every dirty state. */
    public void save() {
        loaded.forEach((id, state) -> {
            if (!state.method_79()) return;
            class_2487 root = new class_2487();
            root.method_10566("data", state.method_75(new class_2487(), class_7225.class_7874.EMPTY));
            try {
                Files.createDirectories(dir);
                Files.writeString(dir.resolve(id + ".dat"), root.toJson().toString(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            state.setDirty(false);
        });
    }
}
