// Stand-in for Minecraft's client (net.minecraft.client.Minecraft): one modded player's client in the host's
// process. getInstance() is the client whose work is running now (the network runs a client-side payload handler
// as that client).
package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;

public class Minecraft {
    private static final ThreadLocal<Minecraft> CURRENT = new ThreadLocal<>();

    /** The client's own player. */
    public LocalPlayer player;
    private Connection connection;

    public Minecraft(LocalPlayer player) { this.player = player; }

    public static Minecraft getInstance() { return CURRENT.get(); }

    public Connection getConnection() { return connection; }
    public void setConnection(Connection connection) { this.connection = connection; }

    /** Runs the work as this client. */
    public void runAsCurrent(Runnable work) {
        Minecraft previous = CURRENT.get();
        CURRENT.set(this);
        try {
            work.run();
        } finally {
            CURRENT.set(previous);
        }
    }
}
