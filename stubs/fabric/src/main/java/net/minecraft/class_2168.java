// Stand-in for Minecraft's ServerCommandSource (net.minecraft.class_2168): who runs a command (a player or the
// server console), its permission level, and where its feedback goes.
package net.minecraft;

import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final String name;
    private final int level;
    private final boolean silent;

    public class_2168(MinecraftServer server, class_3222 player, String name, int level, boolean silent) {
        this.server = server;
        this.player = player;
        this.name = name;
        this.level = level;
        this.silent = silent;
    }

    /** getPlayer(): null for the console. */
    public class_3222 method_44023() { return player; }
    /** getServer(). */
    public MinecraftServer method_9211() { return server; }
    /** hasPermissionLevel(level). */
    public boolean method_9259(int required) { return level >= required; }
    /** withLevel(level). */
    public class_2168 method_9206(int newLevel) { return new class_2168(server, player, name, newLevel, silent); }
    /** withSilent(). */
    public class_2168 method_9217() { return new class_2168(server, player, name, level, true); }

    /** sendFeedback(text, broadcastToOps): to the source, and to the other online operators as "[Name: text]". */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        if (silent) return;
        class_2561 text = feedback.get();
        send(text);
        if (!broadcastToOps) return;
        for (class_3222 op : server.method_3760().method_14571()) {
            if (op != player && server.method_3760().method_14569(op.method_7334())) op.show("[" + name + ": " + text.getString() + "]");
        }
    }

    /** sendError(text). */
    public void method_9213(class_2561 text) {
        if (!silent) send(text);
    }

    private void send(class_2561 text) {
        if (player != null) player.method_43496(text); else server.print("server", text.getString());
    }
}
