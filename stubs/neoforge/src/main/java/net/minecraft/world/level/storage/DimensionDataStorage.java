// Stand-in for Minecraft's DimensionDataStorage (net.minecraft.world.level.storage.DimensionDataStorage): the saved
// data of a dimension by name; loaded from <dir>/<name>.dat through the factory's load function on first use,
// created through its constructor when there is no file, and written back by save() when dirty.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {};
    private final Path dataDir;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataDir) { this.dataDir = dataDir; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            Path file = dataDir.resolve(name + ".dat");
            try {
                data = Files.exists(file)
                        ? factory.deserializer().apply(NbtIo.read(file).getCompound("data"), REGISTRIES)
                        : factory.constructor().get();
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read saved data " + file, e);
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Writes every dirty saved data to its file as {data: ...} and marks it clean. */
    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            CompoundTag root = new CompoundTag();
            root.put("data", data.save(new CompoundTag(), REGISTRIES));
            try {
                NbtIo.write(root, dataDir.resolve(name + ".dat"));
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot write saved data " + name, e);
            }
            data.setDirty(false);
        });
    }
}
