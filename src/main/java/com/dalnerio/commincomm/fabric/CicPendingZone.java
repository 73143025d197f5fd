package com.dalnerio.commincomm.fabric;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-player pending zone selections:
 * {@code dimension,x1,y1,z1,x2,y2,z2} waiting to be named.
 */
public final class CicPendingZone {

    /** Immutable zone coordinates. */
    public record PendingZone(String dimension, int x1, int y1, int z1, int x2, int y2, int z2) {}

    /**
     * Concurrent map, so set and poll can run on different threads; it holds at most one zone per
     * player UUID.
     */
    private static final Map<UUID, PendingZone> PENDING = new ConcurrentHashMap<>();

    private CicPendingZone() {}

    /** Stores (overwrites) a pending zone for a player. */
    public static void set(UUID player, PendingZone zone) {
        PENDING.put(player, zone);
    }

    /** Removes and returns the pending zone (null if none is pending). */
    public static PendingZone poll(UUID player) {
        // Removing means a zone is consumed once; a second poll returns null.
        return PENDING.remove(player);
    }
}
