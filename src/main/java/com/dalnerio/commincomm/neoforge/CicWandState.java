package com.dalnerio.commincomm.neoforge;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** First picked corner of the zone wand, keyed by player. */
public final class CicWandState {
    private CicWandState() {}

    public record Corner(String dimension, int x, int y, int z) {}

    /**
     * Holds one pending corner per player. Setting a corner again replaces the earlier one.
     */
    private static final Map<UUID, Corner> FIRST_CORNER = new ConcurrentHashMap<>();

    public static void setFirstCorner(UUID player, Corner corner) {
        FIRST_CORNER.put(player, corner);
    }

    /** The stored corner (and removed), or null if none. */
    public static Corner pollFirstCorner(UUID player) {
        // Returning and clearing in one call means a second poll returns null until a new corner
        // is set.
        return FIRST_CORNER.remove(player);
    }
}
