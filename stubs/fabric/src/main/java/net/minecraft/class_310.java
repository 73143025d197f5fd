// Stand-in for Minecraft's MinecraftClient (net.minecraft.class_310): one modded client of the host, with its player
// and its task queue (run on the client's turn each tick). current() is the client whose code is running now.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Queue;

public class class_310 {
    private static class_310 current;

    /** player. */
    public final class_746 field_1724;
    /** The server player this client plays as (its connection to the server). */
    public final class_3222 serverSide;
    public final class_634 handler = new class_634(this);
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public class_310(class_3222 serverPlayer) {
        this.serverSide = serverPlayer;
        this.field_1724 = new class_746(serverPlayer);
    }

    public static class_310 current() { return current; }

    /** Runs {@code work} as this client's code. */
    public void runAs(Runnable work) {
        class_310 previous = current;
        current = this;
        try {
            work.run();
        } finally {
            current = previous;
        }
    }

    public void execute(Runnable task) { tasks.add(task); }

    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) runAs(task);
    }
}
