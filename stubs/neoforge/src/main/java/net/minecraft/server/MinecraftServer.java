// Stand-in for Minecraft's MinecraftServer (net.minecraft.server.MinecraftServer): the players, the dimensions with
// their saved data, the command dispatcher and the queue of tasks for the server thread. Everything shown is printed
// as "[who] text" (the console is "server"), with § formatting codes removed.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Path worldDir;
    private final PrintStream out;
    private final PlayerList playerList = new PlayerList(this);
    private final GameProfileCache profileCache = new GameProfileCache();
    private final Commands commands = new Commands();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile Thread serverThread;

    public MinecraftServer(Path worldDir, PrintStream out) {
        this.worldDir = worldDir;
        this.out = out;
        this.serverThread = Thread.currentThread();
    }

    public PlayerList getPlayerList() { return playerList; }
    public GameProfileCache getProfileCache() { return profileCache; }
    public Commands getCommands() { return commands; }

    public ServerLevel overworld() { return getLevel(Level.OVERWORLD); }

    /** The dimension, created empty on first use; the overworld keeps its data in world/data. */
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.computeIfAbsent(dimension, d -> new ServerLevel(this, d, d.equals(Level.OVERWORLD)
                ? worldDir.resolve("data")
                : worldDir.resolve("dimensions").resolve(d.location().getNamespace()).resolve(d.location().getPath()).resolve("data")));
    }

    public Collection<ServerLevel> getAllLevels() { return levels.values(); }

    /** The console's source: permission level 4, no entity. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, "Server", 4, false);
    }

    public int getProfilePermissions(GameProfile profile) { return playerList.isOp(profile) ? 4 : 0; }

    public void sendSystemMessage(Component message) { print("server", message.getString()); }

    public void print(String who, String text) {
        synchronized (out) {
            out.println("[" + who + "] " + text.replaceAll("§.", ""));
        }
    }

    /** On the server thread the task runs at once; from any other thread it waits for the next tick. */
    public void execute(Runnable task) {
        if (isSameThread()) task.run();
        else tasks.add(task);
    }

    public boolean isSameThread() { return Thread.currentThread() == serverThread; }

    public void setServerThread(Thread thread) { serverThread = thread; }

    /** One tick: the queued tasks run; the caller then posts the end-of-tick event. */
    public void tickServer() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
