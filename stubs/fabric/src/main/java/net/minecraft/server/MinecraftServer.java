// Stand-in for Minecraft's MinecraftServer (net.minecraft.server.MinecraftServer): players, worlds (by dimension id,
// saved under <run dir>/world), the command manager, a task queue run between ticks, and the console: every line
// a player or the console gets is printed as "[Name] text" (formatting codes removed).
package net.minecraft.server;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3312;
import net.minecraft.class_3324;

public class MinecraftServer implements Executor {
    public static final class_2960 OVERWORLD = class_2960.method_60654("minecraft:overworld");

    private final Path worldDir;
    private final PrintStream out;
    private final class_3324 playerManager = new class_3324();
    private final class_3312 userCache = new class_3312();
    private final class_2170 commandManager = new class_2170();
    private final Map<class_2960, class_3218> worlds = new LinkedHashMap<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile Thread thread;

    public MinecraftServer(Path runDir, PrintStream out) {
        this.worldDir = runDir.resolve("world");
        this.out = out;
        world(OVERWORLD);
    }

    /** getPlayerManager(). */
    public class_3324 method_3760() { return playerManager; }
    /** getUserCache(). */
    public class_3312 method_3793() { return userCache; }
    /** getOverworld(). */
    public class_3218 method_30002() { return worlds.get(OVERWORLD); }
    /** getCommandManager(). */
    public class_2170 method_3734() { return commandManager; }
    /** getCommandSource(): the console, level 4. */
    public class_2168 method_3739() { return new class_2168(this, null, "Server", 4, false); }

    /** The world of a dimension, created on first use. */
    public class_3218 world(class_2960 dimension) {
        return worlds.computeIfAbsent(dimension, d -> new class_3218(this, d, d.equals(OVERWORLD) ? worldDir.resolve("data")
                : worldDir.resolve("dimensions").resolve(d.namespace()).resolve(d.path()).resolve("data")));
    }

    public void setThread(Thread thread) { this.thread = thread; }

    /** True on the server thread while no client's code is running. */
    public boolean isOnThread() { return Thread.currentThread() == thread && class_310.current() == null; }

    /** Runs the task now on the server thread, else queues it for the next tick. */
    @Override
    public void execute(Runnable task) {
        if (isOnThread()) task.run(); else tasks.add(task);
    }

    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void print(String who, String text) {
        synchronized (out) {
            out.println("[" + who + "] " + text.replaceAll("§.", ""));
        }
    }

    /** Saves every world's dirty persistent state. */
    public void save() { worlds.values().forEach(w -> w.method_17983().save()); }
}
