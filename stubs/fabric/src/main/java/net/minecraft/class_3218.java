// Stand-in for Minecraft's ServerWorld (net.minecraft.class_3218): a server dimension with its spawn point and its
// persistent state storage (<world>/data for the overworld).
package net.minecraft;

import java.nio.file.Path;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final class_26 stateManager;
    private class_2338 spawn = new class_2338(0, 64, 0);

    public class_3218(MinecraftServer server, class_2960 dimension, Path dataDir) {
        super(server, dimension);
        this.stateManager = new class_26(dataDir);
    }

    /** getPersistentStateManager(). */
    public class_26 method_17983() { return stateManager; }

    /** getSpawnPos(). */
    public class_2338 method_43126() { return spawn; }
}
