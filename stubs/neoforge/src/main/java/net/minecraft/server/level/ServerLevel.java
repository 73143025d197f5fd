// Stand-in for Minecraft's ServerLevel (net.minecraft.server.level.ServerLevel): a dimension on the server, with
// its saved-data storage and world spawn.
package net.minecraft.server.level;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final BlockPos spawn = new BlockPos(0, 64, 0);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataDir) {
        super(dimension);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataDir);
    }

    @Override public MinecraftServer getServer() { return server; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    /**
     * Always (0, 64, 0) in this stub; Minecraft's ServerLevel returns the spawn stored in the
     * level data.
     */
    public BlockPos getSharedSpawnPos() { return spawn; }
}
